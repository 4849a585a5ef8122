// Stand-in for MPAndroidChart's Easing: the easing named for a chart animation.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInCubic
    }
}
