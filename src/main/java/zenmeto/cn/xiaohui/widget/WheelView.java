/*
 * Runs a NumberPicker over the values 0 to n-1, showing the list's strings, so the picker's value
 * is the item's index. setItems resets the range and goes back to index 0. The value-change
 * callback turns the index back into its string for the listener.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** A wheel of text items; the listener hears each item the wheel stops on. */
public class WheelView extends NumberPicker {

    /** Told of each new selection; subclasses override onSelected (the base does nothing). */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks focus to the picker's inner text field, so values can only be chosen by
        // scrolling, not typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Skips values with no matching item, as when the list is empty but the range is still
            // 0 to 0.
            if (listener != null && newVal < items.size()) {
                listener.onSelected(newVal, items.get(newVal));
            }
        });
    }

    /** How many items show above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // The old array is cleared first, so it is not in place while the range changes to a new
        // size, for example from 5 items to 8.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list gives the range 0 to 0 with no labels, and getSeletedItem then returns
        // null.
        setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            setDisplayedValues(items.toArray(new String[0]));
        }
        // NumberPicker's setValue does not call the value-change listener, so a new list does not
        // report index 0.
        setValue(0);
    }

    public void setSeletion(int position) {
        // With wrapping off, an out-of-range position is clamped to the first or last item, and
        // the listener is not told.
        setValue(position);
    }

    public String getSeletedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }

    public int getSeletedIndex() {
        return getValue();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }
}
