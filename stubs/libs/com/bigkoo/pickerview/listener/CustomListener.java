/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): called with the inflated custom layout
 * of a picker, to wire its own buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
