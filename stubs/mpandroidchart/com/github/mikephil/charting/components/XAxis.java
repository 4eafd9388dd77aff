// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis of a chart; its labels are drawn below the plot.
 */
public class XAxis extends AxisBase {
}
