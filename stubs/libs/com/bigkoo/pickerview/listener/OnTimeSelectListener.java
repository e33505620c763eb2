/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the time the wheels show when the
 * picker's choice is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
