/*
 * A text view that shows the close_x drawable at its right edge only while it is selected.
 * Deselecting removes the drawable.
 */
package zenmeto.cn.powerbabe.mail.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import zenmeto.cn.powerbabe.mail.R;

public class TokenTextView extends AppCompatTextView {


    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A resource id of 0 leaves that position without a drawable.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.close_x : 0, 0);
    }
}
