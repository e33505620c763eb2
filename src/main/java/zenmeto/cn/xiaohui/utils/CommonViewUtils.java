/*
 * Static view helpers: cached child lookups kept in a view's tag, finding the Activity behind a
 * view or context, enlarging or resetting a view's touch area through its parent's TouchDelegate,
 * and bulk setters for listeners, visibility, width and margins that skip nulls. The class cannot
 * be instantiated.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintContextWrapper;

import java.util.List;

public class CommonViewUtils {

	private CommonViewUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Marks the orientation parameter of setLayoutParamsMargin; the four constants below are its
	 * accepted values.
	 */
	public @interface MarginOrientation {
	}
	
	public static final int LEFT = 0;
	
	public static final int RIGHT = 1;
	
	public static final int TOP = 2;
	
	public static final int BOTTOM = 3;

	/**
	 * 处理缓存ViewHolder的findViewById方法
	 */

	public static <T extends View> T findById(View root, int id) {
		// The cache lives in root's tag, so that tag must be either null or this SparseArray; any
		// other tag fails the cast. A found child is stored by id and returned on later calls
		// without searching again.
		SparseArray<View> childrenId;
		Object tag = root.getTag();
		if (tag == null) {
			childrenId = new SparseArray<>();
			root.setTag(childrenId);
		} else {
			childrenId = (SparseArray<View>) tag;
		}
		View view = childrenId.get(id);
		if (view == null) {
			view = root.findViewById(id);
			childrenId.put(id, view);
		}
		return (T) view;
	}
	
	@Nullable
	public static Activity getViewActivity(View view){
		// Handles only an Activity context or one TintContextWrapper layer around an Activity.
		// Deeper wrappers give null, unlike getContextActivity.
		if(view == null){
			return null;
		}
		if (view.getContext() instanceof Activity){
			return (Activity) view.getContext();
		} else if (view.getContext() instanceof TintContextWrapper){
			return (Activity) ((TintContextWrapper)view.getContext()).getBaseContext();
		} else {
			return null;
		}
	}
	
    @Nullable
	public static Activity getContextActivity(Context baseContext){
		if(baseContext == null){
			return null;
		}
		Context context = baseContext;

		// Unwraps ContextWrapper layers until it reaches an Activity or a non-wrapper. Example: a
		// ContextThemeWrapper around an Activity yields that Activity, while an application
		// context yields null.
		while (context != null && !(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper)context).getBaseContext();
		}
		if (context instanceof Activity) {
			return (Activity)context;
		} else {
			return null;
		}
	}
	
	public static void requestApplyInsets(View view) {
		// On versions below M nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    view.requestApplyInsets();
		}
	}
	
	/**
	 * Posted to the parent so it runs after layout, when the hit rect is valid. The view must
	 * already have a parent. Example: a 40×40 rect at (10,10) with addSize 20 becomes
	 * (-10,-10)–(70,70). The parent holds one TouchDelegate, so this replaces any other.
	 */
	public static void expandViewTouchDelegate(final View view, final int addSize) {
		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);

				//top
				bounds.top -= addSize;
				//bottom
				bounds.bottom += addSize;
				//left
				bounds.left -= addSize;
				//right
				bounds.right += addSize;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
		}
	}
		});
	}
	
	/**
	 * Installs a delegate with empty bounds. An empty rect contains no point, so touches are no
	 * longer redirected to the view.
	 */
	public static void restoreViewTouchDelegate(final View view) {
		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				bounds.setEmpty();

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
		}
	}
		});
	}

	/**
	 * Null entries are skipped. Each view loses its listener and stops being clickable.
	 */
	public static void disableAndEmptyClickListener(View... views) {
		if(views == null || views.length == 0){
			return;
		}

		for(View view : views){
			if(view == null){
				continue;
			}
			view.setOnClickListener(null);
			view.setClickable(false);
		}
	}

	public static void setClickListener(View.OnClickListener listener, View... views) {
		if(views == null || views.length == 0){
			return;
		}

		for(View view : views){
			if(view == null){
				continue;
			}
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Views already at the target visibility are left untouched.
	 */
	public static void setVisibility(int visibility, View... views){
		if(views == null || views.length == 0){
			return;
		}

		for(View view : views){
			if(view == null){
				continue;
			}
			if(view.getVisibility() == visibility){
				continue;
			}
			view.setVisibility(visibility);
		}
	}
	public static void setVisibility(int visibility, List<View> views){
		if(views == null || views.size() == 0){
			return;
		}

		for(View view : views){
			if(view == null){
				continue;
			}
			if(view.getVisibility() == visibility){
				continue;
			}
			view.setVisibility(visibility);
		}
	}

	/**
	 * Each non-null view must already have layout params, because they are changed and then set
	 * back.
	 */
	public static void setLayoutParamsWidth(int width, View... views) {
		if(views == null || views.length == 0){
			return;
		}

		for(View view : views){
			if(view == null){
				continue;
			}
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = width;
			view.setLayoutParams(lp);
		}
	}

	/**
	 * Layout params must be MarginLayoutParams. An unknown orientation returns from the whole
	 * method at the first non-null view, so no view is changed.
	 */
	public static void setLayoutParamsMargin(@MarginOrientation int orientation, int margin, View... views) {
		if(views == null || views.length == 0){
			return;
		}

		for(View view : views){
			if(view == null){
				continue;
			}
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			switch (orientation){
				case LEFT:
					lp.leftMargin = margin;
					break;
				case RIGHT:
					lp.rightMargin = margin;
					break;
				case TOP:
					lp.topMargin = margin;
					break;
				case BOTTOM:
					lp.bottomMargin = margin;
					break;
				default:
					return;
			}


			view.setLayoutParams(lp);
		}
	}

	/**
	 * Measures in pixels with a fresh paint, so only the default typeface and the given size
	 * count.
	 */
	public static float getTextWidth(String text, float textSize){
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		return textPaint.measureText(text);
	}

}
