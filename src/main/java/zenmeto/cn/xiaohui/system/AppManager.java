/*
 * Keeps one process-wide stack of activities so that code can close one screen, every screen of a
 * class, or the whole app at once. Activities are pushed by addActivity and kept in insertion
 * order, oldest first. The two finishActivity overloads differ: one only forgets the instance, the
 * other also finishes matches. finishAllActivity finishes everything, hands a result to one chosen
 * class, and empties the stack. The stack is created lazily on the first add, so until then most
 * methods return early or null.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.content.Intent;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity管理工具类
 */
public class AppManager {
    private String tag = AppManager.class.getSimpleName();
    private static AppManager instance;
    private Stack<Activity> activities;

    private AppManager() {

    }

    /**
     * Lazily builds the single instance on first call, with no locking.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
        logActivities("addActivity");
    }

    /**
     * Joins class names oldest-first with "-" and logs them. For example, after adding A then B it
     * logs "addActivity com.x.A-com.x.B".
     */
    private void logActivities(String method) {
        Iterator<Activity> activityIterator = activities.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; activityIterator.hasNext(); i++) {
            Activity next = activityIterator.next();
            if (i != 0) {
                stringBuilder.append("-");
            }
            stringBuilder.append(next.getClass().getName());
        }
        Log.v("AppManager", method + " " + stringBuilder.toString());
    }

    /**
     * 移除指定的Activity
     *
     * @param activity Activity
     */
    public void finishActivity(Activity activity) {
        if (activities == null || activity == null) {
            return;
        }
        // Only drops the reference; the activity itself is not finished here.
        activities.remove(activity);
        logActivities("finishActivity");
    }

    /**
     * 移除并结束指定类的Activity
     *
     * @param clazz 类
     */
    public void finishActivity(Class<?> clazz) {
        if (activities == null) {
            return;
        }
        // The explicit iterator lets iterator.remove drop matches while looping. Removing through
        // the stack itself would make the loop throw ConcurrentModificationException.
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
            Activity next = iterator.next();
            // The match uses exact class equality, so subclasses of clazz are left alone; every
            // exact match is removed and finished, not only the first.
            if (next.getClass().equals(clazz)) {
                iterator.remove();
                next.finish();
            }
        }
    }

    /**
     * 获取堆栈中最新的Activity
     *
     * @return Activity
     */
    @Deprecated
    public Activity getTopActivity() {
        // Requires at least one added activity, since Stack.lastElement throws
        // NoSuchElementException on an empty stack.
        return activities.lastElement();
    }

    //结束最后一个 Activity
    public void finishTopActivity() {
        // Finishes the newest activity but leaves it in the stack, which shrinks only through the
        // remove or clear paths.
        activities.lastElement().finish();
    }

    /**
     * 结束所有Activity，并为指定类的Activity设置结果
     */
    public void finishAllActivity(int resultCode, Intent intent, Class<?> clazz) {
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                // setResult must come before finish so the result is delivered to the caller. Only
                // exact-class matches receive resultCode and intent.
                activity.setResult(resultCode, intent);
            }
            activity.finish();
        }
        // Cleared after the loop rather than during it, because removing inside a for-each over
        // the stack would throw.
        activities.clear();
    }

    public Activity getActivity(Class<?> clazz) {
        if (activities == null) {
            return null;
        }
        // Scans oldest-first and returns the first exact-class match, or null when none is
        // tracked.
        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                return activity;
            }
        }
        return null;
    }
}
