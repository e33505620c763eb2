/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the data sets a chart draws, and their bounds.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends DataSet<? extends Entry>> {
    protected final List<D> dataSets = new ArrayList<>();

    public void addDataSet(D dataSet) {
        dataSets.add(dataSet);
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (D set : dataSets) count += set.getEntries().size();
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over every entry; null when there are none. */
    public float[] bounds() {
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        boolean any = false;
        for (D set : dataSets) {
            for (Entry e : set.getEntries()) {
                any = true;
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return any ? b : null;
    }
}
