/*
 * Draws a bar chart of average score or average BMI per ten-year age group, fetched by
 * AveragesRequest, with the user's own value stacked onto the bar of their age group. onCreateView
 * builds the user's entry with getOwnResult, then starts the request; averagesCallback sorts the
 * reply and calls initChart, which styles the chart and calls setData to build bars and colours.
 * makeRequest repeats this with a freshly calculated BMI. It runs on a DeleteScoreEvent, on
 * activity result code 2, and on a user change while showing BMI. Both bus subscribers are live
 * only between onStart and onStop.
 */
package com.solvalin.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.solvalin.R;
import com.solvalin.custom.IntegerValueFormatter;
import com.solvalin.custom.ZeroValueFormatter;
import com.solvalin.eventbus.ActivityResultBus;
import com.solvalin.eventbus.ActivityResultEvent;
import com.solvalin.eventbus.DeleteScoreBus;
import com.solvalin.eventbus.DeleteScoreEvent;
import com.solvalin.model.Average;
import com.solvalin.model.User;
import com.solvalin.request.AveragesRequest;
import com.solvalin.request.BaseRequest;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.SharedPreferenceHelper;
import com.solvalin.widget.MyBarMarkerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class AveragesFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Request code for sharing; onActivityResult answers it by deleting the external cache
     * directory, which java.io.File only does when that directory is empty.
     */
    public static final int SHARE_AVERAGES_CODE = 501;

    /**
     * Chart modes: newInstance stores one in the arguments, and it chooses the title, which
     * Average value is plotted and whether user changes trigger a reload.
     */
    public static final int SCORE = 311;
    public static final int BMI = 312;

    private int fragmentType;
    private static final String FRAGMENT_TYPE = "fragment type";

    private BarChart barChart;
    private TextView title;

    /**
     * The user's own entry; getOwnResult rebuilds it, its ageCat picks the bar to split, and
     * setData sets that ageCat to -1 when its plotted value is 0.
     */
    private Average userAverageYou;
    /**
     * Number of x labels from the last setData; initChart reads it only after calling setData, to
     * size the legend's colour list.
     */
    private int colorsCount;

    public static AveragesFragment newInstance(final int fragmentType) {
        final Bundle args = new Bundle();
        args.putInt(FRAGMENT_TYPE, fragmentType);

        final AveragesFragment fragment = new AveragesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forwards results arriving on ActivityResultBus to onActivityResult, so results delivered
     * through the bus are handled like direct ones.
     */
    private Object mActivityResultSubscriber = new Object(){
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();

            AveragesFragment.this.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance: without arguments getArguments returns null and this line throws.
        fragmentType = getArguments().getInt(FRAGMENT_TYPE);
    }

    /**
     * Reloads the chart through makeRequest whenever a DeleteScoreEvent is posted while the
     * fragment is started.
     */
    private Object mDeleteScoreSubscriber = new Object(){
        @Subscribe
        public void onDeleteScoreReceived(DeleteScoreEvent event) {
            makeRequest();
        }
    };

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_averages, container, false);
        // Built before the request so maxValue and setData can read the user's values; false lets
        // a plausible stored BMI win over the calculated one.
        getOwnResult(false);

        barChart = (BarChart) view.findViewById(R.id.bar_chart);
        title = (TextView) view.findViewById(R.id.averages_title);
        // The callbacks and makeRequest all use progress, so they must not run before this view
        // exists.
        progress = view.findViewById(android.R.id.progress);

        title.setText(fragmentType == SCORE ? R.string.average_score_title : R.string.average_bmi_title);

        AveragesRequest request = new AveragesRequest(getActivity(), averagesCallback);
        request.executeAsync();
        progress.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Rebuilds the user's own entry. With no user or no bio data it stays an empty Average. Age is
     * in whole years, one less while this year's birthday has not come yet.
     */
    private void getOwnResult(boolean isInternalChange) {
        userAverageYou = new Average();
        User user = SharedPreferenceHelper.getUser(getActivity());
        if (user != null && user.getBioData() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(CommonUtils.convertFromStringToDate(user.getBirthDate(), getString(R.string.date_format_trend_send)));

            Calendar cur = Calendar.getInstance();
            // Example: born 15 August 1990, today 10 March 2024: 2024 - 1990 = 34, and March comes
            // before August, so age becomes 33.
            int age = cur.get(Calendar.YEAR) - c.get(Calendar.YEAR);
            if (cur.get(Calendar.MONTH) < c.get(Calendar.MONTH) || (cur.get(Calendar.MONTH) == c.get(Calendar.MONTH)
                    && cur.get(Calendar.DAY_OF_MONTH) < c.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }

            userAverageYou.setIsYou(true);
            userAverageYou.setAgeCat(age);
            // Height is divided by 100, so it is taken as centimetres: 70 kg at 175 gives 70 /
            // (1.75 * 1.75) ≈ 22.86. A height of 0 yields Infinity or NaN, not an exception.
            float calculatedBmi = user.getBioData().getWeight() / ((user.getBioData().getHeight() / 100.0f) * (user.getBioData().getHeight() / 100.0f));

            // Stored BMI is used only when it is set and plausible
            float bmiVal = calculatedBmi;
            if (user.getBioData().getBmi() != 0.0f && !(user.getBioData().getBmi() > 100.0f)) {
                bmiVal = user.getBioData().getBmi();
            }

            // Refreshes through makeRequest pass true, so they always plot the BMI calculated from
            // weight and height.
            if (isInternalChange) {
                bmiVal = calculatedBmi;
            }
            userAverageYou.setAvgBmi(bmiVal);
            // No current score gives 0, which setData turns into ageCat -1 in score mode, so no
            // bar is split.
            userAverageYou.setAvgScore(user.getCurrentScore() != null ? user.getCurrentScore().getTotal() : 0.0f);
        }
    }

    /**
     * Loading indicator shown while a request runs; every callback branch hides it, even when the
     * fragment is detached.
     */
    private View progress;

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so bus events reach the fragment only while
        // it is started.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
        SharedPreferenceHelper.registerChangeListener(getActivity(), this);
        DeleteScoreBus.getInstance().register(mDeleteScoreSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();

        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
        DeleteScoreBus.getInstance().unregister(mDeleteScoreSubscriber);
    }

    /**
     * Recomputes the user's entry with the calculated BMI, then refetches; it needs onCreateView
     * to have run, as it shows progress.
     */
    public void makeRequest() {
        getOwnResult(true);
        AveragesRequest request = new AveragesRequest(getActivity(), averagesCallback);
        request.executeAsync();
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 2:
                makeRequest();
                break;
            case SHARE_AVERAGES_CODE:
                getActivity().getExternalCacheDir().delete();
                break;
            default:
                break;
        }
    }

    BaseRequest.CallbackListener<List<Average>> averagesCallback =
            new BaseRequest.CallbackListener<List<Average>>() {
                @Override
                public void success(final Response<List<Average>> response) {

                    // Hidden first, before the isAdded check, so the spinner does not stay up
                    // after a reply.
                    progress.setVisibility(View.GONE);

                    List<Average> list = response.body();
                    if (list != null & isAdded()) {
                        // Sorted by Average's own ordering, which fixes the bar order; maxValue
                        // copies this sorted list.
                        Collections.sort(list);
                        initChart(list, maxValue(list));
                    }
                }

                @Override
                public void failure(final Throwable t) {
                    progress.setVisibility(View.GONE);
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(final Response<List<Average>> error) {
                    progress.setVisibility(View.GONE);
                    if (isAdded()) {
                        Toast.makeText(getActivity(), error.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            };

    /**
     * Styles the chart, then builds data through setData; the legend is set up afterwards because
     * it needs the colorsCount that setData writes.
     */
    private void initChart(List<Average> averages, float max) {
        barChart.setDescription("");
        barChart.setNoDataTextDescription(getString(R.string.data_loading));

        barChart.setHighlightEnabled(true);

        barChart.setTouchEnabled(true);

        barChart.setRoundRadiusResource(getResources(), R.dimen.border_radius_medium);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);

        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(true);
        barChart.setPinchZoom(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextSize(12f);
        leftAxis.removeAllLimitLines();
        // Ten percent headroom above the tallest value: a max of 30 gives an axis top of 33.
        leftAxis.setAxisMaxValue(max / 10.0f + max);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setStartAtZero(true);

        leftAxis.setValueFormatter(new IntegerValueFormatter());
        leftAxis.setTextColor(getResources().getColor(R.color.default_hint_color));

        XAxis xaxis = barChart.getXAxis();
        xaxis.setDrawGridLines(false);
        xaxis.setTextSize(12f);
        xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xaxis.setTextColor(getResources().getColor(R.color.default_hint_color));

        barChart.getAxisRight().setEnabled(false);

        setData(averages);
        barChart.animateY(1000, Easing.EasingOption.EaseInCubic);

        Legend l = barChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        // One transparent colour per label; the legend is also disabled below, so it is not drawn.
        List<Integer> transparentColors = new ArrayList<>();
        for (int i = 0; i < colorsCount; i++) {
            transparentColors.add(getResources().getColor(android.R.color.transparent));
        }

        l.setComputedColors(transparentColors);

        l.setTextSize(12f);

        l.setFormSize(0f);
        l.setFormToTextSpace(0f);
        l.setEnabled(false);

        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Largest plotted value among the averages and the user's own entry, so the user's taller
     * stacked bar still fits: averages 22, 25 and 27 with a user at 31 give 31, and an axis top of
     * 34.1. The list always holds at least the user's entry.
     */
    private float maxValue(List<Average> averages) {
        List<Average> toDefineMaxValue = new ArrayList<>(averages);
        toDefineMaxValue.add(userAverageYou);

        ArrayList<Float> values = new ArrayList<>();
        for (Average average : toDefineMaxValue) {
            values.add(fragmentType == SCORE ? average.getAvgScore() : average.getAvgBmi());
        }
        Collections.sort(values);
        return values.size() == 0 ? 0f : values.get(values.size()-1);
    }

    /**
     * Keeps only age groups from 20 up, labels each ageCat x as "x-(x+9)" (20 gives "20-29"), and
     * builds one bar per group, splitting the one whose range holds the user's ageCat.
     */
    private void setData(List<Average> averagesInput) {
        List<Average> averages = new ArrayList<>();
        for (Average average : averagesInput) {
            if (average.getAgeCat() >= 20) {
                averages.add(average);
            }
        }

        ArrayList<String> xVals = new ArrayList<>();

        int i;
        for (i = 0; i < averages.size(); i++) {
            int xValue = averages.get(i).getAgeCat();
            String stringValue = xValue + "-" + (xValue + 9);
            if (xValue == -1) {
                stringValue = getString(R.string.you); }

            xVals.add(stringValue);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        float youVal = 0f;
        float replacingValue = -999.0f;
        float valueToReplace = -999.0f;
        boolean top = false;
        int position = -1;

        if (fragmentType == SCORE) {
            youVal = userAverageYou.getAvgScore();
        } else {
            youVal = userAverageYou.getAvgBmi();
        }

        for (i = 0; i < averages.size(); i++) {
            float val;
            if ( fragmentType == SCORE ) {
                val = averages.get(i).getAvgScore();
            } else {
                val = averages.get(i).getAvgBmi();
            }

            // ageCat -1 lies in no kept range, since every kept xValue is at least 20, so a user
            // whose value is 0 gets no split bar.
            if (youVal == 0.0f) {
                userAverageYou.setAgeCat(-1);
            }

            int xValue = averages.get(i).getAgeCat();
            // The bar of the user's own age category is drawn as two stacked parts
            if ((xValue <= userAverageYou.getAgeCat()) & (userAverageYou.getAgeCat() <= xValue + 9)) {
                position = i;

                float lowerValue;
                float upperValue;

                // Example: group 25, user 28: lower 25, upper 3 plus COMPARATOR, top set, and 28
                // recorded as the value to show.
                if (val < youVal) {
                    top = true;
                    lowerValue = val;
                    upperValue = youVal - val + ZeroValueFormatter.COMPARATOR;

                    // This pair goes to ZeroValueFormatter for both the marker and the value
                    // labels; with no split bar both stay -999.
                    replacingValue = youVal;
                    valueToReplace = upperValue;
                } else if (val > youVal) {
                    lowerValue = youVal;
                    upperValue = val - youVal + ZeroValueFormatter.COMPARATOR;

                    replacingValue = val;
                    valueToReplace = upperValue;
                } else {
                    lowerValue = youVal;
                    // Equal values still get a thin upper segment of 0.1 plus COMPARATOR, so the
                    // split stays visible.
                    upperValue = (float) (0.1 + ZeroValueFormatter.COMPARATOR);

                    replacingValue = val;
                    valueToReplace = upperValue;
                }

                yVals1.add(new BarEntry(new float[] { lowerValue, upperValue }, i));
            } else {
                yVals1.add(new BarEntry(val, i));
            }
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, getString(R.string.age_category));

        // One slot more than labels, because the split bar has two segments. Only slot position
        // gets the score colour, and it moves up one when top is set, so the colour falls on the
        // segment holding the user's part.
        int[] stackedColorsScore = new int[xVals.size() + 1];
        int[] stackedColorsBmi = new int[xVals.size() + 1];

        if (top) {
            position++;
        }
        colorsCount = xVals.size();
        for (i = 0; i < colorsCount + 1; i++) {
            stackedColorsScore[i] = getResources().getColor(R.color.graph_bmi_line);
            stackedColorsBmi[i] = getResources().getColor(R.color.graph_bmi_line);

            if (i == position) {
                stackedColorsScore[i] = getResources().getColor(R.color.graph_score_line);
                stackedColorsBmi[i] = getResources().getColor(R.color.graph_score_line);
            }
        }

        int[] stackedColors = stackedColorsScore;
        if (fragmentType != SCORE) {
            stackedColors = stackedColorsBmi;
        }

        set1.setColors(stackedColors);
        MyBarMarkerView mv = new MyBarMarkerView(getActivity(), R.layout.marker_view_bar,
                new ZeroValueFormatter(replacingValue, valueToReplace));
        barChart.setMarkerView(mv);

        // Values are not drawn on the bars; they appear through the marker when a bar is
        // highlighted.
        set1.setDrawValues(false);
        set1.setValueFormatter(new ZeroValueFormatter(replacingValue, valueToReplace));
        set1.setStackLabels(new String[] { "" });

        set1.setValueTextSize(12f);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        barChart.setData(data);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Only the BMI chart reloads on a user change; calling equals on the constant handles a
        // null key.
        if (SharedPreferenceHelper.KEY_USER.equals(key)
                & (isAdded() & fragmentType == BMI)) {
            makeRequest();
        }
    }
}
