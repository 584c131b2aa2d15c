// Stand-in for MPAndroidChart, which no registry here serves: just the members the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    protected boolean drawLabels = true;
    protected int labelCount = 6;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }
}
