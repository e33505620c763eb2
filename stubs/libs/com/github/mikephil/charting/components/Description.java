/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's description line; this app only turns it off, and it holds no text.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
