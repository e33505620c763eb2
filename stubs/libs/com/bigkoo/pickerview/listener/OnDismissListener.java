/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the picker has closed.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
