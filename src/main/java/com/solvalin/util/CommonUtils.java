/*
 * Static helpers for dates and the Android UI: parsing and formatting dates, the soft keyboard,
 * screen and camera aspect ratios, the status bar height, a connectivity check, and lists of dates
 * at day, week, month or year steps. The screen and network helpers reach system services through
 * App.getContext(), so that context must exist when they run. listOfDatesBetween changes the Date
 * objects passed to it, so callers that reuse them see the new times.
 */
package com.solvalin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solvalin.App;
import com.solvalin.enums.DateInterval;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    public static Date convertFromStringToDate(String dateString, String formatOfDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatOfDate, Locale.getDefault());
        // The current time is the fallback, so empty text, or text that does not match the
        // pattern, returns now instead of null. A parse failure is only printed.
        Date date = new Date();
        try {
            if (!TextUtils.isEmpty(dateString))
                date = sdf.parse(dateString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public static String convertFromDateToString(Date date, String formatOfDate) {
        // date must not be null. Its millisecond value is formatted in the default locale and time
        // zone.
        return new SimpleDateFormat(formatOfDate, Locale.getDefault()).format(date.getTime());
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The focused view supplies the window token. With no focused view or no token,
            // nothing is hidden.
            if (inputMethodManager != null & activity.getCurrentFocus() != null) {
                if (activity.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    public static void hideSoftKeyboardForView(Activity activity, View view) {
        // Unlike hideSoftKeyboard, neither activity nor view is checked for null, and the token
        // comes from the given view, not the focused one.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is toggled rather than shown directly. SHOW_FORCED is the flag used when it
        // opens and HIDE_IMPLICIT_ONLY when it closes.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * true gives the long side over the short side, at least 1; false gives the short side over
     * the long, at most 1. A 1080 x 1920 screen gives 1.778 or 0.5625 in either orientation.
     */
    public static float getScreenAspectRatio(boolean isWidthHeight) {
        Point screenDimensions = getScreenPointDimens();
        if (isWidthHeight) {
            if (screenDimensions.y > screenDimensions.x) {
                return (float) screenDimensions.y / screenDimensions.x;
            } else {
                return (float) screenDimensions.x / (float) screenDimensions.y;
            }
        } else {
            if (screenDimensions.y < screenDimensions.x) {
                return (float) screenDimensions.y / screenDimensions.x;
            } else {
                return (float) screenDimensions.x / (float) screenDimensions.y;
            }
        }
    }

    public static Point getScreenPointDimens() {
        Point screenDimensions = new Point();
        WindowManager winManager = ((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE));
        winManager.getDefaultDisplay().getSize(screenDimensions);
        return screenDimensions;
    }

    /**
     * Same rule as getScreenAspectRatio for a camera size: 1920 x 1080 gives 1.778 for true and
     * 0.5625 for false.
     */
    public static float getRatioOfSize(Camera.Size size, boolean isWidthHeight) {
        if (isWidthHeight) {
            if (size.width > size.height) {
                return (float) size.width / size.height;
            } else {
                return (float) size.height / size.width;
            }
        } else {
            if (size.width < size.height) {
                return (float) size.width / size.height;
            } else {
                return (float) size.height / size.width;
            }
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        // The height is read as the top edge of the decor view's visible display frame.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }


    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. No active network gives false.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Both input dates are changed in place, the start to 12:00:01 and the end to 00:00:01 of
     * their day. Callers keep the changed objects. Stepping from noon, an hour gained or lost to
     * daylight saving stays within the day. A start after the end throws. Equal dates still
     * yield one entry because of the do-while. A null interval throws at the switch.
     */
    public static ArrayList<String> listOfDatesBetween(Date startDate, Date endDate, DateInterval dateInterval, String formatOfDate) {
        // The check uses the times as passed in, so a start at 18:00 and an end at 09:00 on the
        // same day throws.
        if (startDate.after(endDate)) {
            throw new IllegalArgumentException("End date should be grater or equal to start date");
        } else {
            startDate.setHours(12);
            startDate.setMinutes(0);
            startDate.setSeconds(1);
            endDate.setHours(0);
            endDate.setMinutes(0);
            endDate.setSeconds(1);

            ArrayList<String> resultList = new ArrayList<>();
            long startDateTime = startDate.getTime();
            long endDateTime = endDate.getTime();
            long increaseTime = 31622400000L;
            switch (dateInterval) {
                case DAY:
                    increaseTime = 24 * 60 * 60 * 1000L;     //1 day  = 24h * 60min * 60sec * 1000millisec
                    break;
                case WEEK:
                    increaseTime = 7 * 24 * 60 * 60 * 1000L; //1 week = 7d  * 24h * 60min * 60sec * 1000millisec
                    break;
                case MONTH:
                    // From the 1st, 31 days always land in the next month, since no month is
                    // longer. The loop then snaps back to that month's 1st: February 1 in a 28-day
                    // year steps to March 4, then to March 1.
                    increaseTime = 31 * 24 * 60 * 60 * 1000L; //max days in month is 31
                    break;
                case YEAR:
                    // 366 days from January 1 land on January 1 or 2 of the next year, which the
                    // loop snaps to January 1.
                    increaseTime = 366 * 24 * 60 * 60 * 1000L; //max days in year is 366
                    break;
            }
            Date tempDate = new Date(startDateTime);
            do {
                // The first pass also moves the start back to the 1st of its month or year, so a
                // start on March 15 gives a first MONTH entry for March 1.
                switch (dateInterval) {
                    case MONTH: {
                        tempDate = new Date(startDateTime);
                        tempDate.setDate(1);
                        tempDate.setHours(12);
                        tempDate.setMinutes(0);
                        tempDate.setSeconds(1);
                        startDateTime = tempDate.getTime();
                        break;
                    }
                    case YEAR: {
                        tempDate = new Date(startDateTime);
                        tempDate.setMonth(0);
                        tempDate.setDate(1);
                        tempDate.setHours(12);
                        tempDate.setMinutes(0);
                        tempDate.setSeconds(1);
                        startDateTime = tempDate.getTime();
                        break;
                    }
                    default:
                        break;
                }
                resultList.add(new SimpleDateFormat(formatOfDate, Locale.getDefault()).format(startDateTime));
                startDateTime += increaseTime;
            } while (startDateTime < endDateTime);
            return resultList;
        }
    }

    /**
     * Moves now forward when isUp and back otherwise, by fixed spans of 1, 7, 31 or 366 days
     * rather than calendar units. One MONTH back from March 31 lands on the last day of February.
     * An interval no case matches leaves the current time.
     */
    public static Calendar getLastDate(DateInterval dateInterval, boolean isUp) {
        Calendar date = Calendar.getInstance();
        switch (dateInterval) {
            case DAY: {
                date.setTime(new Date(isUp ? date.getTimeInMillis() + 24 * 60 * 60 * 1000L : date.getTimeInMillis() - 24 * 60 * 60 * 1000L));
                break;
            }
            case WEEK: {
                date.setTime(new Date(isUp ? date.getTimeInMillis() + 7 * 24 * 60 * 60 * 1000L : date.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000L));
                break;
            }
            case MONTH: {
                date.setTime(new Date(isUp ? date.getTimeInMillis() + 31 * 24 * 60 * 60 * 1000L : date.getTimeInMillis() - 31 * 24 * 60 * 60 * 1000L));
                break;
            }
            case YEAR: {
                date.setTime(new Date(isUp ? date.getTimeInMillis() + 366 * 24 * 60 * 60 * 1000L : date.getTimeInMillis() - 366 * 24 * 60 * 60 * 1000L));
                break;
            }
        }
        return date;
    }

}
