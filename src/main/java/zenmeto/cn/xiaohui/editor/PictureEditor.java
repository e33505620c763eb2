package zenmeto.cn.xiaohui.editor;

import android.content.Context;
import android.graphics.Color;

/** Settings shared by the picture editor's screens: the colours offered for doodles and text. */
public class PictureEditor {
    private static final PictureEditor INSTANCE = new PictureEditor();
    private int[] doodleColors = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.MAGENTA};

    public static PictureEditor getInstance() {
        return INSTANCE;
    }

    public int[] getDoodleColors(Context context) {
        return doodleColors.clone();
    }
}
