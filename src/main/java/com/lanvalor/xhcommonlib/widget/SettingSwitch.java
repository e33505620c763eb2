/*
 * Keeps the listener given to setOnChangeListener so setDefaultCheck can change the checked state
 * while that listener is detached. Listener calls then come only from other state changes, such as
 * a user tap.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

/**
 * 用来判断是手动点击的开关，还是setChecked 的
 */
public class SettingSwitch extends Switch {

    private OnCheckedChangeListener changeListener;

    public SettingSwitch(Context context) {
        super(context);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A listener set through here is not stored, so a later setDefaultCheck puts back the one from
     * setOnChangeListener, or null.
     */
    @Override
    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    public void setOnChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener){
        changeListener = listener;
        setOnCheckedChangeListener(changeListener);
    }

    /**
     * Detaching first keeps setChecked from calling the listener; it is reattached afterwards.
     * Call this for changes made in code.
     */
    public void setDefaultCheck(boolean isChecked){
        setOnCheckedChangeListener(null);
        setChecked(isChecked);
        setOnCheckedChangeListener(changeListener);
    }
}
