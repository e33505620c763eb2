/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the bar series of a bar chart and the bar width (in x units).
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        for (BarDataSet set : dataSets) addDataSet(set);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
