// Stand-in for MPAndroidChart's BarData: x labels and bar data sets, kept as given.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
