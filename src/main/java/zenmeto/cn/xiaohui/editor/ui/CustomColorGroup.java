/*
 * Fills a color picker row with one square radio per doodle color supplied by PictureEditor,
 * preceded by a transparent entry when the hasExtraType XML attribute is true, and selects the
 * first doodle color. Children are only built when attributes are present, so the one-argument
 * constructor yields an empty group.
 */
package zenmeto.cn.xiaohui.editor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import zenmeto.cn.xiaohui.editor.PictureEditor;
import zenmeto.cn.xiaohui.editor.R;
import zenmeto.cn.xiaohui.editor.ui.widget.ColorGroup;
import zenmeto.cn.xiaohui.editor.ui.widget.ColorRadio;

public class CustomColorGroup extends ColorGroup {

    public CustomColorGroup(Context context) {
        this(context, null);
    }

    public CustomColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomColorGroup);
        boolean hasExtraType = ta.getBoolean(R.styleable.CustomColorGroup_hasExtraType, false);
        // The attribute is read before recycling, since the TypedArray must not be used
        // afterwards.
        ta.recycle();

        int colorRadioWidth = getContext().getResources().getDimensionPixelSize(R.dimen.image_color);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.image_color_margin);
        if(hasExtraType){
            addColorRadio(colorRadioWidth, margin, Color.TRANSPARENT);
        }

        int[] colors = PictureEditor.getInstance().getDoodleColors(getContext());
        for (int color : colors) {
            addColorRadio(colorRadioWidth, margin, color);
        }
        // The transparent extra entry is never the initial selection; the first doodle color is.
        setCheckColor(colors[0]);
    }

    private void addColorRadio(int colorRadioWidth, int margin, int color) {
        ColorRadio colorRadio = new ColorRadio(getContext());
        colorRadio.setColor(color);
        colorRadio.setClickable(true);
        // Each radio is a square sized by the image_color dimension, with the same margin on all
        // four sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(colorRadioWidth, colorRadioWidth);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        addView(colorRadio, layoutParams);
    }
}
