package com.solvalin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.solvalin.R;
import com.solvalin.custom.SimpleValueFormatter;
import com.solvalin.custom.ZeroValueFormatter;
import com.solvalin.enums.DateInterval;
import com.solvalin.eventbus.ActivityResultBus;
import com.solvalin.eventbus.ActivityResultEvent;
import com.solvalin.eventbus.DeleteScoreBus;
import com.solvalin.eventbus.DeleteScoreEvent;
import com.solvalin.fragment.dialog.ResultDialog;
import com.solvalin.model.BioData;
import com.solvalin.model.PhotoResult;
import com.solvalin.model.Score;
import com.solvalin.model.Trend;
import com.solvalin.model.User;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.ProgressRequest;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.GsonHelper;
import com.solvalin.util.SharedPreferenceHelper;
import com.solvalin.widget.MyLineMarkerView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

/**
 * Displays trend of scores and bmi as line chart
 * Makes request to get scores from dateFrom to dateTo depending on fragmentType
 * Clears charts if request fails or returns an empty list
 */
public class TrendFragment extends Fragment {

    /**
     * Request code for the share flow; on RESULT_OK with this code, onActivityResult deletes the
     * external cache dir.
     */
    public static final int SHARE_TREND_CODE = 502;

    private View progress;

    // keeps values received from server
    private List<Trend> realTrend;

    // current user, used for fallback bmi
    private User user;

    // selected date interval
    private DateInterval fragmentType;

    // maximum value to draw on Y axes
    private float maxBmi, maxScore;

    // represent that data displaying (do not need to display any messages)
    private boolean dataDisplaying = false;

    /**
     * lineChartScore draws score totals with the X axis shown, and lineChartBmi draws BMI with the
     * X axis hidden (see initChart).
     */
    private LineChart lineChartScore, lineChartBmi;

    // get result from another activity
    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            // Results reach this fragment through ActivityResultBus, so they are routed into the
            // regular onActivityResult handling.
            TrendFragment.this.onActivityResult(requestCode, resultCode, data);
        }

    };

    // get delete score from another activity
    private Object mDeleteScoreSubscriber = new Object() {
        @Subscribe
        public void onDeleteScoreReceived(DeleteScoreEvent event) {
            // A deleted score changes the server data, so the trend is fetched again for the
            // current interval.
            TrendFragment.this.makeRequest();
        }

    };

    // request manager
    private ProgressRequest request;

    public static TrendFragment newInstance() {
        Bundle args = new Bundle();
        TrendFragment fragment = new TrendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TrendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trend, container, false);
        progress = view.findViewById(android.R.id.progress);
        progress.setVisibility(View.VISIBLE);
        lineChartScore = (LineChart) view.findViewById(R.id.line_chart_score);
        lineChartBmi = (LineChart) view.findViewById(R.id.line_chart_bmi);
        // The hosting activity is stored as the score chart's tag, so code holding only the chart
        // can reach the activity.
        lineChartScore.setTag(getActivity());
        realTrend = new ArrayList<>();
        maxBmi = 0;
        maxScore = 0;
        // With no stored user, an empty User with empty BioData is used, so the BMI fallbacks in
        // calcMaxValues and setData can always dereference getBioData().
        user = SharedPreferenceHelper.getUser(getActivity());
        if (user == null) {
            user = new User();
            if(user.getBioData() == null)
                user.setBioData(new BioData());
        }

        RadioGroup radioGroupFragmentType = (RadioGroup) view.findViewById(R.id.action_buttons_wrapper);
        radioGroupFragmentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                progress.setVisibility(View.VISIBLE);
                switch (checkedId) {
                    case R.id.week:
                        fragmentType = DateInterval.WEEK;
                        break;
                    case R.id.month:
                        fragmentType = DateInterval.MONTH;
                        break;
                    case R.id.year:
                        fragmentType = DateInterval.YEAR;
                        break;
                    default:
                        break;
                }
                // Every interval change starts a new request, and makeRequest cancels the one
                // still in flight.
                makeRequest();
            }
        });

        // Checking a button here fires the listener above, which sets fragmentType and makes the
        // first request.
        if (!((RadioButton) view.findViewById(R.id.month)).isChecked() || !((RadioButton) view.findViewById(R.id.year)).isChecked())
            ((RadioButton) view.findViewById(R.id.week)).setChecked(true);

        return view;
    }

    /**
     * Calculates date from in string format
     * @param fragmentType time interval for date calculation
     * @return date in string format
     */
    private String getDateFrom(DateInterval fragmentType){
        return getDate(fragmentType, false);
    }

    /**
     * Calculates date to in string format
     * @param fragmentType time interval for date calculation
     * @return date in string format
     */
    private String getDateTo(DateInterval fragmentType){
        return getDate(fragmentType, true);
    }

    /**
     * Calculates date in string format
     * @param fragmentType time interval for date calculation
     * @param isDateTo get date to or date from
     * @return calculated data in string format
     */
    private String getDate(DateInterval fragmentType, boolean isDateTo){
        // Date to is always computed with DAY, whatever interval is selected, while date from uses
        // the selected interval. Both are formatted with the same send pattern that is used to
        // group items by day.
        return CommonUtils.convertFromDateToString(CommonUtils.getLastDate(isDateTo ? DateInterval.DAY : fragmentType, isDateTo).getTime(), getString(R.string.date_format_trend_send));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscribers are registered only between onStart and onStop, so bus events posted
        // while the fragment is stopped do not reach it.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
        DeleteScoreBus.getInstance().register(mDeleteScoreSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
        DeleteScoreBus.getInstance().unregister(mDeleteScoreSubscriber);
    }

    public void makeRequest() {
        // Cancelling first stops a slower response for a previous interval from redrawing the
        // charts after the newer one.
        if(request != null)
            request.cancel();
        // fragmentType must be set before this call. That holds after the initial setChecked in
        // onCreateView.
        request = new ProgressRequest(getActivity(), progressCallback, getDateFrom(fragmentType), getDateTo(fragmentType));
        request.executeAsync();
    }

    /**
     * If activity returns OK: after scoring requests trend list and shows result,
     * after sharing deletes the external cache dir
     *
     * @param requestCode received request code, constant field of activity
     * @param resultCode received result code
     * @param data       intent to activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Code 2 follows scoring. data is read without a null check and must carry a
                // PhotoResult under ResultDialog.PHOTO_RESULT.
                case 2:
                    makeRequest();
                    ResultDialog dialog = ResultDialog.newInstance((PhotoResult) data.getParcelableExtra(ResultDialog.PHOTO_RESULT));
                    dialog.show(getActivity().getFragmentManager(), "result_dialog");
                    break;
                case SHARE_TREND_CODE:
                    // This runs only for SHARE_TREND_CODE and only when the share activity
                    // returned RESULT_OK. The shared files go first, as only an empty folder is
                    // deleted.
                    for (File shared : getActivity().getExternalCacheDir().listFiles()) {
                        shared.delete();
                    }
                    getActivity().getExternalCacheDir().delete();

                    break;
            }
        }
    }

    private void initChart(LineChart lineChart, List<Trend> trend, float maxValue, boolean isScore) {
        lineChart.setDrawGridBackground(false);
        // no description text
        lineChart.setDescription("");
        lineChart.setHighlightEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(false);

        // add info to dot when user press on it
        MyLineMarkerView mv = new MyLineMarkerView(getActivity(), isScore ? R.layout.marker_view_line_score : R.layout.marker_view_line_bmi, isScore);
        lineChart.setMarkerView(mv);

        // set y axes
        YAxis leftAxis = lineChart.getAxisLeft();
        // With one point the axis top is doubled, e.g. max 20 gives 40. Otherwise one eighth is
        // added as headroom, e.g. max 20 gives 22.5.
        leftAxis.setAxisMaxValue(trend.size() == 1 ? maxValue + maxValue : (maxValue + maxValue / 8));
        leftAxis.setAxisMinValue(0);
        leftAxis.setStartAtZero(isScore);
        leftAxis.setTextSize(12f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setValueFormatter(new SimpleValueFormatter());
        leftAxis.setTextColor(getResources().getColor(R.color.default_hint_color));

        //set x axes
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.default_hint_color));

        // set axes Y of right side
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Only the score chart shows dates, so both charts stacked share a single row of labels.
        lineChart.getXAxis().setEnabled(isScore);

        // start setting data
        setData(lineChart, trend, isScore);

        // style data sets
        ArrayList<LineDataSet> sets = (ArrayList<LineDataSet>) lineChart.getData().getDataSets();

        for (LineDataSet set : sets) {
            set.setDrawFilled(true);
            set.setDrawCircles(true);
            set.setDrawCubic(true);
            set.setDrawCircleHole(true);
        }

        // draw points over time
        lineChart.animateY(1000, Easing.EasingOption.EaseInCubic);

        // modify legend ...
        Legend legend = lineChart.getLegend();
        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(android.R.color.transparent));
        // The legend is given a zero-size, transparent form, and then it is disabled anyway.
        legend.setFormSize(0);
        legend.setFormToTextSpace(0);
        legend.setComputedColors(colors);
        legend.setTextSize(12f);
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_CENTER);
        legend.setForm(Legend.LegendForm.SQUARE);
        // disable legend
        legend.setEnabled(false);
        lineChart.invalidate();
    }

    /**
     * Generates fake data
     *
     * @param trend list to fill with generated items
     */
    private void generateFakeData(List<Trend> trend) {
        // Demo data: 24 items on consecutive days of one month with BMI 15 to 30. Callers must
        // supply the list to fill.
        Random r = new Random();
        for (int i = 1; i < 25; i++) {
            int bmi = r.nextInt(16) + 15;
            Trend trendItem = new Trend();
            Score score = new Score();
            score.setTotal(Math.abs(r.nextFloat() * -16 + 15));
            score.setForehead(Math.abs(r.nextFloat() * -15 + 5));
            score.setEyes(Math.abs(r.nextFloat() * -15 + 5));
            score.setCheeks(Math.abs(r.nextFloat() * -16 + 5));
            score.setMouth(Math.abs(r.nextFloat() * -16 + 5));
            trendItem.setScore(score);

            BioData bio = new BioData();
            bio.setWeight(Math.abs(r.nextFloat() * -60 + 40));
            bio.setHeight(Math.abs(r.nextFloat() * -90 + 110));
            bio.setHeightType(BioData.BIO_CM);
            bio.setWeightType(BioData.BIO_KG);
            bio.setBmi(bmi);

            Calendar calendar = Calendar.getInstance();
            calendar.set(2015, Calendar.DECEMBER, i, 5, 12, 2);

            trendItem.setDateDate(calendar.getTime());
            trendItem.setBio(bio);
            trend.add(trendItem);
        }
    }

    /**
     * Generates {@link Trend} items. Average all scores and bmis for one day
     * If for one day there are several scores and bmies it calculates average value and put it to result trend list
     * @param inTrend input trend list
     * @return out trend list
     */
    private List<Trend> averageValue(List<Trend> inTrend) {
        List<Trend> outTrend = new ArrayList<>();
        // inTrend must be non-empty and sorted by date, because items are grouped by their day
        // string only while consecutive.
        String previousDate = inTrend.get(0).getFormattedDate(getString(R.string.date_format_trend_send)); //get first date
        String currentDate;
        int count = 0;
        float scoreSum = 0, bmiSum = 0;
        Trend trendCopy = new Trend();
        for (Trend t : inTrend) {
            currentDate = t.getFormattedDate(getString(R.string.date_format_trend_send));
            trendCopy = t;

            // Same day: running sums and the count grow, and the bucket is flushed only when the
            // day string changes.
            if (previousDate.equals(currentDate)) { // same day

                count++;
                scoreSum += t.getScore() == null ? 0 : t.getScore().getTotal();
                bmiSum += t.getBio() == null ? 0 : t.getBio().getBmi();

            } else {
                Trend trend = new Trend();
                trend.setDate(previousDate);
                trend.setBio(t.getBio());
                if (trend.getBio() != null) {
                    trend.getBio().setBmi(bmiSum / count);
                }

                Score score = new Score(t.getScore());
                score.setTotal(scoreSum / count);
                trend.setScore(score);

                outTrend.add(trend);

                // The sums and count are reset, then seeded with the first item of the new day.
                count = 0;
                scoreSum = 0;
                bmiSum = 0;

                count++;
                scoreSum += t.getScore() == null ? 0 : t.getScore().getTotal();
                bmiSum += t.getBio() == null ? 0 : t.getBio().getBmi();
            }
            previousDate = currentDate;
        }

        // The last day is never flushed inside the loop, so it is added here. count is at least 1
        // because the list is non-empty.
        Trend trend = new Trend();
        trend.setDate(previousDate);
        trend.setBio(trendCopy.getBio());
        if (trend.getBio() != null) {
            trend.getBio().setBmi(bmiSum / count);
        }

        Score score = new Score();
        score.setTotal(scoreSum / count);
        trend.setScore(score);

        outTrend.add(trend);
        checkTrendList(outTrend);
        return outTrend;
    }

    /**
     * Generates {@link Trend} items. Takes last value in one day
     * If for one day there are several scores and bmies it takes last value
     * @param inTrend input trend list
     * @return out trend list
     */
    private List<Trend> lastValue(List<Trend> inTrend) {
        List<Trend> outTrend = new ArrayList<>();
        // inTrend must be non-empty and sorted by date. get(0) throws on an empty list, and
        // unsorted input splits a day into several outputs.
        String previousDate = inTrend.get(0).getFormattedDate(getString(R.string.date_format_trend_send)); //get first date
        String currentDate;
        Trend trendCopy = new Trend();
        for (Trend t : inTrend) {
            currentDate = t.getFormattedDate(getString(R.string.date_format_trend_send));

            // When the day changes, the last item seen of the previous day is emitted. For
            // example, days A, A, B produce the second A, then B.
            if (!previousDate.equals(currentDate)) { // day changed
                Trend trend = new Trend();
                trend.setDate(previousDate);
                // Bio and score are copied through constructors, so later edits to the output do
                // not touch the response items.
                trend.setBio(new BioData(trendCopy.getBio()));
                Score score = new Score(trendCopy.getScore());
                trend.setScore(score);
                outTrend.add(trend);
            }

            previousDate = currentDate;
            trendCopy = t;
        }

        // adding last node in list
        Trend trend = new Trend();
        trend.setDate(previousDate);
        trend.setBio(new BioData(trendCopy.getBio()));
        Score score = new Score(trendCopy.getScore());
        trend.setScore(score);
        outTrend.add(trend);


        checkTrendList(outTrend);
        return outTrend;
    }

    /**
     * Sets total number of items in list to each trend item
     * @param trends trend list
     */
    private void checkTrendList(List<Trend> trends) {
        // Every item gets the size of the final list, so it must run after the list is complete.
        for (Trend t : trends) {
            t.setCount(trends.size());
        }
    }

    /**
     * Returns maximum value of scale
     * @param isScore data type (bmi or score)
     * @return max float value of scale
     */
    private float maxValue(boolean isScore) {
        return isScore ? maxScore : maxBmi;
    }

    /**
     * Calculates maximum range for scale (y axes)
     * Calculated independently for bmi and score
     * If max data value=0 then maxValue=user bmi, or bmi calculated with user weight and height
     * @param trend trend list
     */
    private void calcMaxValues(List<Trend> trend) {
        ArrayList<Float> dataBmi = new ArrayList<>();
        ArrayList<Float> dataScore = new ArrayList<>();
        for (Trend t : trend){
            dataBmi.add(t.getBio() != null ? t.getBio().getBmi() : 0);
            dataScore.add(t.getScore() == null ? 0 : t.getScore().getTotal());
        }
        // Sorting ascending puts the maximum at the last index.
        Collections.sort(dataBmi);
        Collections.sort(dataScore);

        if (dataBmi.size() == 0)
            maxBmi = 0;
        else {
            float maxTmp = dataBmi.get(dataBmi.size() - 1);
            // A maximum of 0 means no item had a BMI. The user's BMI is used if it lies in (0,
            // 100]. Otherwise it is computed from the user's weight and height.
            if (maxTmp == 0) {
                if (user.getBioData().getBmi() != 0 && !(user.getBioData().getBmi() > 100))
                    maxTmp = user.getBioData().getBmi();
                else
                    maxTmp = userBmi();
            }
            maxBmi = maxTmp;
        }

        if (dataScore.size() == 0)
            maxScore = 0;
        else {
            // Scores have no fallback, so an all-zero list gives maxScore 0.
            maxScore = dataScore.get(dataScore.size() - 1);
        }
    }

    /**
     * The stored user's BMI, weight / (height/100)²: 70 kg and 175 cm give 70 / (1.75 × 1.75) ≈
     * 22.9. Without a height it is 0.
     */
    private float userBmi() {
        if (user.getBioData().getHeight() == 0) {
            return 0;
        }
        return user.getBioData().getWeight() / ((user.getBioData().getHeight() / 100) * user.getBioData().getHeight() / 100);
    }

    /**
     * Adding fake node into trend list
     * Node value = {@link Integer#MAX_VALUE}
     * @param trendIn trend list
     * @return trend list with fake trend items
     */
    private List<Trend> generateFakeLine(List<Trend> trendIn) {
        List<Trend> fakeTrendLine = new ArrayList<>();

        // create first node in list
        Trend trendFirst = new Trend();
        // Sentinel dates (Integer.MAX_VALUE minus 1 and Integer.MAX_VALUE ms) fill the padding slots.
        // setData gives the first and last slot empty labels.
        trendFirst.setDateDate(new Date(Integer.MAX_VALUE - 1));
        fakeTrendLine.add(trendFirst);

        // The real items sit between the two sentinels, so real item i has X index i + 1.
        fakeTrendLine.addAll(trendIn);

        // create last node in list
        Trend trendLast = new Trend();
        trendLast.setDateDate(new Date(Integer.MAX_VALUE));
        fakeTrendLine.add(trendLast);

        return fakeTrendLine;
    }

    private void firstLine(LineChart chart, List<Trend> trend, boolean isScore) {
        if (trend.size() == 1) {

            // first fake point
            Trend original = new Trend(trend.get(0));
            Trend top = new Trend(trend.get(0));
            Score scoreUpper = new Score();
            scoreUpper.setTotal(trend.get(0).getScore().getTotal() == 0 ? 24 : trend.get(0).getScore().getTotal() * 1.3f);
            BioData bioUpper = new BioData();
            bioUpper.setBmi(trend.get(0).getBio().getBmi() == 0 ? 24 : trend.get(0).getBio().getBmi() * 1.3f);
            top.setScore(scoreUpper);
            top.setBio(bioUpper);

            // second fake point
            Trend bottom = new Trend(trend.get(0));
            Score scoreLower = new Score();
            scoreLower.setTotal(trend.get(0).getScore().getTotal() == 0 ? 24 : trend.get(0).getScore().getTotal() * 0.8f);
            BioData bioLower = new BioData();
            bioLower.setBmi(trend.get(0).getBio().getBmi() == 0 ? 24 : trend.get(0).getBio().getBmi() * 0.8f);
            bottom.setScore(scoreLower);
            bottom.setBio(bioLower);

            trend.clear();
            trend.add(original);
            trend.add(top);
            trend.add(bottom);

            calcMaxValues(trend);

            YAxis leftAxis = chart.getAxisLeft();
            float max = maxValue(isScore);
            leftAxis.setAxisMaxValue(max + max / 10);

            checkTrendList(trend);
        }
    }

    /**
     * Sets trend data to chart, with empty padding labels at both ends of X axis
     * @param chart single line chart
     * @param isScore decide which score (of bmi) draw
     */
    private void setData(LineChart chart, List<Trend> trendIn, boolean isScore) {
        List<Trend> trend = new ArrayList<>(trendIn);
        boolean fakeDataUsing = false;

        // add padding nodes
        List<Trend> paddedTrend = generateFakeLine(trend);

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < paddedTrend.size(); i++) {
            // Padding slots get "" as their label, and real items show their date reformatted from
            // the send pattern to the display pattern.
            xVals.add(i == 0 || i == paddedTrend.size() - 1 ? "" : paddedTrend.get(i).getFormattedDate(getString(R.string.date_format_trend_send), getString(R.string.date_format_trend_display)));
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();

        // This iterates the unpadded list, so entry X indices run from 1 to size and leave the
        // padding slots at 0 and size + 1 empty.
        for (int i = 0; i < trend.size(); i++) {
            float score = trend.get(i).getScore() == null ? 0 : trend.get(i).getScore().getTotal();
            float bmi = 0;
            if (trend.get(i).getBio() != null) {
                // A BMI of 0 or above 100 is replaced by the one computed from the stored user. A
                // missing bio leaves the point at 0.
                bmi = (trend.get(i).getBio().getBmi() == 0 || trend.get(i).getBio().getBmi() > 100) ? userBmi() : trend.get(i).getBio().getBmi();
            }
            // i + 1 offsets past the leading padding label, and the Trend is attached as entry
            // data for the marker view.
            yVals1.add(new Entry(isScore ? score : bmi, i + 1, trend.get(i)));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, getString(R.string.date));
        set1.setValueTextSize(12f);
        set1.setValueFormatter(new ZeroValueFormatter());
        set1.setColor(isScore ? getResources().getColor(R.color.graph_score_line) : getResources().getColor(R.color.graph_bmi_line));
        set1.setCircleColor(isScore ? getResources().getColor(R.color.graph_score_circle) : getResources().getColor(R.color.graph_bmi_circle));
        set1.setLineWidth(2f);
        set1.setCircleSize(5f);
        set1.setCircleColorHole(Color.WHITE);
        // Point values are hidden, so the value text size and formatter set around this line have
        // no visible effect.
        set1.setDrawValues(false); // hide numbers on the dot
        set1.setDrawCircleHole(false);
        set1.setDrawFilled(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(0);
        set1.setValueTextSize(12f);
        set1.setValueFormatter(new ZeroValueFormatter());


        if (fakeDataUsing) {
            set1.enableDashedLine(10f, 10f, 10f);

            set1.setColor(isScore ? getResources().getColor(R.color.indicator_gray) : getResources().getColor(R.color.light_hint_color));
            set1.setCircleColor(isScore ? getResources().getColor(R.color.indicator_gray) : getResources().getColor(R.color.light_hint_color));
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Processes request to progress page
     * if request is successfully executed:
     * saves month trend, creates single graph for bmi and score
     * if request returns empty list or no data, clears charts
     * on failure or error shows a message if nothing is displayed yet
     */
    BaseRequest.CallbackListener<List<Trend>> progressCallback = new BaseRequest.CallbackListener<List<Trend>>() {
        @Override
        public void success(Response<List<Trend>> response) {
            progress.setVisibility(View.GONE);
            List<Trend> trend = response.body();
            // Charts are drawn only while the fragment is attached, since getActivity and
            // getResources are used below.
            if (trend != null & isAdded()) { // if load data from server successful
                if (trend.size() > 0) {
                    // Sorting must come before lastValue, which needs date order to collapse each
                    // day.
                    Collections.sort(trend);

                    // Save trend
                    if(fragmentType == DateInterval.MONTH) {
                        String json = GsonHelper.getGsonNewInstance(getActivity()).toJson(trend);
                        SharedPreferenceHelper.saveTrends(getActivity(), json);
                    }
                    
                    realTrend = lastValue(trend);

                    // The maxima must be computed before initChart, which reads them through
                    // maxValue.
                    calcMaxValues(realTrend);

                    initChart(lineChartScore, realTrend, maxValue(true), true);
                    initChart(lineChartBmi, realTrend, maxValue(false), false);

                    // Once set, failure and error callbacks stop showing toasts.
                    dataDisplaying = true;
                } else { // if server sent empty list
                    // An empty list clears both charts. dataDisplaying keeps its earlier value.
                    lineChartScore.clear();
                    lineChartBmi.clear();
                }
            } else if (lineChartBmi != null) { // if load data from server failed
                lineChartScore.clear();
                lineChartBmi.clear();
            }
        }

        @Override
        public void failure(Throwable t) {
            progress.setVisibility(View.GONE);
            // IOException failures are not shown. Other failures are toasted only when no data has
            // ever been displayed.
            if (!dataDisplaying & isAdded())
                if (!(t instanceof IOException))
                    Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<List<Trend>> response) {
            progress.setVisibility(View.GONE);
            if (!dataDisplaying & isAdded())
                Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
        }
    };

}
