/*
 * Builds StateListDrawable and ColorStateList objects in code, mapping view states to a drawable
 * or color the way a selector resource would. All three builders add the same six state sets in
 * the same order: pressed+enabled, enabled+focused, enabled, focused, window focused, and an empty
 * catch-all. The first entry whose states all match wins, so the order decides the result. An
 * enabled, focused view takes the second entry before the plain enabled one, and the focused-only
 * and window-focused entries are reached only by views that are not enabled.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtils {
    /**
     * @param enabled       none state
     * @param pressed       touch pressed
     * @param focused       keyboard focus
     * @param windowFocused window non focus
     */
    public static StateListDrawable newSelector(Context context, int enabled, int pressed,
                                                int focused, int windowFocused) {
        StateListDrawable bg = new StateListDrawable();
        // A resource id of -1 leaves that slot's drawable null instead of loading a resource.
        Drawable normal = enabled == -1 ? null : context.getResources().getDrawable(
                enabled);
        Drawable selected = pressed == -1 ? null : context.getResources()
                .getDrawable(pressed);
        Drawable focusable = focused == -1 ? null : context.getResources().getDrawable(
                focused);
        Drawable unable = windowFocused == -1 ? null : context.getResources()
                .getDrawable(windowFocused);
        // View pressed
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                selected);
        // View focused
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                focusable);
        // View enabled
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        // Only a focused view that is not enabled gets here, because enabled+focused is matched by
        // the earlier entry.
        bg.addState(new int[]{android.R.attr.state_focused}, focusable);
        // window not focused
        bg.addState(new int[]{android.R.attr.state_window_focused}, unable);
        // Default
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * Uses the same six-entry table as the overload above, but the caller passes ready Drawable
     * objects, any of which may be null.
     */
    public static StateListDrawable newSelector(Context context, Drawable normalDrawable, Drawable pressDrawable,
                                                Drawable FocusDrawable, Drawable unableDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // View pressed
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressDrawable);
        // View focused
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                FocusDrawable);
        // View enabled
        bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        bg.addState(new int[]{android.R.attr.state_focused}, FocusDrawable);
        // window not focused
        bg.addState(new int[]{android.R.attr.state_window_focused}, unableDrawable);
        // Default
        bg.addState(new int[]{}, normalDrawable);
        return bg;
    }

    public static android.content.res.ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // colors[i] belongs to states[i], so the two arrays must be edited together; focused and
        // normal each appear twice because each serves two state sets.
        int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        // The empty set matches every view, so it must stay last as the fallback. Example: a
        // disabled view in an unfocused window fails entries 0 to 4 and gets normal.
        states[5] = new int[] {};
        return new ColorStateList(states, colors);
    }
}
