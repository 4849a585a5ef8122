// Stand-in for MPAndroidChart's BarChart: keeps its BarData and settings (see Chart), drawn as a placeholder.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {

    private String noDataTextDescription;
    private float roundRadius;
    /**
     * Stored only: the placeholder draws no bars, so these settings have no effect, unlike
     * MPAndroidChart.
     */
    private boolean drawBarShadow;
    private boolean drawValueAboveBar;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setRoundRadiusResource(Resources resources, int dimenId) {
        roundRadius = resources.getDimension(dimenId);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }
}
