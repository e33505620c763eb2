/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): where a float window shows. ALL_TIME keeps it
 * over every screen, in the app and outside it, until it is dismissed.
 */
package com.lzf.easyfloat.enums

enum class ShowPattern {
    ALL_TIME
}
