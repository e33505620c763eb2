/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): a tap on a tab, new or current.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
