/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): the life of one float window, as an interface
 * (FloatCallbacks.Builder is the Kotlin DSL form of the same callbacks).
 */
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
