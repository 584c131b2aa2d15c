// Stand-in for MPAndroidChart, which no registry here serves: just the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** Keeps the very list it is given, so later changes to that list reach the chart. */
public class RadarDataSet {
    private final List<RadarEntry> entries;
    private int color;

    /** The label is not drawn. */
    public RadarDataSet(List<RadarEntry> entries, String label) {
        this.entries = entries;
    }

    public List<RadarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The stand-in draws neither values nor highlights, so this changes nothing. */
    public void setDrawValues(boolean enabled) {
    }

    public void setDrawHighlightIndicators(boolean enabled) {
    }
}
