// Stand-in for MPAndroidChart's BarEntry: one value, or stacked values whose sum is the bar's value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] vals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex, null);
        vals = null;
    }

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex, null);
        this.vals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }
}
