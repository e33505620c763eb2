/*
 * Runs a NumberPicker over 0 to n-1, labelled with each object's String.valueOf, so the value is
 * the data index. setData resets the range and goes back to 0, and the value-change callback hands
 * the listener the object at that index.
 */
package zenmeto.cn.xiaohui.widget.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** A wheel over a list of data items, shown by their text; the listener hears each item picked. */
public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final List<Object> data = new ArrayList<>();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null && newVal < data.size()) {
                listener.onItemSelected(this, data.get(newVal), newVal);
            }
        });
    }

    public void setData(List<?> list) {
        data.clear();
        data.addAll(list);
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still leaves the range 0 to 0, which the listener guard skips.
        setMaxValue(Math.max(0, data.size() - 1));
        if (!data.isEmpty()) {
            String[] texts = new String[data.size()];
            for (int i = 0; i < texts.length; i++) {
                // A null entry shows as "null".
                texts[i] = String.valueOf(data.get(i));
            }
            setDisplayedValues(texts);
        }
        // setValue does not fire the listener, so loading data reports nothing.
        setValue(0);
    }

    public List<?> getData() {
        // Returns the internal list itself; changing it does not update the labels or the range.
        return data;
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
