// Stand-in for MPAndroidChart's BarDataSet: entries, label and the bar style settings, kept as given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> yVals;
    private final String label;
    private int[] colors;
    private boolean drawValues;
    private ValueFormatter valueFormatter;
    private String[] stackLabels;
    private float valueTextSize;

    /**
     * The entries are kept as given; the library's data set also works out their minimum and
     * maximum values, which this stub does not.
     */
    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
