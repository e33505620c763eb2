package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The to-do lists' name for the app's sliding-row list, zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView.
 */
public class SlideRecyclerView extends zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView {

    public SlideRecyclerView(Context context) {
        super(context);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
