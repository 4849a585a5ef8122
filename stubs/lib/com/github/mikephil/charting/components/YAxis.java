// Stand-in for MPAndroidChart's YAxis: the y axis settings, kept as given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends Axis {

    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;
    private boolean startAtZero;
    private ValueFormatter valueFormatter;

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Empty here, where the library drops the limit lines added earlier; this stub offers no way
     * to add any.
     */
    public void removeAllLimitLines() {
    }
}
