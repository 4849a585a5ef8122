// Stand-in for expandable-layout's Utils: every interpolator type gives a plain linear interpolator.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        return new LinearInterpolator();
    }
}
