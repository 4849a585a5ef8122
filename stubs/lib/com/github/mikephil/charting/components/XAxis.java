// Stand-in for MPAndroidChart's XAxis: the x axis settings, kept as given.
package com.github.mikephil.charting.components;

public class XAxis {

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private float textSize;
    private int textColor;
    private XAxisPosition position;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
