package com.solvalin.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.solvalin.R;

/**
 * Chart marker that shows the highlighted bar's value through the given formatter.
 */
public class MyBarMarkerView extends MarkerView {

    private TextView value;
    private ValueFormatter formatter;

    public MyBarMarkerView(Context context, int layoutResource, ValueFormatter formatter) {
        super(context, layoutResource);

        this.formatter = formatter;
        value = (TextView) findViewById(R.id.bar_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        value.setText(formatter.getFormattedValue(e.getVal()));
    }

    @Override
    public int getXOffset() {
        // Centres the marker over the bar.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // Lifts the marker by its full height so it sits above the highlighted bar.
        return -getHeight();
    }
}
