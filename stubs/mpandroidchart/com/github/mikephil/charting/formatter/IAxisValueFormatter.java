// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into the label drawn for it.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
