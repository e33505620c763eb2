/*
 * Builds a vertical menu of icon-and-title rows that is the content view of its own PopupWindow,
 * and shows it near an anchor view. addMenuItems creates a row for each non-null entry, adds 1dp
 * dividers and sets the popup width to the widest measured row. The show methods then measure this
 * layout and place the popup relative to the anchor. A click on a row passes the row and its data
 * to the registered listener and closes the popup. Dark theme must be set before items are added,
 * because each row reads it only when it is created.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.utils.SelectorUtils;

public class BusiPopMenu extends LinearLayout implements View.OnClickListener {
	PopupWindow popupWindow;
	private boolean darkTheme = false;
	private MeumItemOnClickListener menuItemClickListener;
	/**
	 * Widest row measured so far across all addMenuItems calls; it only grows, because rows are
	 * never removed here.
	 */
	private int maxItemWidth = -1;

	public BusiPopMenu(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		initPopupWindow();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click is ignored and the popup stays open; the cast holds
		// because only rows register this class as their click listener.
		if (this.menuItemClickListener != null) {
			MenuItemView itemView = (MenuItemView) v;
			this.menuItemClickListener.onMenuItemClick(itemView, itemView.data);
			popupWindow.dismiss();
		}
	}

	private void initPopupWindow() {
		// The final true makes the window focusable, so it receives key and back events.
		popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	@Override
	public void setBackground(Drawable bg) {
		popupWindow.setBackgroundDrawable(bg);
	}

	public void setDarkTheme(boolean darkTheme) {
		this.darkTheme = darkTheme;
		// A fully transparent window background; turning the theme off later leaves the window
		// background as it is.
		if (this.darkTheme) {
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
		}

	}

	/**
	 * Appends rows in array order; null entries are skipped and get neither a row nor a divider.
	 */
	public void addMenuItems(PopMeumItemData[] datas) {
		for (int i = 0; i < datas.length; i++) {
			PopMeumItemData data = datas[i];
			if (data != null) {
				MenuItemView view = new MenuItemView(getContext());
				view.setClickable(true);
				view.setOnClickListener(this);
				view.setData(data);
				if (darkTheme) {
					view.setDarkTheme(darkTheme);
				}
				// Measured without constraints, so the width is the row's natural content width,
				// which feeds the running maximum.
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				maxItemWidth = maxItemWidth > view.getMeasuredWidth() ? maxItemWidth : view.getMeasuredWidth();
				this.addView(view);
				// A divider follows a row only when the next entry exists and is non-null, so the
				// last row gets none, and for [A, null, B] no divider sits between A and B.
				if (i <= datas.length - 2 && datas[i + 1] != null) {
					LinearLayout line = new LinearLayout(getContext());
					line.setBackgroundColor(Color.rgb(220, 218, 208));
					line.setOrientation(LinearLayout.HORIZONTAL);
					line.setLayoutParams(
							new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 1)));
					this.addView(line);
				}

			}
		}
		// Narrower rows are stretched to this width later, in MenuItemView.onLayout.
		popupWindow.setWidth(maxItemWidth);
	}

	public void addMenuItems(List<PopMeumItemData> datas) {
		for (int i = 0; i < datas.size(); i++) {
			PopMeumItemData data = datas.get(i);
			if (data != null) {
				MenuItemView view = new MenuItemView(getContext());
				view.setClickable(true);
				view.setOnClickListener(this);
				view.setData(data);
				// Unlike the array version, the theme is always applied here, so false resets the
				// row to the white pressed-state selector.
				view.setDarkTheme(darkTheme);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				maxItemWidth = maxItemWidth > view.getMeasuredWidth() ? maxItemWidth : view.getMeasuredWidth();
				this.addView(view);
				if (i <= datas.size() - 2 && datas.get(i + 1) != null) {
					LinearLayout line = new LinearLayout(getContext());
					line.setBackgroundColor(Color.rgb(220, 218, 208));
					line.setOrientation(LinearLayout.HORIZONTAL);
					line.setLayoutParams(
							new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 1)));
					this.addView(line);
				}

			}
		}
		popupWindow.setWidth(maxItemWidth);
	}

	public void dismiss() {
		this.popupWindow.dismiss();
	}

	public boolean isShowing() {
		return this.popupWindow.isShowing();
	}

	public void show(View anchor) {
		// Works as a toggle: a call while the menu is showing only dismisses it.
		if(this.popupWindow.isShowing()){
			dismiss();
		} else{
			int mWidth = anchor.getWidth();
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int meumWidth = getMeasuredWidth();
			// Moving left by the menu width minus half the anchor width puts the menu's right edge
			// at the anchor's centre; a 300px menu and a 100px anchor give xOffset 250, so the
			// right edge lands 50px into the anchor.
			int xOffset = meumWidth - mWidth / 2;
			this.popupWindow.showAsDropDown(anchor, -xOffset, 0);
		}
	}

	public void show(View anchor, int margin) {
		if(this.popupWindow.isShowing()){
			dismiss();
		}else{
			int mWidth = anchor.getWidth();
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int meumWidth = getMeasuredWidth();
			int xOffset = meumWidth - mWidth / 2;
			// Same placement as show(View), moved a further margin pixels to the left.
			this.popupWindow.showAsDropDown(anchor, -xOffset -margin, 0);
		}
	}

	public void showAtCenterTop(View anchor) {
		if(this.popupWindow.isShowing()){
			dismiss();
		}else {
			int mWidth = anchor.getWidth();
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int meumWidth = getMeasuredWidth();
			int meumHeight = getMeasuredHeight();
			int[] pos = new int[2];
			anchor.getLocationOnScreen(pos);
			// Centres the menu over the anchor in screen coordinates, with its bottom on the
			// anchor's top edge; an anchor at x 200 with width 100 and a 160px menu give popX 170.
			int popX = pos[0] + mWidth / 2 - meumWidth / 2;
			int popY = pos[1] - meumHeight;
			this.popupWindow.showAtLocation(anchor, 0, popX, popY);
		}
	}

	public void setMenuItemOnClickListener(MeumItemOnClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public interface MeumItemOnClickListener {
		public void onMenuItemClick(MenuItemView itemView, PopMeumItemData data);
	}

	public static class MenuItemView extends RelativeLayout {
		private ImageView icon;
		private TextView label;
		private PopMeumItemData data;

		public MenuItemView(Context context) {
			super(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					DisplayUtil.dp2px(getContext(), 40));
			lp.weight = 1.0f;
			this.setBackgroundDrawable(SelectorUtils.newSelector(getContext(), R.color.white,
					R.drawable.slidetab_bg_press, -1, -1));
			this.setLayoutParams(lp);
			icon = new ImageView(context);
			// A fixed id lets the label's RIGHT_OF rule refer to the icon.
			icon.setId(1);
			int iconWH = DisplayUtil.dp2px(getContext(), 26);
			LayoutParams iconlp = new LayoutParams(iconWH, iconWH);
			iconlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconlp.addRule(RelativeLayout.CENTER_VERTICAL);
			iconlp.setMargins(DisplayUtil.dp2px(getContext(), 10), 0, 0, 0);
			icon.setLayoutParams(iconlp);
			this.addView(icon);

			label = new TextView(context);
			LayoutParams labellp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labellp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			labellp.setMargins(DisplayUtil.dp2px(getContext(), 10), 0, 0, 0);
			labellp.addRule(RelativeLayout.CENTER_VERTICAL);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			label.setSingleLine(true);
			label.setLayoutParams(labellp);
			label.setPadding(0, 0, DisplayUtil.dp2px(getContext(), 10), 0);
			this.addView(label);
		}

		@Override
		protected void onLayout(boolean isScroll, int l, int t, int r, int b) {
			// Compares exact class names, so a row whose parent is a subclass of BusiPopMenu is
			// not widened.
			if (this.getParent().getClass().getName().equals(BusiPopMenu.class.getName())) {
				int parentwidth = ((BusiPopMenu) this.getParent()).getWidth();
				// Widens the row to the menu's width when the menu is wider, so every row fills
				// the popup; the new params keep the 40dp height.
				if (parentwidth > this.getWidth()) {
					this.setLayoutParams(new LinearLayout.LayoutParams(parentwidth, DisplayUtil.dp2px(getContext(), 40)));
					this.requestLayout();
				}
			}
			super.onLayout(isScroll, l, t, r, b);
		}

		public void setDarkTheme(boolean darkTheme) {
			if (darkTheme) {
				this.label.setTextColor(Color.WHITE);
			} else {
				this.setBackgroundDrawable(SelectorUtils.newSelector(getContext(), R.color.white,
						R.drawable.slidetab_bg_press, -1, -1));
			}
		}

		public void setData(PopMeumItemData data) {
			this.data = data;
			// A drawable wins over a resource id; ids 0 and -1 both mean no icon, and the icon is
			// then hidden with GONE.
			if (data.iconDrawable != null) {
				icon.setImageDrawable(data.iconDrawable);
			} else if (data.iconResId != 0 && data.iconResId != -1) {
				icon.setImageResource(data.iconResId);
			} else {
				icon.setVisibility(View.GONE);
			}
			// A null title leaves the label text unchanged.
			if (data.title != null) {
				label.setText(data.title);
			}
		}
	}

	/**
	 * Plain holder for one menu entry; this class reads only title, iconResId and iconDrawable,
	 * and the whole object is passed to the click listener.
	 */
	public static class PopMeumItemData {
		public int itemId;
		public String title;
		public String description;
		public int iconResId;
		public Drawable iconDrawable;
		public Object extra;
	}
}
