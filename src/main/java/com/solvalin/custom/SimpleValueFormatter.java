/*
 * Formats chart values with grouping and exactly two decimals; for example, 1234.5f becomes
 * "1,234.50" with English-locale separators.
 */
package com.solvalin.custom;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class SimpleValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    public SimpleValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.00");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
