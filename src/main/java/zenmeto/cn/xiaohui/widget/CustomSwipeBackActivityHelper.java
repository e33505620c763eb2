package zenmeto.cn.xiaohui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Gives an activity swipe-back: onActivityCreate makes its window see-through and creates the
 * layout, onPostCreate moves the activity's content into it.
 */
public class CustomSwipeBackActivityHelper {
    private final Activity activity;
    private CustomSwipeBackLayout swipeBackLayout;

    public CustomSwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackground(null);
        swipeBackLayout = new CustomSwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    /** Looks the id up in the swipe-back layout (it holds the content once attached). */
    public View findViewById(int id) {
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public CustomSwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
