// Stand-in for MPAndroidChart, which no registry here serves: just the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class RadarData {
    private final List<RadarDataSet> dataSets = new ArrayList<>();

    public void addDataSet(RadarDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<RadarDataSet> getDataSets() {
        return dataSets;
    }
}
