/*
 * Checks MainActivity's pager tabs against data built on the server: trends at position 0, score
 * and BMI averages at 1 and 2, and my treatments at 3. setUser sends weight, height and birth
 * date, and upload sends a generated striped JPEG for the server to score. setEntryDates rewrites
 * the dates the server keeps for each entry, through reflection. Chart contents are read through
 * the field helper, which reaches private fields of the chart classes. page finds each tab by the
 * tag FragmentPagerAdapter gives it. Most checks go through waitFor because the tabs load their
 * data asynchronously.
 */
package com.solvalin;

import static com.solvalin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.solvalin.custom.SimpleValueFormatter;
import com.solvalin.fragment.dialog.ExplanationGraphsDialog;
import com.solvalin.fragment.dialog.ExplanationScoreDialog;
import com.solvalin.model.Average;
import com.solvalin.model.BioData;
import com.solvalin.model.PhotoResult;
import com.solvalin.model.Score;
import com.solvalin.model.Treatment;
import com.solvalin.model.User;
import com.solvalin.request.AddTreatmentRequest;
import com.solvalin.request.AveragesRequest;
import com.solvalin.request.PhotoUploadRequest;
import com.solvalin.request.TreatmentUpdateRequest;
import com.solvalin.request.UserUpdateRequest;
import com.solvalin.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The main screen's trend, averages and my-treatments tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The application context that requests and the stored-user helpers are given.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each test needs the server running before sign-in and any request.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void trendsShowTheLastEntryOfEachDayInDateOrder() throws Exception {
        User user = TestSupport.signIn("trendsShowTheLastEntryOfEachDayInDateOrder", true);
        // Each stripe width gives a different image, so the four uploads differ.
        int[] stripes = {40, 20, 10, 80};
        Score[] scores = new Score[4];
        for (int i = 0; i < 4; i++) {
            // BMI is weight over height in metres squared: for i = 1, 84 / (2.0 × 2.0) = 21.
            setUser(80 + 4 * i, 200, null); // BMI 20, 21, 22, 23
            scores[i] = upload(stripes[i]).getScore();
        }
        // Uploaded in this order: day -20, day -1, day -3 at 18:00, day -3 at 08:00.
        LocalDate today = LocalDate.now();
        // The dates go to the entries in upload order, so entry 3 is the earlier of the two on day
        // -3.
        setEntryDates(user.getId(), today.minusDays(20) + "T12:00:00.000", today.minusDays(1) + "T09:00:00.000",
                today.minusDays(3) + "T18:00:00.000", today.minusDays(3) + "T08:00:00.000");
        Activity main = TestSupport.startActivity(new Intent(context, MainActivity.class));
        View view = page(main, 0).getView();
        LineChart score = view.findViewById(R.id.line_chart_score);
        LineChart bmi = view.findViewById(R.id.line_chart_bmi);
        waitFor(() -> score.getData() != null && bmi.getData() != null);

        // Week: the two entries of day -3 give its later one, then day -1.
        assertEquals(Arrays.asList("", day(today.minusDays(3)), day(today.minusDays(1)), ""), field(score.getData(), "xVals"));
        assertEquals(Arrays.asList(scores[2].getTotal(), scores[1].getTotal()), values(score));
        assertEquals(Arrays.asList(22f, 21f), values(bmi));
        Entry last = entries(score).get(1);
        // The entry for day -1 has x index 2, because label 0 is the empty padding.
        assertEquals(2, last.getXIndex());
        MarkerView marker = (MarkerView) field(score, "markerView");
        // The score marker's forehead text must be the upload's forehead value put through
        // SimpleValueFormatter.
        marker.refreshContent(last, null);
        assertEquals(new SimpleValueFormatter().getFormattedValue(scores[1].getForehead()),
                ((TextView) marker.findViewById(R.id.forehead)).getText().toString());
        marker = (MarkerView) field(bmi, "markerView");
        marker.refreshContent(entries(bmi).get(1), null);
        // The BMI marker shows the weight of that entry, 84 kg, from the upload with i = 1.
        assertEquals("84 kg", ((TextView) marker.findViewById(R.id.weight)).getText().toString());

        // The data object is kept before each click, so the wait notices new chart data and not
        // the old one. Month and year both reach day -20, giving scores[0], scores[2], scores[1]
        // in date order.
        for (int id : new int[]{R.id.month, R.id.year}) {
            Object before = score.getData();
            view.findViewById(id).performClick();
            waitFor(() -> score.getData() != before);
            assertEquals(Arrays.asList(scores[0].getTotal(), scores[2].getTotal(), scores[1].getTotal()), values(score));
            assertEquals(Arrays.asList(20f, 22f, 21f), values(bmi));
        }
    }

    @Test
    public void averagesFollowTheServerCategoriesWithTheOwnBarStacked() throws Exception {
        // A 1 January birthday makes the age equal to the year difference on any day of the year.
        int year = LocalDate.now().getYear();
        TestSupport.signIn("averagesFollowTheServerCategoriesYoung", true);
        setUser(60, 170, "01.01." + (year - 15)); // age category 10, left out of the chart
        TestSupport.signIn("averagesFollowTheServerCategoriesPeer", true);
        // 121 / 4 = 30.25 at age 34 gives category 30 a server average from another user.
        setUser(121, 200, "01.01." + (year - 34)); // BMI 30.25, age category 30
        upload(40);
        TestSupport.signIn("averagesFollowTheServerCategoriesWithTheOwnBarStacked", true);
        // 80 / 4 = 20 at age 35 puts this user's own bar in the same category 30.
        setUser(80, 200, "01.01." + (year - 35)); // BMI 20, age category 30
        upload(10);
        User me = TestSupport.serverUser();
        // The stored user must carry the own score and BMI that the stacked bars use.
        SharedPreferenceHelper.saveUser(context, me);
        Activity main = TestSupport.startActivity(new Intent(context, MainActivity.class));
        BarChart scores = page(main, 1).getView().findViewById(R.id.bar_chart);
        BarChart bmis = page(main, 2).getView().findViewById(R.id.bar_chart);
        waitFor(() -> scores.getData() != null && bmis.getData() != null);
        // The averages are fetched directly to compare. They must include category 10 to show that
        // the chart leaves it out.
        List<Average> server = new AveragesRequest(context, null).executeSync().body();
        assertTrue(server.stream().anyMatch(average -> average.getAgeCat() == 10));

        for (BarChart chart : new BarChart[]{scores, bmis}) {
            boolean score = chart == scores;
            float mine = score ? me.getCurrentScore().getTotal() : me.getBioData().getBmi();
            List<?> labels = (List<?>) field(chart.getData(), "xVals");
            List<?> bars = (List<?>) field(chart.getData().getDataSets().get(0), "yVals");
            // bar counts only the categories shown, so it stays aligned with labels and bars while
            // categories below 20 are skipped.
            int bar = 0;
            boolean stacked = false;
            for (Average average : server) {
                if (average.getAgeCat() < 20) {
                    continue;
                }
                float value = score ? average.getAvgScore() : average.getAvgBmi();
                // The label is the category and its upper end, e.g. 30 gives "30-39".
                assertEquals(average.getAgeCat() + "-" + (average.getAgeCat() + 9), labels.get(bar));
                float[] parts = (float[]) field(bars.get(bar), "vals");
                if (average.getAgeCat() == 30) {
                    // The user's value and the category's average split the bar.
                    assertEquals(Math.min(value, mine), parts[0], 0.01f);
                    assertEquals(Math.max(value, mine), parts[0] + parts[1], 0.01f);
                    stacked = true;
                } else {
                    // Bars for other categories are single values, with no parts array.
                    assertNull(parts);
                    assertEquals(value, ((Entry) bars.get(bar)).getVal(), 0.01f);
                }
                bar++;
            }
            // There are exactly as many labels as categories shown, so no extra bar is added for
            // the own value.
            assertEquals(bar, labels.size());
            assertTrue(stacked);
        }
    }

    @Test
    public void averagesWithoutOwnScoreStackOnlyTheBmiBar() throws Exception {
        TestSupport.signIn("averagesWithoutOwnScoreStackOnlyTheBmiBar", true);
        // 59 until tomorrow, and alone in the category 50-59: the average is the user's own BMI.
        String birthday = LocalDate.now().plusDays(1).minusYears(60).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        setUser(90, 200, birthday); // BMI 22.5
        // No photo is uploaded, so there is no own score and the score chart stacks nothing.
        SharedPreferenceHelper.saveUser(context, TestSupport.serverUser());
        Activity main = TestSupport.startActivity(new Intent(context, MainActivity.class));
        BarChart scores = page(main, 1).getView().findViewById(R.id.bar_chart);
        BarChart bmis = page(main, 2).getView().findViewById(R.id.bar_chart);
        waitFor(() -> scores.getData() != null && bmis.getData() != null);
        assertEquals(0, stackedBars(scores).size());
        List<float[]> stacked = stackedBars(bmis);
        assertEquals(1, stacked.size());
        // Equal values: the user's part, and a thin one of about 0.1 on it.
        assertEquals(22.5f, stacked.get(0)[0], 0.01f);
        // The user's BMI of 22.5 equals the average, so the second part is the thin 0.1 that
        // brings the top to 22.6.
        assertEquals(22.6f, stacked.get(0)[0] + stacked.get(0)[1], 0.01f);
    }

    @Test
    public void trendsOfAnIntervalWithoutEntriesClearTheCharts() throws Exception {
        User user = TestSupport.signIn("trendsOfAnIntervalWithoutEntriesClearTheCharts", true);
        // 80 / 4 gives a BMI of 20 for the single entry.
        setUser(80, 200, null);
        Score score = upload(20).getScore();
        setEntryDates(user.getId(), LocalDate.now().minusDays(20) + "T12:00:00.000");
        Activity main = TestSupport.startActivity(new Intent(context, MainActivity.class));
        View view = page(main, 0).getView();
        LineChart chart = view.findViewById(R.id.line_chart_score);
        // The month view includes day -20, so its one score is shown.
        view.findViewById(R.id.month).performClick();
        waitFor(() -> chart.getData() != null);
        assertEquals(Arrays.asList(score.getTotal()), values(chart));
        view.findViewById(R.id.week).performClick();
        // The week view has no entries. Once loading ends, both charts must be cleared to null
        // rather than keep the month's data.
        waitFor(() -> view.findViewById(android.R.id.progress).getVisibility() == View.GONE);
        assertNull(chart.getData());
        assertNull(((LineChart) view.findViewById(R.id.line_chart_bmi)).getData());
    }

    @Test
    public void bmiOfAUserWithoutHeightStaysZero() throws Exception {
        User user = TestSupport.signIn("bmiOfAUserWithoutHeightStaysZero", true);
        // A height of 0 leaves no BMI to compute.
        setUser(80, 0, null);
        upload(20);
        upload(40);
        // Both entries fall inside the week, so the BMI chart shows two points.
        setEntryDates(user.getId(), LocalDate.now().minusDays(2) + "T12:00:00.000", LocalDate.now().minusDays(1) + "T12:00:00.000");
        SharedPreferenceHelper.saveUser(context, TestSupport.serverUser());
        Activity main = TestSupport.startActivity(new Intent(context, MainActivity.class));
        LineChart bmi = page(main, 0).getView().findViewById(R.id.line_chart_bmi);
        waitFor(() -> bmi.getData() != null);
        assertEquals(Arrays.asList(0f, 0f), values(bmi));
        // With both values at 0, the left axis maximum must also be 0.
        assertEquals(0f, (Float) field(bmi.getAxisLeft(), "axisMaxValue"), 0f);
    }

    @Test
    public void myTreatmentsReachTheServerAndDeleteRemovesTheRow() throws Exception {
        TestSupport.signIn("myTreatmentsReachTheServerAndDeleteRemovesTheRow", true);
        new AddTreatmentRequest(context, null, "Day cream").executeSync();
        new AddTreatmentRequest(context, null, "Night oil").executeSync();
        new AddTreatmentRequest(context, null, "Eye gel").executeSync();
        // The third treatment is sent through TreatmentUpdateRequest. The wait below expects its
        // type to be "D" after row 1 is changed.
        new TreatmentUpdateRequest(context, null, serverTreatments().get(2), true).executeSync();
        SharedPreferenceHelper.saveUser(context, TestSupport.serverUser());
        // With the watched flag set, main opens the score explanation in the "dialog" tag.
        // next_button moves on to the graphs explanation and clears the flag.
        SharedPreferenceHelper.saveGetStartedWatched(context, true);
        Activity main = TestSupport.startActivity(new Intent(context, MainActivity.class));
        View view = page(main, 3).getView();
        assertTrue(main.getFragmentManager().findFragmentByTag("dialog") instanceof ExplanationScoreDialog);
        view.findViewById(R.id.next_button).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialog") instanceof ExplanationGraphsDialog);
        assertFalse(SharedPreferenceHelper.isGetStartedWatched(context));
        // A second start, with the flag now cleared, shows no dialog and hides the next button
        // row.
        Activity again = TestSupport.startActivity(new Intent(context, MainActivity.class));
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
        assertEquals(View.GONE, page(again, 3).getView().findViewById(R.id.next_button_wrapper).getVisibility());

        RecyclerView list = view.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 is switched to night and given 6 weeks, confirmed with IME_ACTION_DONE. The server
        // must then show it as "N" with period 6 while row 2 stays "D".
        row(list, 1).findViewById(R.id.treatment_night).performClick();
        EditText weeks = row(list, 1).findViewById(R.id.treatment_usage_time);
        weeks.setText("6");
        weeks.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> {
            List<Treatment> held = serverTreatments();
            return "N".equals(held.get(1).getType()) && "D".equals(held.get(2).getType()) && held.get(1).getPeriod() == 6;
        });

        // The rows move up onto the treatments below; that sends no day/night over them.
        row(list, 0).findViewById(R.id.treatment_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // After the first row is deleted, "Night oil" moves to row 0.
        assertEquals("Night oil", ((TextView) row(list, 0).findViewById(R.id.treatment_description)).getText().toString());
        // After pending work runs, the server must still hold two treatments with the first one
        // "N". This shows the rebinding of moved rows sent no type change.
        TestSupport.settle();
        assertEquals(2, serverTreatments().size());
        assertEquals("N", serverTreatments().get(0).getType());

        // Add: the picker's RESULT_OK for 7001 reaches the tab over ActivityResultBus.
        view.findViewById(R.id.add_treatment).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TreatmentActivity.class.getName(), picker.intent.getComponent().getClassName());
        // TreatmentActivity itself is not run, so the treatment is added on the server directly
        // before the picker's RESULT_OK makes the tab reload.
        new AddTreatmentRequest(context, null, "Serum").executeSync();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View serum = row(list, 2);
        assertEquals("Serum", ((TextView) serum.findViewById(R.id.treatment_description)).getText().toString());

        // The session has ended: a day/night change the server refuses is told.
        SharedPreferenceHelper.saveSessionString(context, "sid=ended;");
        // Changing the new row's day/night with the ended session must show the refusal toast.
        serum.findViewById(R.id.treatment_night).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Not signed in"));
    }

    /** The row at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // A view holder exists only after layout has placed the row, so the test scrolls to it and
        // waits for the holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Fragment page(Activity activity, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // each tab is found only after the pager has attached it.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private void setUser(float weight, float height, String birthDate) {
        // A new User carries only these fields. With both SI flags true, weight is sent in kg and
        // height in cm.
        User user = new User();
        user.setGuide(false);
        user.setBirthDate(birthDate);
        user.setBioData(new BioData());
        user.getBioData().setWeight(weight);
        user.getBioData().setHeight(height);
        user.setWeightSI(true);
        user.setHeightSI(true);
        new UserUpdateRequest(context, user, null).executeSync();
    }

    private PhotoResult upload(int stripe) throws Exception {
        // A 160 × 160 image of vertical bands, each stripe pixels wide. With stripe 40, x 0–39 is
        // white, 40–79 black, 80–119 white and 120–159 black.
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) {
                image.setRGB(x, y, x / stripe % 2 == 0 ? 0xffffff : 0);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        // The JPEG is uploaded with a blocking request, and the reply body holds the server's
        // score.
        return new PhotoUploadRequest(context, jpeg.toByteArray(), null).executeSync().body();
    }

    /** The parts of each stacked bar. */
    private static List<float[]> stackedBars(BarChart chart) throws Exception {
        List<float[]> stacked = new ArrayList<>();
        for (Object bar : (List<?>) field(chart.getData().getDataSets().get(0), "yVals")) {
            // Plain bars have a null parts array, so only stacked ones are collected.
            if (field(bar, "vals") != null) {
                stacked.add((float[]) field(bar, "vals"));
            }
        }
        return stacked;
    }

    private List<Treatment> serverTreatments() {
        return TestSupport.serverUser().getTreatments();
    }

    private static String day(LocalDate date) {
        // Formats the date as the chart's x labels do, e.g. 5 March as "05.03".
        return date.format(DateTimeFormatter.ofPattern("dd.MM"));
    }

    @SuppressWarnings("unchecked")
    private static List<Entry> entries(LineChart chart) throws Exception {
        // Only the first data set is read, which is where each chart keeps its values.
        return (List<Entry>) field(chart.getData().getDataSets().get(0), "yVals");
    }

    private static List<Float> values(LineChart chart) throws Exception {
        List<Float> values = new ArrayList<>();
        for (Entry entry : entries(chart)) {
            values.add(entry.getVal());
        }
        return values;
    }

    /** A field the chart stand-ins keep but do not expose. */
    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, so the loop walks up the
        // superclasses. Once the class with no superclass has been checked, it throws the last
        // NoSuchFieldException.
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * The stand-in server dates every entry now and has no call to change that, so the dates are
     * set in its memory: in the ApiStubServer class that started it (its threads' class loader).
     */
    @SuppressWarnings("unchecked")
    private static void setEntryDates(String userId, String... dates) throws Exception {
        // The loader of the thread named "api-stub" is taken, and the last such thread wins. If
        // there is none, the loader stays null and Class.forName searches only the bootstrap
        // loader.
        ClassLoader loader = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("api-stub")) {
                loader = thread.getContextClassLoader();
            }
        }
        Field field = Class.forName("stubserver.ApiStubServer", true, loader).getDeclaredField("entries");
        field.setAccessible(true);
        // The static map is keyed by user id, and the test fails if the user has no entries.
        List<Object> entries = ((Map<String, List<Object>>) field.get(null)).get(userId);
        assertNotNull(entries);
        // dates[i] becomes the "date" property of entry i, in the order the server stored them.
        // Passing more dates than there are entries throws IndexOutOfBoundsException.
        for (int i = 0; i < dates.length; i++) {
            entries.get(i).getClass().getMethod("addProperty", String.class, String.class).invoke(entries.get(i), "date", dates[i]);
        }
    }
}
