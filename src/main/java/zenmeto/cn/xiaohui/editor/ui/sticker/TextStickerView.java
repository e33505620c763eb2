/*
 * Shows a StickerText in a padded 28sp TextView that AbstractStickerView's constructor requests
 * via onCreateContentView. setText then applies the text and colour. A tap reaches the
 * OnEditListener, if there is one.
 */
package zenmeto.cn.xiaohui.editor.ui.sticker;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import zenmeto.cn.xiaohui.editor.bean.StickerText;

/** A sticker showing a StickerText; an editable one tells its listener when tapped. */
public class TextStickerView extends AbstractStickerView {
    public interface OnEditListener {
        void onEdit(TextStickerView view);
    }

    /**
     * Assigned in onCreateContentView, which runs inside the super constructor. It must keep no
     * initialiser, or the assignment would be overwritten after super returns.
     */
    private TextView textView;
    private StickerText text;
    private final OnEditListener editListener;

    public TextStickerView(Context context, StickerText text, OnEditListener editListener) {
        super(context);
        this.editListener = editListener;
        // Runs after super, when textView already exists. text must not be null.
        setText(text);
    }

    @Override
    public View onCreateContentView(Context context) {
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    public StickerText getText() {
        return text;
    }

    public void setText(StickerText text) {
        this.text = text;
        textView.setText(text.getText());
        textView.setTextColor(text.getColor());
    }

    @Override
    public void onContentTap() {
        // A null listener makes the sticker read-only.
        if (editListener != null) {
            editListener.onEdit(this);
        }
    }
}
