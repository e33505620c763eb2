/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): where a float window settles after a drag.
 * RESULT_HORIZONTAL moves it to the nearer of the left and right screen edges when the drag ends.
 */
package com.lzf.easyfloat.enums

enum class SidePattern {
    RESULT_HORIZONTAL
}
