/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): makes an activity's window
 * translucent while it is swiped away, so the activity below shows through. The platform method is
 * hidden, so it is reached by reflection; where it is missing the window stays as it is.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.app.ActivityOptions;
import android.util.Log;

import java.lang.reflect.Method;

public final class Utils {
    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listener = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            convert.setAccessible(true);
            convert.invoke(activity, null, null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("SwipeBackLayout", "window not made translucent: " + e);
        }
    }
}
