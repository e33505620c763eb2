/*
 * TextView that always reports itself as focused, so that marquee scrolling can run without the
 * view really holding focus.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/*
  跑马灯TextView
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * TextView runs its marquee only while the view is focused or selected, and returning true
     * here keeps the text scrolling whatever view actually holds focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }//这个地方一定要设置成true哦

}
