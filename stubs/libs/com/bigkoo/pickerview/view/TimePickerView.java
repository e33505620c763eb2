/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): a time picker made of framework
 * NumberPicker wheels, one per field the type names, kept inside the range the builder gave (each
 * wheel's bounds follow the fields above it). It shows along the bottom of the activity over a dim
 * backdrop, or in a dialog; submit hands the wheels' time to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] FIELD_MAX = {2100, 12, 31, 23, 59, 59};
    private static final int[] FIELD_MIN = {1900, 1, 1, 0, 0, 0};

    private final TimePickerBuilder.Options options;
    private final Context context;
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final FrameLayout contentContainer;
    private final FrameLayout backdrop;
    private Dialog dialog;
    private OnDismissListener dismissListener;
    private boolean showing;

    public TimePickerView(TimePickerBuilder.Options options) {
        this.options = options;
        this.context = options.context;
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(options.bgColor);
        View content = options.layoutRes != 0
                ? LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false)
                : defaultLayout();
        contentContainer.addView(content);
        buildWheels(wheelRow(content));
        if (options.customListener != null) {
            options.customListener.customLayout(content);
        }
        backdrop = new FrameLayout(context);
        backdrop.setBackgroundColor(0x60000000);
        backdrop.setOnClickListener(v -> {
            if (options.outSideCancelable) dismiss();
        });
        clamp();
        refresh();
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private View defaultLayout() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(14);
        TextView cancel = barText(options.cancelText, options.subCalSize, options.cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(options.titleText, options.titleSize, options.titleColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(options.submitText, options.subCalSize, options.submitColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.timepicker);
        row.setGravity(Gravity.CENTER);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView barText(String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    /** The custom layout's timepicker row, made a row (or added at the end) when it is missing or a plain view. */
    private ViewGroup wheelRow(View content) {
        View found = content.findViewById(R.id.timepicker);
        if (found instanceof ViewGroup) {
            return (ViewGroup) found;
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        if (found != null && found.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) found.getParent();
            int index = parent.indexOfChild(found);
            parent.removeViewAt(index);
            row.setId(R.id.timepicker);
            parent.addView(row, index, found.getLayoutParams());
        } else if (content instanceof ViewGroup) {
            row.setId(R.id.timepicker);
            ((ViewGroup) content).addView(row);
        }
        return row;
    }

    private void buildWheels(ViewGroup row) {
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int field = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setFormatter(value -> String.format(Locale.ROOT, field == 0 ? "%d" : "%02d", value)
                    + (options.centerLabel ? "" : label(field)));
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> setField(field, newValue));
            // Below Android 10 the wheels keep the platform text size, since
            // NumberPicker.setTextSize needs API 29, while the library applies contentTextSize on
            // every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (options.centerLabel && !label(field).isEmpty()) {
                row.addView(barText(label(field), options.contentTextSize, 0xFF333333));
            }
        }
    }

    private String label(int field) {
        return options.labels != null && field < options.labels.length && options.labels[field] != null
                ? options.labels[field] : "";
    }

    private static int value(Calendar c, int field) {
        return c.get(FIELDS[field]) + (field == 1 ? 1 : 0);
    }

    private void setField(int field, int newValue) {
        int[] v = new int[6];
        for (int i = 0; i < 6; i++) {
            v[i] = i == field ? newValue : value(current, i);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(v[0], v[1] - 1, 1);
        v[2] = Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
        current.setTimeInMillis(c.getTimeInMillis());
        clamp();
        refresh();
    }

    private void clamp() {
        if (options.startDate != null && current.before(options.startDate)) {
            current.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && current.after(options.endDate)) {
            current.setTimeInMillis(options.endDate.getTimeInMillis());
        }
    }

    /** Sets each wheel's bounds from the range and the fields above it, then its value. */
    private void refresh() {
        boolean atStart = options.startDate != null;
        boolean atEnd = options.endDate != null;
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                atStart = atStart && value(current, i - 1) == value(options.startDate, i - 1);
                atEnd = atEnd && value(current, i - 1) == value(options.endDate, i - 1);
            }
            int lo = atStart ? value(options.startDate, i) : FIELD_MIN[i];
            int hi = atEnd ? value(options.endDate, i) : i == 2 ? current.getActualMaximum(Calendar.DAY_OF_MONTH) : FIELD_MAX[i];
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            wheel.setMinValue(Math.min(lo, wheel.getMaxValue()));
            wheel.setMaxValue(hi);
            wheel.setMinValue(lo);
            wheel.setWrapSelectorWheel(options.cyclic);
            wheel.setValue(value(current, i));
        }
    }

    public void setDate(Calendar date) {
        if (date != null) {
            current.setTimeInMillis(date.getTimeInMillis());
            clamp();
            refresh();
        }
    }

    /** The view holding the picker's content: the wheel row (id timepicker) and the buttons. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Hands the time the wheels show to the select listener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            // The view argument is always null here, while the library passes the view that was
            // clicked; the Date also keeps the milliseconds of the time it was last set from until
            // a wheel moves.
            options.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        if (options.dialog) {
            dialog = new Dialog(context);
            dialog.setContentView(contentContainer);
            dialog.setCanceledOnTouchOutside(options.outSideCancelable);
            dialog.setOnDismissListener(d -> {
                ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
                finishDismiss();
            });
            dialog.show();
        } else {
            Activity activity = findActivity(context);
            if (activity == null) {
                return;
            }
            // The panel appears at once here; the library slides it in from the bottom.
            backdrop.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            contentContainer.setClickable(true);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(backdrop);
        }
        showing = true;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        if (dialog != null) {
            Dialog d = dialog;
            dialog = null;
            d.dismiss();
            return;
        }
        if (backdrop.getParent() instanceof ViewGroup) {
            ((ViewGroup) backdrop.getParent()).removeView(backdrop);
        }
        backdrop.removeView(contentContainer);
        finishDismiss();
    }

    private void finishDismiss() {
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
