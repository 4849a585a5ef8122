// Stand-in for MPAndroidChart's LineDataSet: entries, label and the line style settings, kept as given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class LineDataSet {

    private final List<Entry> yVals;
    private final String label;
    private float valueTextSize;
    private ValueFormatter valueFormatter;
    private int color;
    private int circleColor;
    private float lineWidth;
    private float circleSize;
    private int circleColorHole;
    private boolean drawValues;
    private boolean drawCircleHole;
    private boolean drawFilled;
    private int fillAlpha;
    private float[] dashedLine;
    private boolean drawCircles;
    private boolean drawCubic;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * MPAndroidChart's setLineWidth caps the width at 10 and converts it from dp to pixels; here
     * neither happens.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = new float[] { lineLength, spaceLength, phase };
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }
}
