/*
 * Helpers for form screens: filling a spinner and preselecting its stored value, setting up the
 * action bar, and picking a birthday with a date dialog. The spinner's tag, compared with the key
 * constants from SharedPreferenceHelper, decides which stored value to preselect. The birthday
 * dialog starts from the date in the text view, and on confirmation writes the same formatted text
 * to the view and to the given user. updateLabel and onBirthClick use one pattern, so a date
 * written by one is parsed by the other on the next click.
 */
package com.solvalin.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvalin.App;
import com.solvalin.R;
import com.solvalin.model.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UiUtils {
    /**
     * Items are added in array order, and selection is by matching text: a stored weight "70"
     * selects the item "70".
     */
    public static void spinnerInitialize(Spinner spinner, String[] spinnerList) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item_single_line);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown_single_line);
        spinnerAdapter.addAll(spinnerList);
        spinner.setAdapter(spinnerAdapter);
        String prefString = "";
        // equals compares against the tag object, so the tag must be the same key string.
        if (SharedPreferenceHelper.KEY_GENDER.equals(spinner.getTag())) {
            prefString = SharedPreferenceHelper.getGender(App.getContext());
            // Only the female constant maps to the female label; any other gender, including none
            // stored, maps to the male label.
            if (User.GENDER_FEMALE.equals(prefString)) {
                prefString = App.getContext().getString(R.string.gender_female);
            }else {
                prefString = App.getContext().getString(R.string.gender_male);
            }
        } else if (SharedPreferenceHelper.KEY_ETHNICITY.equals(spinner.getTag())) {
            prefString = SharedPreferenceHelper.getEthnicity(App.getContext());

        } else if (SharedPreferenceHelper.KEY_WEIGHT_INTEGER.equals(spinner.getTag())) {
            prefString = SharedPreferenceHelper.getWeightInteger(App.getContext());

        } else if (SharedPreferenceHelper.KEY_HEIGHT_INTEGER.equals(spinner.getTag())) {
            prefString = SharedPreferenceHelper.getHeightInteger(App.getContext());
        }
        // Weight, height and ethnicity are null when not stored, and then the first item is
        // selected.
        if (prefString != null) {
            spinner.setSelection(spinnerAdapter.getPosition(prefString));
        } else {
            spinner.setSelection(0);
        }
    }

    /**
     * A null action bar is left untouched. titleResId is used only when showTitle is set, and
     * upIndicator only when showUpAsIndicator is set.
     */
    public static void setupActionBar(ActionBar actionBar, boolean display, boolean showTitle, int titleResId, boolean showUpAsIndicator, int upIndicator) {
        if (actionBar != null) {
            if (!display) {
                actionBar.hide();
            } else {
                if (showUpAsIndicator) {
                    actionBar.setHomeAsUpIndicator(upIndicator);
                }
                if (showTitle) {
                    actionBar.setTitle(titleResId);
                }
                actionBar.setDisplayShowTitleEnabled(showTitle);
                actionBar.setDisplayHomeAsUpEnabled(showUpAsIndicator);
                actionBar.show();
            }
        }
    }

    public static void onBirthClick(View v, Context context, User user) {
        final TextView innerView = (TextView) v;
        final Calendar myCalendar = Calendar.getInstance();
        String historyDate;
        // The view must be a TextView. Its text is used as the start date unless it is empty or
        // still shows the hint.
        if (!TextUtils.isEmpty(innerView.getText().toString())
                && !context.getString(R.string.birthday_hint).equals(innerView.getText().toString())) {
            historyDate = innerView.getText().toString();
        } else {
            // The default is parsed with the date_format_trend_send pattern below, so it must be
            // written in that pattern.
            historyDate = "01.01.1990";
        }
        Date date = CommonUtils.convertFromStringToDate(historyDate, context.getString(R.string.date_format_trend_send));
        myCalendar.setTime(date);
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months count from 0, like Calendar.MONTH, so monthOfYear is stored as
                // it is; the same holds for the month passed to the dialog below.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(innerView, myCalendar, context, user);
            }

        };
        DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, dateListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * When a user is given, it gets the same text as the label, so a later save of the user stores
     * the birthday in the pattern onBirthClick parses.
     */
    private static void updateLabel(TextView v, final Calendar myCalendar, Context context, User user) {
        String myFormat = context.getString(R.string.date_format_trend_send);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        if (user != null) {
            user.setBirthDate(sdf.format(myCalendar.getTime()));
        }
        v.setText(sdf.format(myCalendar.getTime()));
    }
}
