// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * What an axis holds: its range, how many labels it shows and how they are written.
 */
public abstract class AxisBase {

    private int labelCount = 6;
    private float axisMinimum, axisMaximum;
    private boolean customAxisMin, customAxisMax;
    private IAxisValueFormatter valueFormatter;

    public void setLabelCount(int count) {
        this.labelCount = Math.max(count, 0);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinimum(float min) {
        this.customAxisMin = true;
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.customAxisMax = true;
        this.axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return customAxisMax;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        this.valueFormatter = f;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * The label of a value: the formatter's text, or the value itself without one.
     */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null)
            return valueFormatter.getFormattedValue(value, this);
        if (value == (int) value)
            return String.valueOf((int) value);
        return String.valueOf(value);
    }
}
