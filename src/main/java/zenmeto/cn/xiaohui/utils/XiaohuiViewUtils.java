/*
 * Static helpers for common view chores: cached child lookups, text measurement, finding the
 * hosting Activity, widening or clearing a view's touch area, and applying click listeners,
 * visibility, width or one margin to many views at once. The batch setters share one pattern: a
 * null or empty argument returns at once, and null entries are skipped. The two touch-area methods
 * both post to the parent view's queue and install a TouchDelegate on that parent, so a later call
 * replaces the earlier one. The ORIENTATION constants select which margin setLayoutParamsMargin
 * changes.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintContextWrapper;

import java.util.List;

public class XiaohuiViewUtils {
    /**
     * Throwing here stops even reflective instantiation; every member is static.
     */
    private XiaohuiViewUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Caches lookups in a SparseArray kept as the root view's tag, so repeated calls for the same
     * id skip the tree search. The root's tag must hold nothing else, or the cast fails. A miss
     * stores null, and because get also returns null for that entry, the next call searches again.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View rootView, int id) {
        SparseArray<View> childViews = (SparseArray<View>) rootView.getTag();
        if (childViews == null) {
            childViews = new SparseArray<>();
            rootView.setTag(childViews);
        }

        View result = childViews.get(id);
        if (result == null) {
            result = rootView.findViewById(id);
            childViews.put(id, result);
        }
        return (T) result;
    }

    /**
     * Measures with a fresh default TextPaint, so the pixel width reflects only the given text
     * size and the default typeface, not any view's font or style.
     */
    public static float getTextWidth(String text, float size) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);
        return textPaint.measureText(text);
    }

    @Nullable
    public static Activity getViewActivity(View view){
        if (view==null){
            return null;
        }
        if (view.getContext() instanceof Activity){
            return (Activity)view.getContext();
        }
        if (view.getContext() instanceof TintContextWrapper){
            return (Activity) ((TintContextWrapper)view.getContext()).getBaseContext();
        }
        return null;
    }

    @Nullable
    public static Activity getContextActivity(Context context){
        if (context==null){
            return null;
        }
        while ((context == null || !(context instanceof Activity))
                && context instanceof ContextWrapper){
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity){
            return (Activity)context;
        }
        return null;
    }

    public static void requestApplyInsets(View v){
        // Below Android 6.0 (API 23) the request is skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        v.requestApplyInsets();
    }

    /**
     * The parent must already be a View when this is called, because it is cast before posting.
     * Running from the parent's queue lets the hit rectangle be read after pending layout.
     */
    public static void expandViewTouchDelegate(final View bigView, final int bound) {
        ((View) bigView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // The hit rect is in the parent's coordinates, which is what TouchDelegate
                // expects. With bound 10, a view at (0,0,40,40) gets a touch area of
                // (-10,-10,50,50).
                bigView.getHitRect(bounds);
                bounds.top -= bound;
                bounds.bottom += bound;
                bounds.left -= bound;
                bounds.right += bound;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);

                // The parent is checked again because the view may have been detached or moved
                // between posting and running.
                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static final int ORIENTATION_LEFT = 0;
    public static final int ORIENTATION_RIGHT = 1;
    public static final int ORIENTATION_TOP = 2;
    public static final int ORIENTATION_BOTTOM = 3;
    /**
     * Lint annotation that limits the orientation argument of setLayoutParamsMargin to the four
     * constants above.
     */
    @IntDef({ORIENTATION_LEFT, ORIENTATION_RIGHT, ORIENTATION_TOP, ORIENTATION_BOTTOM})
    public @interface MarginOrientation{

    }
    /**
     * An empty rectangle contains no point, so the new delegate forwards no touches. This undoes
     * an earlier expandViewTouchDelegate on the same parent.
     */
    public static void restoreViewTouchDelegate(final View bigView) {
        ((View) bigView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bounds.setEmpty();
                TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);

                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static void disableAndEmptyClickListener(View... views){
        if (views==null||views.length==0){
            return;
        }
        for (View view:views){
            if (view==null){
                continue;
            }
            // setOnClickListener marks a view clickable, so clickable has to be cleared after it,
            // not before.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
    public static void setClickListener(View.OnClickListener l,View... views){
        if (views==null||views.length==0){
            return;
        }
        for (View view:views){
            if (view==null){
                continue;
            }
            // Passing null removes the existing listeners but leaves the views clickable.
            view.setOnClickListener(l);
        }
    }

    public static void setVisibility(int visibility, View... views){
        if (views==null||views.length==0){
            return;
        }
        for (View view:views){
            // Views already in the target state are skipped, so no redundant visibility change is
            // sent.
            if (view==null||view.getVisibility()==visibility){
                continue;
            }
            view.setVisibility(visibility);
        }
    }

    /**
     * Same as the varargs form, but takes a list.
     */
    public static void setVisibility(int visibility,List<View> views){
        if (views==null||views.size()==0){
            return;
        }
        for (View view:views){
            if (view==null||view.getVisibility()==visibility){
                continue;
            }
            view.setVisibility(visibility);
        }
    }

    public static void setLayoutParamsWidth(int width, View... views) {
        if (views==null||views.length==0){
            return;
        }
        for (View view:views){
            if (view==null){
                continue;
            }
            // Each view must already have layout params. setLayoutParams is called again so the
            // change triggers a new layout.
            ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
            layoutParams.width=width;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setLayoutParamsMargin(@MarginOrientation int orientation,int margin, View... views) {
        if (views==null||views.length==0){
            return;
        }
        for (View view:views){
            if (view==null){
                continue;
            }
            // The cast requires the parent to use margin-aware params, as LinearLayout,
            // FrameLayout and RelativeLayout do.
            ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams) view.getLayoutParams();
            switch (orientation){
                case ORIENTATION_LEFT:
                    layoutParams.leftMargin=margin;
                    break;
                case ORIENTATION_RIGHT:
                    layoutParams.rightMargin=margin;
                    break;
                case ORIENTATION_TOP:
                    layoutParams.topMargin=margin;
                    break;
                case ORIENTATION_BOTTOM:
                    layoutParams.bottomMargin=margin;
                    break;
                // An unknown orientation returns from the whole method, leaving this view and
                // every later one unchanged.
                default:
                    return;
            }
            view.setLayoutParams(layoutParams);
        }
    }
}
