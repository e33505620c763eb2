/*
 * Base popup that inflates a subclass layout into a GenericViewHolder, sets its root as content
 * and lets the subclass bind views in initContentView. Each show method first requires a live,
 * non-finishing Activity, then, when maskEnabled and shouldShowMask both allow, adds a tinted view
 * over the Activity's decor view that fades in over 300 ms. dismiss fades that view out and
 * removes it. The maskShowing flag, shared by applyMask and removeMask, is set when the mask is
 * added and cleared only when the fade-out ends, so no second mask is added meanwhile.
 */
package com.lanvalor.xhcommonlib.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import com.lanvalor.xhcommonlib.R;

public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener{
	private boolean maskShowing=false;
	private View maskView;
	protected View contentView;
	private OnMaskShowListener maskShowListener;
	protected boolean maskEnabled = true;
	/**
	 * Subclasses return false to skip the mask for this popup. It is asked on every show and
	 * dismiss, in addition to the maskEnabled field.
	 */
	protected boolean shouldShowMask() {
		return true;
	}

	private GenericViewHolder holder;
	public interface OnMaskShowListener {
		public void showMask();
	}

	public BasePopupWindow(Activity activity) {
		this(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public BasePopupWindow(Activity activity, int animStyle) {
		this(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, animStyle);
	}

	public BasePopupWindow(Activity activity, int width, int height) {
		this(activity, width, height, null, -1);
	}
	public BasePopupWindow(Activity activity, int width, int height, int animStyle) {
		this(activity, width, height, null, animStyle);
	}
	/**
	 * getLayoutId and initContentView are subclass overrides called from here, so they run before
	 * the subclass's own field initializers and constructor body. The width/height overloads pass
	 * -1 as animStyle, and it reaches setAnimationStyle unchanged.
	 */
	public BasePopupWindow(Activity activity, int width, int height, Drawable background, int animStyle) {
		this.mActivity = activity;
		// mActivity must be assigned on the line above, because inflation uses it as the Context.
		this.holder = new GenericViewHolder(mActivity, getLayoutId());
		contentView = holder.getRootView();
		setContentView(contentView);

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		if (background != null) {
			this.setBackgroundDrawable(background);
		} else {// 必须设置背景
			this.setBackgroundDrawable(new BitmapDrawable());
		}
		setAnimationStyle(animStyle);
		// Registered on itself, so every dismissal reaches onDismiss and from there dismiss and
		// removeMask.
		this.setOnDismissListener(this);
		initContentView(holder);
	}

	/**
	 * must override this method
	 *
	 * @param rootView
	 */
	protected abstract void initContentView(GenericViewHolder rootView);

	@LayoutRes
	protected abstract int getLayoutId();

	/**
	 * Public and null-checked by every show method before anything is shown or masked.
	 */
	public Activity mActivity;

	/**
	 * Subclasses override this for a different tint.
	 */
	protected int getMaskColor(){
		return mActivity.getResources().getColor(R.color.color_000000_33);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// On an early return no mask is added, so none is left behind.
		if(parent == null || mActivity == null || mActivity.isFinishing()){
			return;
		}
		if(maskEnabled)
			applyMask(shouldShowMask());
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void showAsDropDown(View anchor) {
		if(mActivity == null || mActivity.isFinishing() ){
			return;
		}
		if(maskEnabled)
			applyMask(shouldShowMask());
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if(mActivity == null || mActivity.isFinishing() ){
			return;
		}
		if(maskEnabled)
			applyMask(shouldShowMask());
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// If the framework show throws, the mask added just before it is faded out again.
		try {
			if(mActivity == null || mActivity.isFinishing() ){
				return;
			}
			if(maskEnabled)
				applyMask(shouldShowMask());
			super.showAsDropDown(anchor, xoff, yoff, gravity);
		} catch (Exception e) {
			e.printStackTrace();
			if(maskEnabled)
				removeMask(shouldShowMask());
		}
	}

	public void popuwindowDismiss(){
		dismiss();
	}

	@Override
	public void dismiss() {
		if(maskEnabled)
			removeMask(shouldShowMask());
		super.dismiss();
	}

	private void applyMask(boolean use) {
		if (use && !maskShowing) {
			if(maskShowListener!=null) {
				maskShowListener.showMask();
			}
			maskShowing = true;
			// The mask is added last, so it draws over the Activity content. FrameLayout gives a
			// child added without params MATCH_PARENT in both directions, so it covers the whole
			// window.
			FrameLayout content = (FrameLayout) mActivity.getWindow().getDecorView();

			maskView = new View(mActivity);
			maskView.setBackgroundColor(getMaskColor());
			ObjectAnimator alphaFadeIn = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
			alphaFadeIn.setDuration(300);
			alphaFadeIn.start();

			content.addView(maskView);
		}
	}

	private void removeMask(boolean use){
		if (use && maskShowing) {
			try {

				// the mask was added to the decor view, so it is removed from there
				final FrameLayout content = (FrameLayout) mActivity.getWindow().getDecorView();
				// Removal waits for onAnimationEnd, so the mask stays attached for 300 ms after
				// dismiss and maskShowing stays true until then.
				ObjectAnimator alphaFadeIn = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
				alphaFadeIn.setDuration(300);
				alphaFadeIn.start();
				alphaFadeIn.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						content.removeView(maskView);
						maskShowing = false;
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows without a mask. A later dismiss still calls removeMask, which does nothing unless a
	 * mask is already showing.
	 */
	public void showAsDropDownNoMask(View anchor, int xoff, int yoff, int gravity) {
		try {
			if(mActivity == null || mActivity.isFinishing() ){
				return;
			}
			super.showAsDropDown(anchor, xoff, yoff, gravity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss() {
		popuwindowDismiss();
	}

	public GenericViewHolder getHolder() {
		return holder;
	}

	/**
	 * The listener fires only when applyMask actually adds a mask, not on every show.
	 */
	public void setOnMaskShowListener(OnMaskShowListener maskListener) {
		maskShowListener = maskListener;
	}
}
