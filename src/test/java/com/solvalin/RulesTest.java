/*
 * Pins down the rules and error paths that the screen tests depend on. These cover pound–kilogram
 * and centimetre–feet/inch conversions, the bounds and sentinel texts of the input validator, date
 * lists for each interval including a daylight-saving change, and request errors and the session
 * cookie against the test server. They also cover which fields User.updateUser takes from its
 * source and the word-prefix country filter. Helpers build a fresh validator for each check, parse
 * dates in the current default zone, and run one filter pass while waiting for its listener. The
 * date test changes the JVM's default zone and restores it in a finally block.
 */
package com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvalin.adapter.FilterablePicketAdapter;
import com.solvalin.custom.BiometricsValidatorBuilder;
import com.solvalin.enums.ConversionDirection;
import com.solvalin.enums.DateInterval;
import com.solvalin.model.BioData;
import com.solvalin.model.PhotoResult;
import com.solvalin.model.Score;
import com.solvalin.model.Treatment;
import com.solvalin.model.Trend;
import com.solvalin.model.User;
import com.solvalin.model.UserLogin;
import com.solvalin.request.DeleteScoreRequest;
import com.solvalin.request.LoginRequest;
import com.solvalin.request.PhotoUploadRequest;
import com.solvalin.util.BiometricUtils;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import retrofit2.Response;

/**
 * The rules and error paths the jobs rest on: unit conversions, the input validator, date lists,
 * the response envelope and session cookie, the user merge and the country search filter.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void conversionsBothWaysAndBothFeetInchForms() {
        // 100 lb × 0.45359237 = 45.359237 kg; the display form shows only the whole part, "45".
        assertEquals(45.359237f, BiometricUtils.convert("100", ConversionDirection.kg), 1e-4f);
        assertEquals("45", BiometricUtils.convertAndDisplay("100", ConversionDirection.kg));
        // 45 / 0.45359237 ≈ 99.208 lb, so the other direction uses the same factor.
        assertEquals(99.20798f, BiometricUtils.convert("45", ConversionDirection.lbs), 1e-4f);
        // Both "5,10" and 5'10" read as 70 in, and 70 × 2.54 = 177.8 cm.
        assertEquals(177.8f, BiometricUtils.convert("5,10", ConversionDirection.cm), 1e-3f);
        assertEquals(177.8f, BiometricUtils.convert("5'10\"", ConversionDirection.cm), 1e-3f);
        // Feet without inches do not parse as a height, so the result is 0 rather than 152.4.
        assertEquals(0f, BiometricUtils.convert("5", ConversionDirection.cm), 0f);
        // Text and packed float both round the inches (70.9 in = 5'11"); the float keeps two inch digits.
        assertEquals("5'11\"", BiometricUtils.convertAndDisplay("180", ConversionDirection.ft_in));
        assertEquals("5'0\"", BiometricUtils.convertAndDisplay("152.4", ConversionDirection.ft_in));
        assertEquals(5.11f, BiometricUtils.convert("180", ConversionDirection.ft_in), 1e-6f);
        // 154.94 / 2.54 = 61 in, which is 5 ft 1 in; two inch digits give 5.01, not 5.1.
        assertEquals(5.01f, BiometricUtils.convert("154.94", ConversionDirection.ft_in), 1e-6f);
        // Text that is not a number, like a null direction below, yields zero rather than an
        // exception.
        assertEquals(0f, BiometricUtils.convert("abc", ConversionDirection.kg), 0f);
        assertEquals("0", BiometricUtils.convertAndDisplay("100", null));
    }

    @Test
    public void validatorBoundsAndSentinelTexts() {
        // The birthday field holds dd.MM.yyyy, as the date picker writes it.
        assertTrue(valid(v -> v.validateBirthday("01.01.1890")));
        // The accepted range runs from the first day of 1890 up to today: the day before it, a
        // future date, and non-date text all fail.
        assertTrue(valid(v -> v.validateBirthday("25.03.1985")));
        assertFalse(valid(v -> v.validateBirthday("31.12.1889")));
        assertFalse(valid(v -> v.validateBirthday("15.06.2030")));
        assertFalse(valid(v -> v.validateBirthday("Wrong weight integer")));
        // Chained checks only pass together; metric height is accepted from 50 to 250 inclusive,
        // so 49.9 and 250.1 fail.
        assertTrue(valid(v -> v.validateHeight("50").validateHeight("250")));
        assertFalse(valid(v -> v.validateHeight("49.9")));
        assertFalse(valid(v -> v.validateHeight("250.1")));
        // In the feet/inch form the inches must be at most 11, and empty feet fail.
        assertTrue(valid(v -> v.validateHeight("5", "11")));
        assertFalse(valid(v -> v.validateHeight("5", "12")));
        assertFalse(valid(v -> v.validateHeight("", "2")));
        // Weight is accepted from 10 to 500 inclusive, and non-numeric text fails.
        assertTrue(valid(v -> v.validateWeight("10").validateWeight("500")));
        assertFalse(valid(v -> v.validateWeight("9.9")));
        assertFalse(valid(v -> v.validateWeight("500.1")));
        assertFalse(valid(v -> v.validateWeight("heavy")));
        assertTrue(valid(v -> v.validate("Caucasian")));
        // The "Wrong ... Integer" texts count as unset values, as does an empty string.
        assertFalse(valid(v -> v.validate("Wrong Height Integer")));
        assertFalse(valid(v -> v.validate("")));
        TextView shown = new TextView(app);
        TextView unset = new TextView(app);
        shown.setText("72 kg");
        // A field showing "0 KG" counts as unset, so only that view is reported as invalid while
        // "72 kg" passes.
        unset.setText("0 KG");
        BiometricsValidatorBuilder fields = BiometricsValidatorBuilder.newInstance().validate(shown).validate(unset);
        assertFalse(fields.isValid());
        assertEquals(Arrays.asList(unset), fields.getInvalidFields());
    }

    @Test
    public void datesBetweenPerIntervalAndStartAfterEndRefused() throws Exception {
        String day = "dd.MM.yyyy";
        assertEquals(Arrays.asList("01.01.2024", "02.01.2024", "03.01.2024"),
                CommonUtils.listOfDatesBetween(date("01.01.2024 15:00"), date("04.01.2024 10:00"), DateInterval.DAY, day));
        assertEquals(Arrays.asList("01.01.2024", "08.01.2024", "15.01.2024", "22.01.2024"),
                CommonUtils.listOfDatesBetween(date("01.01.2024 09:00"), date("29.01.2024 09:00"), DateInterval.WEEK, day));
        assertEquals(Arrays.asList("01.01.2024", "01.02.2024", "01.03.2024", "01.04.2024", "01.05.2024"),
                CommonUtils.listOfDatesBetween(date("15.01.2024 09:00"), date("10.05.2024 09:00"), DateInterval.MONTH, day));
        assertEquals(Arrays.asList("01.01.2021", "01.01.2022", "01.01.2023", "01.01.2024"),
                CommonUtils.listOfDatesBetween(date("15.06.2021 09:00"), date("10.03.2024 09:00"), DateInterval.YEAR, day));
        // A start later than its end is refused rather than giving an empty list.
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.listOfDatesBetween(
                date("02.01.2024 09:00"), date("01.01.2024 09:00"), DateInterval.DAY, day));

        // Where the clocks go back an hour (27.10.2024 in Berlin), each day comes once and the
        // months go on.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so the worker thread below, and date() called inside it,
        // also parse in Berlin time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertEquals(Arrays.asList("26.10.2024", "27.10.2024", "28.10.2024"),
                    CommonUtils.listOfDatesBetween(date("26.10.2024 09:00"), date("29.10.2024 09:00"), DateInterval.DAY, day));
            // Off the test thread, so that a month loop that never ends fails in seconds.
            assertEquals(Arrays.asList("01.10.2024", "01.11.2024", "01.12.2024"), CompletableFuture.supplyAsync(() ->
                    CommonUtils.listOfDatesBetween(date("15.10.2024 09:00"), date("10.12.2024 09:00"), DateInterval.MONTH, day))
                    .get(10, TimeUnit.SECONDS));
        } finally {
            // Restoring the zone keeps the other tests in the same JVM from parsing in Berlin
            // time.
            TimeZone.setDefault(zone);
        }

        // A copied trend reads its date as the original does.
        Trend trend = new Trend();
        trend.setDateDate(date("26.10.2024 09:00"));
        assertEquals(trend.getDateDate(), new Trend(trend).getDateDate());
    }

    @Test
    public void envelopeUnwrappedErrorsCarriedAndSessionCookieKept() {
        TestSupport.startServer();
        UserLogin login = new UserLogin();
        login.setAccessToken("token");
        login.setUserId("RulesTest-envelope");
        // The login runs synchronously and its unwrapped body is true on success.
        assertTrue(new LoginRequest(app, null, true, login).executeSync().body());
        assertTrue(SharedPreferenceHelper.isLoginSuccessful(app));
        // The session is stored as one sid cookie pair ending in a semicolon.
        assertTrue(SharedPreferenceHelper.getSessionString(app).matches("sid=[^;]+;"));
        // The user id sent with the login becomes the server user's Facebook id.
        assertEquals("RulesTest-envelope", TestSupport.serverUser().getFbId());

        // An empty PhotoResult names no score, so the server answers 404, and its error text
        // reaches message().
        Response<JsonObject> error = new DeleteScoreRequest(app, null, new PhotoResult()).executeSync();
        assertEquals(404, error.code());
        assertTrue(error.message(), error.message().contains("Unknown progress entry"));
        // Three bytes are no image; the server's 500 comes back carrying the fixed text meant for
        // the user.
        Response<PhotoResult> photo = new PhotoUploadRequest(app, new byte[]{1, 2, 3}, null).executeSync();
        assertEquals(500, photo.code());
        assertEquals("Something went wrong with your photo. Please, try to retake it.", photo.message());
    }

    @Test
    public void userMergeKeepsUnsetFieldsAndCopiesUnits() {
        User user = new User();
        user.setId("id");
        user.setFirstName("Ann");
        user.setName("own");
        user.setGuide(false);
        user.setFromInternet(true);
        List<Treatment> treatments = new ArrayList<>();
        user.setTreatments(treatments);
        BioData kept = new BioData();
        kept.setHeight(180);
        user.setBioData(kept);
        user.setHeightSI(false);

        User incoming = new User();
        incoming.setId("");
        incoming.setLastName("Lee");
        incoming.setName("other");
        BioData bio = new BioData();
        bio.setHeightType("ft");
        bio.setWeightType("lb");
        incoming.setBioData(bio);
        Score score = new Score();
        incoming.setCurrentScore(score);
        // The incoming empty id and its missing first name leave the current values; its last name
        // fills the gap, but name stays "own". fromInternet follows the source's default false.
        // Treatments are kept because the source has none, while score and bio data are taken by
        // reference. The "ft" and "lb" types set both SI flags to false.
        user.updateUser(incoming);

        assertEquals("id", user.getId());
        assertEquals("Ann", user.getFirstName());
        assertEquals("Lee", user.getLastName());
        assertEquals("own", user.getName());
        assertFalse(user.isGuide());
        assertFalse(user.isFromInternet());
        assertSame(treatments, user.getTreatments());
        assertSame(score, user.getCurrentScore());
        assertSame(bio, user.getBioData());
        assertFalse(user.isHeightSI() || user.isWeightSI());

        // A source without bio data keeps the bio data but reports SI units.
        user.setBioData(kept);
        user.updateUser(new User());
        assertSame(kept, user.getBioData());
        assertEquals(180f, kept.getHeight(), 0f);
        assertTrue(user.isHeightSI() && user.isWeightSI());
        // The score survives because the source has none.
        assertSame(score, user.getCurrentScore());
    }

    @Test
    public void countryFilterMatchesWordPrefixesIgnoringCase() {
        // The listener writes the filtered count here; -1 means the pass has not finished yet.
        int[] done = {-1};
        FilterablePicketAdapter adapter = new FilterablePicketAdapter(app, count -> done[0] = count);
        // "kI" matches the start of "Kingdom" and of "Kiribati" regardless of case. "mal" matches
        // Mali but not Somalia, where it sits mid-word. "ngdom" starts no word.
        assertEquals(Arrays.asList("United Kingdom", "Kiribati"), filter(adapter, done, "kI"));
        assertEquals(Arrays.asList("Mali"), filter(adapter, done, "mal"));
        assertEquals(Arrays.asList(), filter(adapter, done, "ngdom"));

        // A listener set after the filter exists is the one told.
        FilterablePicketAdapter late = new FilterablePicketAdapter(app);
        // Building the filter before a listener is set checks that the filter does not hold on to
        // the listener it was created with.
        late.getFilter();
        late.setFilterListener(count -> done[0] = count);
        assertEquals(Arrays.asList("Mali"), filter(late, done, "mal"));
    }

    private static boolean valid(UnaryOperator<BiometricsValidatorBuilder> checks) {
        // Each check starts from a new builder, so no failure carries over between asserts.
        return checks.apply(BiometricsValidatorBuilder.newInstance()).isValid();
    }

    private static Date date(String text) {
        try {
            // Parsing uses the default zone at call time, which is what the Berlin block relies
            // on.
            return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(text);
        } catch (java.text.ParseException e) {
            // A malformed date string in a test fails it as an assertion error instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Reloads the full list and filters it, as CountryPickerFragment does on each typed text. */
    private static List<String> filter(FilterablePicketAdapter adapter, int[] done, String text) {
        adapter.clear();
        // Each pass starts from the same four names, so its result does not depend on what the
        // previous filter left in the adapter.
        adapter.addAll(Arrays.asList("United Kingdom", "Kiribati", "Mali", "Somalia"));
        // Resetting to -1 keeps the wait from passing on the previous pass's count.
        done[0] = -1;
        adapter.getFilter().filter(text);
        TestSupport.waitFor(() -> done[0] >= 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i));
        }
        return shown;
    }
}
