// Stand-in for MPAndroidChart's Legend: the legend settings, kept as given.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend {

    private boolean enabled = true;
    private float formSize;
    private float formToTextSpace;
    private List<Integer> computedColors;
    private float textSize;
    private LegendPosition position;
    private LegendForm form;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }

    public void setComputedColors(List<Integer> colors) {
        computedColors = colors;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /**
     * The library has more positions than these two; code naming any other one does not build
     * against this stub.
     */
    public enum LegendPosition {
        LEFT_OF_CHART_CENTER, BELOW_CHART_CENTER
    }

    public enum LegendForm {
        SQUARE, LINE
    }
}
