/*
 * Shows a chart marker for the highlighted point. It reads the Trend attached to the entry and
 * fills either four score fields or the height and weight fields, chosen by the isScore flag given
 * to the constructor. refreshContent keeps the trend and entry it last showed. getXOffset uses
 * them to put the marker right of points in the left half of the trend and left of the rest.
 */
package com.solvalin.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.solvalin.R;
import com.solvalin.custom.SimpleValueFormatter;
import com.solvalin.enums.ConversionDirection;
import com.solvalin.model.BioData;
import com.solvalin.model.Score;
import com.solvalin.model.Trend;
import com.solvalin.model.User;
import com.solvalin.util.BiometricUtils;

public class MyLineMarkerView extends MarkerView {

    private Entry entry;
    private Trend trend;

    private TextView forehead;
    private TextView eyes;
    private TextView cheeks;
    private TextView mouth;

    private TextView weight;
    private TextView height;

    private SimpleValueFormatter simpleValueFormatter = new SimpleValueFormatter();
    private boolean isScore;

    /**
     * The layout must hold the ids for the chosen mode, because only those views are looked up and
     * the other mode's fields stay null.
     */
    public MyLineMarkerView(Context context, int layoutResource, boolean isScore) {
        super(context, layoutResource);

        this.isScore = isScore;

        if (isScore) {
            forehead = (TextView) findViewById(R.id.forehead);
            eyes = (TextView) findViewById(R.id.eyes);
            cheeks = (TextView) findViewById(R.id.cheeks);
            mouth = (TextView) findViewById(R.id.mouth);
        }
        else {
            weight = (TextView) findViewById(R.id.weight);
            height = (TextView) findViewById(R.id.height);
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Score score = null;
        BioData bio = null;
        // The bio data goes into this fresh User, and its isHeightSI and isWeightSI choose between
        // metric text and text converted to feet-inches or pounds.
        User user = new User();

        Trend trend = (Trend) e.getData();
        if (trend != null) {
            if (this.isScore) {
                score = trend.getScore();
            } else {
                bio = trend.getBio();
                user.setBioData(bio);
            }
        }

        if (this.isScore) {
            // If the trend or its score is null, the views keep the text from the previous
            // refresh.
            if (score != null) {
                forehead.setText(this.simpleValueFormatter.getFormattedValue(score.getForehead()));
                eyes.setText(this.simpleValueFormatter.getFormattedValue(score.getEyes()));
                cheeks.setText(this.simpleValueFormatter.getFormattedValue(score.getCheeks()));
                mouth.setText(this.simpleValueFormatter.getFormattedValue(score.getMouth()));
            }
        } else {
            if (bio != null) {
                this.height.setText(user.isHeightSI() ? getContext().getString(R.string.height_integer_cm_placeholder, BiometricUtils.getDisplayable(user.getBioData().getHeight()))
                        : BiometricUtils.convertAndDisplay(String.valueOf(user.getBioData().getHeight()), ConversionDirection.ft_in));

                this.weight.setText(user.isWeightSI() ? getContext().getString(R.string.weight_integer_kg_placeholder, BiometricUtils.getDisplayable(user.getBioData().getWeight()))
                        : getContext().getString(R.string.weight_integer_lb_placeholder, BiometricUtils.convertAndDisplay(String.valueOf(user.getBioData().getWeight()),
                        ConversionDirection.lbs)));
            }
        }

        // Saved after the text is set so the offset calls that follow place the marker by this
        // entry.
        this.trend = trend;
        this.entry = e;
    }

    @Override
    public int getXOffset() {
        // With a count of 10, index 3 is below 5, so the marker shifts right by a seventh of its
        // width, while index 7 shifts it one full width left. Before any refresh the marker is
        // centred.
        return (trend != null & entry != null) ? (entry.getXIndex() < trend.getCount() / 2) ? getWidth() / 7 : -getWidth() : -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // Lifts the marker its full height, so it sits above the point.
        return -getHeight();
    }
}
