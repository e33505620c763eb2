/*
 * Wires the long-click, touch and click listeners of one TextView when the Builder builds the
 * helper. A long press tints the whole text with a span, reports its content, and then either
 * shows a grid popup of the Builder's items or hands over to onSelectAllShowCustomPop. The
 * selection span is the shared state. While it exists, a tap only clears it; otherwise a tap on a
 * link goes to onClickUrl and any other tap goes to onClick. The Builder stays referenced and its
 * fields are read when events happen, so later setter calls still take effect.
 */
package zenmeto.cn.xiaohui.im.commonview.selecttext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a message's text selectable: a long press selects all of it (tinted), tells the listener
 * what is selected and either opens the menu of actions built with addItems or leaves that to the
 * listener (selectedAllNoPop). A tap goes to the listener, or to onClickUrl on a link. reset()
 * clears the selection.
 */
public class SelectTextHelper {

    /**
     * The Builder sets no listener; every callback below is skipped while none is set through
     * setSelectListener.
     */
    public interface OnSelectListener {
        void onTextSelected(CharSequence content);

        void onClick(View view);

        void onLongClick(View view);

        void onClickUrl(String url);

        void onSelectAllShowCustomPop();

        void onDismissCustomPop();

        void onDismiss();

        void onReset();

        void onScrolling();
    }

    private final Builder builder;
    private final TextView textView;
    private OnSelectListener listener;
    /**
     * Non-null exactly while the whole text is tinted; it decides whether a tap clears or clicks.
     */
    private BackgroundColorSpan selection;
    private PopupWindow menu;
    /**
     * Position of the last ACTION_DOWN, kept because the click listener gets no coordinates and
     * urlAt needs them.
     */
    private float touchX;
    private float touchY;

    private SelectTextHelper(Builder builder) {
        this.builder = builder;
        this.textView = builder.textView;
        // Returning false when long press is off leaves the press unconsumed; returning true keeps
        // the click listener from also firing.
        textView.setOnLongClickListener(v -> {
            if (!builder.canSupportLongPress) {
                return false;
            }
            selectAll();
            if (listener != null) {
                listener.onLongClick(v);
            }
            return true;
        });
        // Always returns false, so the TextView's own long-click and click detection still see
        // every event.
        textView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE && selection != null && listener != null && builder.scrollShow) {
                listener.onScrolling();
            }
            return false;
        });
        // Order matters: while a selection is showing, even a tap on a link only clears it.
        textView.setOnClickListener(v -> {
            String url = urlAt(v);
            if (selection != null) {
                reset();
            } else if (url != null && listener != null) {
                listener.onClickUrl(url);
            } else if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Turns the touch into text coordinates by removing the total padding and adding the scroll,
     * then finds the line and the character offset and returns the first URLSpan there. Example:
     * touchX 120 with a left padding of 20 and no scroll gives x 100. It returns null before the
     * first layout or for plain text.
     */
    private String urlAt(View v) {
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        if (text instanceof Spannable && layout != null) {
            int x = (int) touchX - textView.getTotalPaddingLeft() + textView.getScrollX();
            int y = (int) touchY - textView.getTotalPaddingTop() + textView.getScrollY();
            int line = layout.getLineForVertical(y);
            // A tap in the blank space past a short line's end would otherwise map to that line's
            // last character and its link.
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                return null;
            }
            int offset = layout.getOffsetForHorizontal(line, x);
            URLSpan[] urls = ((Spannable) text).getSpans(offset, offset, URLSpan.class);
            if (urls.length > 0) {
                return urls[0].getURL();
            }
        }
        return null;
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void selectAll() {
        CharSequence text = textView.getText();
        // Plain text is wrapped and set back as SPANNABLE so that reset later finds the view's
        // text as a Spannable.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        // The earlier span is removed first, so repeated long presses do not stack tints.
        if (selection != null) {
            spannable.removeSpan(selection);
        }
        selection = new BackgroundColorSpan(builder.selectedColor);
        spannable.setSpan(selection, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!(text instanceof Spannable)) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        if (listener != null) {
            listener.onTextSelected(spannable.toString());
        }
        // With selectedAllNoPop the listener shows its own menu, and the items added through
        // addItems go unused.
        if (builder.selectedAllNoPop) {
            if (listener != null) {
                listener.onSelectAllShowCustomPop();
            }
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        // With no items no menu appears, and the tint stays until a tap or reset.
        if (builder.items.isEmpty()) {
            return;
        }
        Context context = textView.getContext();
        GridLayout grid = new GridLayout(context);
        // Guards a span count of zero or less; for example, 0 becomes a single column.
        grid.setColumnCount(Math.max(1, builder.popSpanCount));
        grid.setBackgroundColor(Color.parseColor("#333333"));
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < builder.items.size(); i++) {
            Pair<Integer, String> item = builder.items.get(i);
            Builder.onSeparateItemClickListener action = builder.actions.get(i);
            TextView label = new TextView(context);
            label.setText(item.second);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, padding, padding, padding);
            // A null or 0 icon leaves the label as text only.
            if (item.first != null && item.first != 0) {
                label.setCompoundDrawablesWithIntrinsicBounds(0, item.first, 0, 0);
            }
            // Close, then act, then reset: the selection is still set while the action runs, and
            // cleared after.
            label.setOnClickListener(v -> {
                dismissMenu();
                action.onClick();
                reset();
            });
            grid.addView(label);
        }
        menu = new PopupWindow(grid, GridLayout.LayoutParams.WRAP_CONTENT, GridLayout.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This also fires when reset or an item click closes the menu, not only when the user
        // dismisses it.
        menu.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismissCustomPop();
            }
        });
        menu.showAsDropDown(textView, builder.popOffsetX, builder.popOffsetY);
    }

    private void dismissMenu() {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
        // Cleared so the next long press builds a fresh popup.
        menu = null;
    }

    /** Clears the selection and closes the menu. */
    public void reset() {
        dismissMenu();
        CharSequence text = textView.getText();
        // Removing a span the text no longer holds is harmless; the field is cleared either way.
        if (selection != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(selection);
        }
        selection = null;
        if (listener != null) {
            listener.onReset();
        }
    }

    public static class Builder {

        public interface onSeparateItemClickListener {
            void onClick();
        }

        private final TextView textView;
        private int cursorHandleColor = Color.BLUE;
        private float cursorHandleSizeInDp = 15;
        /**
         * ARGB colour with alpha 0x33, about 20% opaque, so the text stays readable under the
         * tint.
         */
        private int selectedColor = 0x3300A0FF;
        private boolean selectAll = true;
        private boolean scrollShow = true;
        private boolean selectedAllNoPop;
        private boolean canSupportLongPress = true;
        private boolean magnifierShow;
        private int popSpanCount = 5;
        private int popOffsetX;
        private int popOffsetY;
        /**
         * Parallel to actions: the entries at the same index form one menu item, and addItems
         * keeps both lists the same length.
         */
        private final List<Pair<Integer, String>> items = new ArrayList<>();
        private final List<onSeparateItemClickListener> actions = new ArrayList<>();

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setCursorHandleColor(int color) {
            this.cursorHandleColor = color;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float size) {
            this.cursorHandleSizeInDp = size;
            return this;
        }

        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        public Builder setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
            return this;
        }

        public Builder setScrollShow(boolean scrollShow) {
            this.scrollShow = scrollShow;
            return this;
        }

        public Builder setSelectedAllNoPop(boolean noPop) {
            this.selectedAllNoPop = noPop;
            return this;
        }

        public Builder setCanSupportLongPress(boolean canSupportLongPress) {
            this.canSupportLongPress = canSupportLongPress;
            return this;
        }

        public Builder setMagnifierShow(boolean magnifierShow) {
            this.magnifierShow = magnifierShow;
            return this;
        }

        /** The menu's actions: each label (icon, text) with the action at the same index. */
        public Builder addItems(List<Pair<Integer, String>> labels, List<onSeparateItemClickListener> listeners) {
            // Entries beyond the shorter list are dropped, so 3 labels with 2 listeners give 2
            // items. Repeated calls append.
            int count = Math.min(labels.size(), listeners.size());
            for (int i = 0; i < count; i++) {
                items.add(labels.get(i));
                actions.add(listeners.get(i));
            }
            return this;
        }

        public Builder setPopSpanCount(int spanCount) {
            this.popSpanCount = spanCount;
            return this;
        }

        /** Offsets of the menu from the text, in pixels. */
        public Builder setPopStyle(int offsetX, int offsetY) {
            this.popOffsetX = offsetX;
            this.popOffsetY = offsetY;
            return this;
        }

        /**
         * Building replaces any long-click, touch and click listeners already set on the TextView.
         */
        public SelectTextHelper build() {
            return new SelectTextHelper(this);
        }
    }
}
