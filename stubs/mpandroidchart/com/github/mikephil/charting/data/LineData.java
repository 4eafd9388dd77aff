// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets a line chart shows, and their common range.
 */
public class LineData {

    private List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = (dataSets == null) ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Recomputed on each call and 0 when there are no entries, unlike MPAndroidChart, which caches
     * the range when the data is built or changed and leaves Float.MAX_VALUE when empty.
     */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : dataSets)
            for (int i = 0; i < set.getEntryCount(); i++)
                min = Math.min(min, set.getEntryForIndex(i).getX());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets)
            for (int i = 0; i < set.getEntryCount(); i++)
                max = Math.max(max, set.getEntryForIndex(i).getX());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : dataSets)
            for (int i = 0; i < set.getEntryCount(); i++)
                min = Math.min(min, set.getEntryForIndex(i).getY());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets)
            for (int i = 0; i < set.getEntryCount(); i++)
                max = Math.max(max, set.getEntryForIndex(i).getY());
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
