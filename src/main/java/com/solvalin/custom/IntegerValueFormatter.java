/*
 * Formats chart values with grouping and no decimals, rounding half-even, so 1234.6f becomes
 * "1,235" with English-locale separators.
 */
package com.solvalin.custom;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class IntegerValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    public IntegerValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
