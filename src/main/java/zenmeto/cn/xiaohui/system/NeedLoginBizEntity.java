/*
 * Holds shared activity behaviour that an activity calls from its own lifecycle methods:
 * onActivityCreate, then onActivityPostCreate, onActivityResume and finally onActivityDestroy. On
 * create it registers the activity with AppManager, settles the orientation and sets up swipe-back
 * through CustomSwipeBackActivityHelper, turning the gesture off for the main and login
 * activities. On resume it applies the stored orientation. It also recolours the status bar and
 * toolbar from the skin and shows toasts on the UI thread.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.ButterKnifeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.CustomSwipeBackActivityHelper;
import zenmeto.cn.xiaohui.widget.CustomSwipeBackLayout;

public class NeedLoginBizEntity implements SwipeBackActivityBase {
    /**
     * Either a SCREEN_ORIENTATION_* value to request on every resume, or -1, which
     * onActivityCreate replaces with a value derived from the current configuration.
     */
    private int orientation;
    private CustomSwipeBackActivityHelper swipeBackHelper;
    private static final String TAG = "NeedLoginBizEntity";
    private Activity activity;
    private CustomSwipeBackLayout swipeBackLayout;

    public NeedLoginBizEntity(Activity activity, int orientation) {
        this.activity=activity;
        this.orientation=orientation;
        swipeBackHelper=new CustomSwipeBackActivityHelper(activity);
    }

    /**
     * 显示Toast消息
     */
    public void displayToast(final String message){
        // Posting to the UI thread lets background threads call this safely, since the toast must
        // be shown from the main thread.
        activity.runOnUiThread(()->{
            showToastMessage(message);
        });
    }

    private static void showToastMessage(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * Looks the id up through the swipe-back helper and returns null only when there is no helper.
     */
    public View findViewById(int id) {
        if (swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return null;
    }

    /**
     * 子类调用的 onCreate
     */
    public void onActivityCreate() {
        AppManager.getInstance().addActivity(activity);
        // With -1, a landscape configuration maps to SCREEN_ORIENTATION_LANDSCAPE and any other
        // configuration maps to SCREEN_ORIENTATION_PORTRAIT.
        if (orientation == -1) {
            orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if(orientation == -1){
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }
        // Must run before getSwipeBackLayout is used in the next lines.
        swipeBackHelper.onActivityCreate();
        // The main and login screens cannot be swiped away; every other activity can be closed
        // with a swipe from the left edge only.
        if (isMainActivity(activity)) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
            swipeBackLayout = getSwipeBackLayout();
            swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
    }

    @Override
    public CustomSwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Makes the window translucent first, so the activity underneath shows while this one
        // slides off the screen.
        Utils.convertActivityToTranslucent(activity);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * 子类调用的 onResume
    */
    public void onActivityResume() {
        // Requesting the orientation again on every resume restores it after another screen
        // changed it.
        rotate(orientation);
    }

    /**
     * 子类调用的 onDestroy
     */
    public void onActivityDestroy() {
        // A landscape activity asks for portrait before it finishes, so the screen it returns to
        // is not left in landscape.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rotate(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppManager.getInstance().finishActivity(activity);
    }

    /**
     * 旋转屏幕
     */
    public void rotate(int orientation) {
        // Nothing happens when the requested orientation already matches. On API 26 only, the
        // orientation is set on the first main or login activity found in ActivityUtils' list
        // instead of on this activity, and nothing is set if no such activity exists. The loop
        // variable hides the activity field.
        int activityOrient = activity.getRequestedOrientation();
        if (orientation != activityOrient) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                List<Activity> activities = ActivityUtils.getActivityList();
                for (Activity activity : activities) {
                    if (isMainActivity(activity)) {
                        activity.setRequestedOrientation(orientation);
                        break;
                    }
                }
            } else {
                activity.setRequestedOrientation(orientation);
            }
        }
    }

    /**
     * 是否是MainActivity
     */
    public boolean isMainActivity(Activity activity) {
        // Compares the class's canonical name with two fixed names, so it returns true for either
        // of the two classes but not for a subclass with a different name.
        if (activity != null) {
            Class currentActivityClass = activity.getClass();
            boolean isMainActivity = "zenmeto.cn.xiaohui.main.MainActivity"
                    .equals(currentActivityClass.getCanonicalName());
            boolean isLoginActivity = "zenmeto.cn.xiaohui.main.LoginActivity"
                    .equals(currentActivityClass.getCanonicalName());
            return isMainActivity || isLoginActivity;
        }
        return false;
    }

    /**
     * 重新加载titlebar颜色
     */
    public void reloadPrimaryColor() {
        // Parses the skin's title bar colour string and passes the result to the int overload.
        reloadPrimaryColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }

    /**
     * The status bar colour is set only on Lollipop and later. The toolbar is found by the
     * resource name "toolbar" in the app package, and it is left unchanged when no such view is
     * found.
     */
    public void reloadPrimaryColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null) {
            toolbar.setBackground(new ColorDrawable(color));
        }
    }

    /**
     * A blank string falls back to the skin colour. If parsing fails the error is logged and
     * neither the status bar nor the toolbar is changed.
     */
    public void reloadPrimaryColor(String primaryColor) {
        if (StringUtils.isNotBlank(primaryColor)) {
            try {
                int color = CommonUtils.parseColor(primaryColor);
                reloadPrimaryColor(color);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            reloadPrimaryColor();
        }
    }

    /**
     * 界面和用户发生信息交流时候，重置按钮为可点击状态
     */
    public void onActivityUserInteraction() {
        ButterKnifeUtil.resetViewClickable();
    }

    /**
     * 子类调用的onPostCreate
     */
    public void onActivityPostCreate() {
        swipeBackHelper.onPostCreate();
    }
}
