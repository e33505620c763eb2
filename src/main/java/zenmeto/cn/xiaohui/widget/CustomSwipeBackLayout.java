package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** The app's swipe-back container: a drag from the left edge closes the activity. */
public class CustomSwipeBackLayout extends SwipeBackLayout {

    public CustomSwipeBackLayout(Context context) {
        super(context);
    }

    public CustomSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
