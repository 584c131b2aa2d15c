// Stand-in for MPAndroidChart, which no registry here serves: just the members the app calls.
package com.github.mikephil.charting.components;

/** The stand-in draws no y-axis labels or levels, so these settings change nothing. */
public class YAxis extends ComponentBase {
    public void setDrawLabels(boolean enabled) {
    }

    public void setLabelCount(int count, boolean force) {
    }
}
