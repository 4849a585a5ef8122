// Stand-in for MPAndroidChart's XAxis: the x axis settings, kept as given.
package com.github.mikephil.charting.components;

public class XAxis extends Axis {

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
