/*
 * Stores the app's settings, session and cached user data in one private preferences file, through
 * static methods that open it by name on every call. The user is kept as JSON written and read by
 * GsonHelper, treatments and trends as JSON array text parsed into fixed-size lists, and the photo
 * as a string made by BitmapHelper. The cookie string that OkHttpHelper's interceptors write after
 * login and read before each request also lives here. Writes of the session, user, save date and
 * login flag, and clearing, use commit and finish before returning. The other writes use apply and
 * reach disk later.
 */
package com.solvalin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solvalin.model.BioData;
import com.solvalin.model.Score;
import com.solvalin.model.Treatment;
import com.solvalin.model.Trend;
import com.solvalin.model.User;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SharedPreferenceHelper {
    private static final String TAG = SharedPreferenceHelper.class.getSimpleName();

    private static final String PREF_NAME = "solvalin";
    /**
     * Holds a string set read by getSession. It is a different entry from KEY_SESSION_STRING,
     * which holds the cookie text.
     */
    private static final String KEY_SESSION = "session";

    /**
     * UiUtils matches these public keys against view tags. Gender and ethnicity are not stored
     * under their own keys in this class; they are read from the stored user.
     */
    public static final String KEY_FIRST_LAUNCH = "first launch";
    public static final String KEY_GET_STARTED_WATCHED = "first GET_STARTED_WATCHED";

    public static final String KEY_USER = "user";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_SAVE_DATE = "save date";
    public static final String KEY_TREATMENTS = "treatments";
    public static final String KEY_TREATMENT = "treatment";
    public static final String KEY_TRENDS = "trends";
    public static final String KEY_CURRENT_BMI = "current bmi";
    public static final String KEY_CURRENT_SCORE = "current score";
    public static final String KEY_CUSTOM_TREATMENT = "treatment custom";
    public static final String KEY_WEIGHT_INTEGER = "weightInteger";
    public static final String KEY_HEIGHT_INTEGER = "heightInteger";
    public static final String KEY_ETHNICITY = "ethnicity";
    public static final String KEY_LOGIN_SUCCESSFUL = "login successful";
    public static final String KEY_GENDER = "gender";

    private static final String KEY_SESSION_STRING = "session string";

    private SharedPreferenceHelper() {

    }

    /**
     * MODE_PRIVATE keeps the file to this app. Every method here goes through this call, so they
     * all share one file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveSessionString(Context context, String session) {
        SharedPreferences preferences = getPreferences(context);
        // commit blocks the calling thread until the cookie string is written; when the response
        // interceptor calls this, that thread is the network call's thread.
        preferences.edit().putString(KEY_SESSION_STRING, session).commit();
    }

    public static String getSessionString(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Null when no login has saved cookies yet; AddCookiesInterceptor turns that into an empty
        // header.
        return preferences.getString(KEY_SESSION_STRING, null);
    }

    /**
     * Removes every key, including the cookies and the first-launch flag, so afterwards
     * isFirstLaunch and isEmpty both return true.
     */
    public static void clearSharedPreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().commit();
    }

    public static Set<String> getSession(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Returns null when no set is stored under this key.
        return preferences.getStringSet(KEY_SESSION, null);
    }

    public static void saveUser(Context context, User user) {
        String userSerialized = null;
        // A null user is written as a null string, which SharedPreferences treats as removing the
        // key, so the next getUser returns the empty default user.
        if(user != null){
            userSerialized = GsonHelper.getGsonNewInstance(context).toJson(user);
        }
        getPreferences(context).edit().putString(KEY_USER, userSerialized).commit();
    }

    /**
     * Never returns null. When no user is stored, or the stored JSON decodes to null, a new User
     * with empty bio data and score is returned, and it is not saved back.
     */
    public static User getUser(Context context) {
        User user = null;
        String serializeUser = getPreferences(context).getString(KEY_USER, null);
        if (serializeUser != null) {
            user = GsonHelper.getGsonNewInstance(context, User.class).fromJson(serializeUser, User.class);
        }
        // Fall back to an empty user when no user could be read.
        if (user == null) {
            user = new User();
            user.setBioData(new BioData());
            user.setCurrentScore(new Score());
        }
        return user;
    }

    public static void saveTreatments(Context context, String treatments) {
        SharedPreferences preferences = getPreferences(context);
        // Takes JSON text the caller has already serialized. apply updates memory at once and
        // writes to disk in the background.
        preferences.edit().putString(KEY_TREATMENTS, treatments).apply();
    }

    /**
     * Returns null when nothing is stored, or when the text is not a JSON array, because
     * getAsJsonArray then throws the caught IllegalStateException. The list comes from
     * Arrays.asList, so elements can be replaced, but adding or removing throws
     * UnsupportedOperationException.
     */
    public static List<Treatment> getTreatments(Context context) {
        List<Treatment> treatments = null;
        SharedPreferences preferences = getPreferences(context);
        String serializeTreatments = preferences.getString(KEY_TREATMENTS, null);
        if (serializeTreatments != null) {
            try {
                JsonArray array = new JsonParser().parse(serializeTreatments).getAsJsonArray();
                Gson gson = new Gson();
                treatments = Arrays.asList(gson.fromJson(array, Treatment[].class));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return treatments;
    }

    public static void saveSaveDate(Context context, long date) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putLong(KEY_SAVE_DATE, date).commit();
    }

    // Date save only once time in day.
    public static boolean isReadyToSave(Context context) {
        SharedPreferences preferences = getPreferences(context);
        long saveDate = preferences.getLong(KEY_SAVE_DATE, 0);
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. With no saved date the default 0 makes the
        // difference the whole epoch time, so the first check returns true. A date saved 23 hours
        // ago gives false, and one saved 25 hours ago gives true.
        return System.currentTimeMillis() - saveDate > 86400000L;
    }

    public static void saveTrends(Context context, String trends) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(KEY_TRENDS, trends).apply();
    }

    /**
     * Stored like the treatments, but no exception is caught here, so a stored value that is not a
     * JSON array throws to the caller. Returns null when nothing is stored.
     */
    public static List<Trend> getTrends(Context context) {
        List<Trend> trends = null;
        SharedPreferences preferences = getPreferences(context);
        String serializeTrends = preferences.getString(KEY_TRENDS, null);
        if (serializeTrends != null) {
            JsonArray array = new JsonParser().parse(serializeTrends).getAsJsonArray();
            Gson gson = new Gson();
            trends = Arrays.asList(gson.fromJson(array, Trend[].class));
        }
        return trends;
    }

    /**
     * BMI and score are kept as floats apart from the user object, and their getters return 0f
     * when nothing has been saved.
     */
    public static void saveCurrentBMI(Context context, float bmi) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putFloat(KEY_CURRENT_BMI, bmi).apply();
    }

    public static void saveCurrentScore(Context context, float score) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putFloat(KEY_CURRENT_SCORE, score).apply();
    }

    public static float getCurrentBMI(Context context) {
        return getPreferences(context).getFloat(KEY_CURRENT_BMI, 0f);
    }

    public static float getCurrentScore(Context context) {
        return getPreferences(context).getFloat(KEY_CURRENT_SCORE, 0f);
    }

    /**
     * Null when no treatment text has been saved; the custom flag beside it defaults to false.
     */
    public static String getCurrentTreatment(Context context) {
        return getPreferences(context).getString(KEY_TREATMENT, null);
    }

    public static void saveCurrentTreatment(Context context, String treatment) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(KEY_TREATMENT, treatment).apply();
    }

    public static boolean getTreatmentIsCustom(Context context) {
        return getPreferences(context).getBoolean(KEY_CUSTOM_TREATMENT, false);
    }

    public static void saveTreatmentIsCustom(Context context, boolean isCustom){
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_CUSTOM_TREATMENT, isCustom).apply();
    }

    /**
     * Weight and height are stored as the text shown in their spinners, and
     * UiUtils.spinnerInitialize matches that text against the item list to preselect it.
     */
    public static void saveWeightInteger(Context context, String weight) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(KEY_WEIGHT_INTEGER, weight).apply();
    }

    public static void saveHeightInteger(Context context, String height) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(KEY_HEIGHT_INTEGER, height).apply();
    }

    public static String getWeightInteger(Context context) {
        return getPreferences(context).getString(KEY_WEIGHT_INTEGER, null);
    }

    public static String getHeightInteger(Context context) {
        return getPreferences(context).getString(KEY_HEIGHT_INTEGER, null);
    }

    public static String getHeight(Context context) {
        // getUser runs twice here, decoding the stored JSON each time. The value comes from the
        // stored user, or from the empty default user when none is stored, and + "" gives the
        // height's string form.
        return getUser(context) == null ? null : getUser(context).getBioData().getHeight() + "";
    }

    public static String getWeight(Context context) {
        return getUser(context) == null ? null : getUser(context).getBioData().getWeight() + "";
    }

    public static String getBirthday(Context context) {
        // Birthday, gender and ethnicity are read from the stored user, so they change only when
        // saveUser runs.
        return getUser(context) == null ? null : getUser(context).getBirthDate();
    }

    public static String getGender(Context context) {
        return getUser(context) == null ? null : getUser(context).getGender();
    }

    public static String getEthnicity(Context context) {
        return getUser(context) == null ? null : getUser(context).getEthnicity();
    }

    /**
     * Reads any string entry by key and returns null when it is absent. A key holding a non-string
     * value makes getString throw ClassCastException.
     */
    public static String getKey(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, null);
    }

    public static Bitmap getPhoto(Context context) {
        return BitmapHelper.stringToBitmap(getPreferences(context).getString(KEY_PHOTO, null));
    }

    public static byte[] getPhotoStream(Context context) {
        return BitmapHelper.stringToBitmapByteArray(getPreferences(context).getString(KEY_PHOTO, null));
    }

    public static void savePhoto(Context context, Bitmap photo) {
        String photoString = BitmapHelper.bitmapToString(photo);
        // When BitmapHelper cannot turn the photo into a string, the previously saved photo stays
        // in place.
        if (photoString != null) {
            SharedPreferences preferences = getPreferences(context);
            preferences.edit().putString(KEY_PHOTO, photoString).apply();
        }
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so a new install or a cleared file counts as a first launch until
        // saveFirstLaunch(false) is called.
        return getPreferences(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void saveFirstLaunch(Context context, boolean isFirstLaunch) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, isFirstLaunch).apply();
    }

    public static boolean isGetStartedWatched(Context context) {
        return getPreferences(context).getBoolean(KEY_GET_STARTED_WATCHED, false);
    }

    public static void saveGetStartedWatched(Context context, boolean watched) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_GET_STARTED_WATCHED, watched).apply();
    }

    public static boolean isEmpty(Context context) {
        // True only when the file holds no keys at all, as on a new install or after
        // clearSharedPreferences.
        return getPreferences(context).getAll().isEmpty();
    }

    /**
     * Called by OkHttpHelper's response interceptor when a body starts with true or false. commit
     * writes the flag before the response goes on to its caller.
     */
    public static void setLoginSuccessful(Context context, boolean isLoginSuccessful) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_LOGIN_SUCCESSFUL, isLoginSuccessful).commit();
    }

    public static boolean isLoginSuccessful(Context context) {
        // False until a login response has set it.
        return getPreferences(context).getBoolean(KEY_LOGIN_SUCCESSFUL, false);
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference or the
     * listener may stop being called. It fires only for changes to this one file.
     */
    public static void registerChangeListener (Context context, SharedPreferences.OnSharedPreferenceChangeListener changeListener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(changeListener);
    }

    public static void unregisterChangeListener (Context context, SharedPreferences.OnSharedPreferenceChangeListener changeListener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(changeListener);
    }
}
