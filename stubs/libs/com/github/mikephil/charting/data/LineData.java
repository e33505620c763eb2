/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the line series of a line chart.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
