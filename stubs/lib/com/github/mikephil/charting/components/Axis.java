// Stand-in for MPAndroidChart's axes: the settings that the x and y axis share, kept as given.
package com.github.mikephil.charting.components;

class Axis {

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private float textSize;
    private int textColor;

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
}
