/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): called once with the float window's inflated
 * layout, so the caller can bind its views.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
