/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): the row picked in a list popup.
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
