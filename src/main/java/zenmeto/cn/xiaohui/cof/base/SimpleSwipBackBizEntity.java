/*
 * Gives an Activity swipe-to-close behaviour by delegating to a CustomSwipeBackActivityHelper
 * built for that Activity. The Activity is expected to call onActivityCreate from its own onCreate
 * and onActivityPostCreate from onPostCreate. The SwipeBackActivityBase methods all act on the
 * layout the helper returns.
 */
package zenmeto.cn.xiaohui.cof.base;

import android.app.Activity;

import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

import zenmeto.cn.xiaohui.widget.CustomSwipeBackActivityHelper;
import zenmeto.cn.xiaohui.widget.CustomSwipeBackLayout;

public class SimpleSwipBackBizEntity implements SwipeBackActivityBase {
    private static final String TAG ="NeedLoginBizEntity";

    private CustomSwipeBackLayout swipeBackLayout;
    private Activity activity;
    private CustomSwipeBackActivityHelper helper;


    public SimpleSwipBackBizEntity(Activity activity) {
        this.activity=activity;
        helper=new CustomSwipeBackActivityHelper(activity);
    }


    /**
     * 简单滑动班的AMP实体在onCreate中的初始化
     * */
    public void onActivityCreate() {
        // The helper is set up first; the gesture is then switched on through the layout it
        // returns.
        helper.onActivityCreate();
        setSwipeBackEnable(true);
        // The layout is cached here, but getSwipeBackLayout still asks the helper on each call.
        swipeBackLayout=getSwipeBackLayout();
        // 1: track the left edge
        swipeBackLayout.setEdgeTrackingEnabled(1);
    }
    @Override
    public CustomSwipeBackLayout getSwipeBackLayout() {
        return helper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the slide starts, so whatever lies behind can show
        // while the activity scrolls away.
        Utils.convertActivityToTranslucent(activity);
        getSwipeBackLayout().scrollToFinishActivity();
    }
    public void onActivityPostCreate() {
        helper.onPostCreate();
    }
}
