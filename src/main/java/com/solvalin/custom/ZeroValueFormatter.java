/*
 * Formats chart values with two decimals, shows zero as an empty label, and displays one chosen
 * value as another: with (5f, 1f), the value 1f is labelled "5.00". The default constructor leaves
 * both fields at zero, so only the blank-zero rule applies.
 */
package com.solvalin.custom;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class ZeroValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    private float replacingValue;
    private float valueToReplace;

    public static float COMPARATOR = 0.0000000161f;

    public ZeroValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.00");
    }

    public ZeroValueFormatter(float value, float valueToReplace) {
        this();

        this.replacingValue = value;
        this.valueToReplace = valueToReplace;
    }

    @Override
    public String getFormattedValue(float value) {
        String valRes = "";
        if (value == 0) {
            return valRes;
        }

        if (value == valueToReplace) {
            value = replacingValue;
            valRes = mFormat.format(value);
        } else {
            valRes = mFormat.format(value);
        }

        return valRes;
    }
}
