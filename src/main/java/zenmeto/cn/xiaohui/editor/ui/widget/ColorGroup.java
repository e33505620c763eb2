package zenmeto.cn.xiaohui.editor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/** A row of ColorRadio swatches of which one is checked. */
public class ColorGroup extends RadioGroup {

    public ColorGroup(Context context) {
        this(context, null);
    }

    public ColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The colour of the checked swatch; white when none is checked. */
    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        return checked instanceof ColorRadio ? ((ColorRadio) checked).getColor() : android.graphics.Color.WHITE;
    }

    /** Checks the first swatch of that colour. */
    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ColorRadio && ((ColorRadio) child).getColor() == color) {
                if (child.getId() == View.NO_ID) {
                    child.setId(View.generateViewId());
                }
                check(child.getId());
                return;
            }
        }
    }
}
