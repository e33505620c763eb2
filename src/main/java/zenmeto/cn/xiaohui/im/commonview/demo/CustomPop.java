/*
 * Builds and shows the action menu of a long-pressed message. addItem appends a white label, with
 * its icon above the text, to a dark five-column grid, and setPopStyle sets the offsets. show
 * wraps the grid in a popup dropped below the anchor, so items must be added first. A click on an
 * item closes the menu before running its action, and every close of the popup sends a
 * "dismissOperatePop" event over SelectTextEventBus.
 */
package zenmeto.cn.xiaohui.im.commonview.demo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import zenmeto.cn.xiaohui.im.commonview.selecttext.SelectTextHelper;

/**
 * The action menu of a long-pressed message: a grid of icon-and-label items under the message,
 * each running its action and closing the menu.
 */
public class CustomPop {

    private final Activity activity;
    private final View anchor;
    private final boolean isText;
    private final GridLayout grid;
    private int offsetX;
    private int offsetY;
    private PopupWindow window;

    public CustomPop(Activity activity, View anchor, boolean isText) {
        this.activity = activity;
        this.anchor = anchor;
        this.isText = isText;
        this.grid = new GridLayout(activity);
        // Five items per row; a sixth item starts a second row.
        grid.setColumnCount(5);
        grid.setBackgroundColor(Color.parseColor("#333333"));
    }

    public void addItem(int iconRes, int textRes, SelectTextHelper.Builder.onSeparateItemClickListener action) {
        // 8dp turned into pixels, so a density of 2.0 gives 16px of padding on every side.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        TextView item = new TextView(activity);
        item.setText(textRes);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        // Closing before the action lets the action open another screen or menu without this popup
        // still on top.
        item.setOnClickListener(v -> {
            dismiss();
            action.onClick();
        });
        grid.addView(item);
    }

    /** Offsets of the menu from the message, in pixels. */
    public void setPopStyle(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void show() {
        // Nothing is shown for a finishing activity, or for a grid with no items.
        if (activity.isFinishing() || grid.getChildCount() == 0) {
            return;
        }
        // The popup is focusable, so it takes key input such as back, which closes it.
        window = new PopupWindow(grid, GridLayout.LayoutParams.WRAP_CONTENT, GridLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Any close, by an item click or otherwise, tells the other selectable messages to drop
        // their menus.
        window.setOnDismissListener(() -> SelectTextEventBus.getDefault().dispatch(new SelectTextEvent("dismissOperatePop")));
        window.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void dismiss() {
        // Calling this before show, or a second time, does nothing.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
