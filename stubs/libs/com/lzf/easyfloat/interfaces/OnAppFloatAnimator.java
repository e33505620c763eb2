/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): the enter and exit animations of a float
 * window. A null animator shows or removes the window at once.
 */
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.SidePattern;

public interface OnAppFloatAnimator {
    default Animator enterAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager,
                               SidePattern sidePattern) {
        return null;
    }

    default Animator exitAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager,
                              SidePattern sidePattern) {
        return null;
    }
}
