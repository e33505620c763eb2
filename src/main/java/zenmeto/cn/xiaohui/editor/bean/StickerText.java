package zenmeto.cn.xiaohui.editor.bean;

/** The text of a text sticker and its colour (an emoji is a one-character text). */
public class StickerText {
    private final String text;
    private final int color;

    public StickerText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
