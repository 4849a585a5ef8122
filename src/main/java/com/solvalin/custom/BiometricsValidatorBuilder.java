/*
 * Accumulates form validation through chained calls that each return the same builder. The text,
 * spinner and view checks reject empty values or entries listed in the validator string-array
 * resource, and the birthday, height and weight checks enforce date or numeric ranges. Any failed
 * check sets a single valid flag to false, and no method sets it back, so isValid() reports
 * whether every chained check passed. Only the TextView check also records which field failed.
 */
package com.solvalin.custom;

import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvalin.App;
import com.solvalin.R;
import com.solvalin.enums.ConversionDirection;
import com.solvalin.util.BiometricUtils;
import com.solvalin.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BiometricsValidatorBuilder {

    private boolean valid = true;
    private List<TextView> invalidFields = new ArrayList<TextView>();

    /**
     * This list is loaded from resources through the application context each time a builder is
     * created, so App.getContext() must already return a context before newInstance is called.
     */
    private List<String> validatorList = Arrays.asList(App.getContext().getResources().getStringArray(R.array.validator));

    public static BiometricsValidatorBuilder newInstance() {
        return new BiometricsValidatorBuilder();
    }

    public BiometricsValidatorBuilder validate(String text) {

        // The text is lowercased before lookup, so it matches only lowercase resource entries;
        // null or empty text fails the check.
        if (TextUtils.isEmpty(text) || validatorList.contains(text.toLowerCase())) {
            setValid(false);
        }

        return this;
    }

    public BiometricsValidatorBuilder validate(Spinner spinner) {

        // The selected item's text is compared exactly as it is, without lowercasing.
        if (TextUtils.isEmpty(spinner.getSelectedItem().toString()) || validatorList.contains(spinner.getSelectedItem().toString())) {
            setValid(false);
        }

        return this;
    }

    public BiometricsValidatorBuilder validate(TextView field) {

        if (TextUtils.isEmpty(field.getText().toString()) || validatorList.contains(field.getText().toString().toLowerCase())) {
            invalidFields.add(field);
            setValid(false);
        }

        return this;
    }

    public BiometricsValidatorBuilder validateBirthday(String date) {

        // The two literal error strings are treated as invalid input, the same as empty text.
        if (TextUtils.isEmpty(date) || "Wrong weight integer".equals(date) || "Wrong height integer".equals(date)) {
            setValid(false);
        }

        try {
            // The date is parsed with the date_format_trend_send pattern and must lie between
            // 1890-01-01 and the current time, bounds included; any exception from parsing is
            // caught and fails the check.
            long selectedDate = CommonUtils.convertFromStringToDate(date, App.getContext().getString(R.string
                    .date_format_trend_send)).getTime();

            long currentDate = System.currentTimeMillis();

            long min_date = CommonUtils.convertFromStringToDate("1890-01-01", App.getContext().getString(R.string
                    .date_format)).getTime();

            if (selectedDate < min_date || selectedDate > currentDate) {
                setValid(false);
            }
        } catch (Exception ignore) {
            setValid(false);
        }

        return this;
    }

    public BiometricsValidatorBuilder validateHeight(String height) {

        if (TextUtils.isEmpty(height) || "Wrong weight integer".equals(height) || "Wrong height integer".equals(height)) {
            setValid(false);
        }

        try {
            // Bounds are inclusive, so "250" passes while "250.5" and "49" fail; text that cannot
            // be parsed throws NumberFormatException and fails.
            if (Float.parseFloat(height) < 50 || Float.parseFloat(height) > 250) {
                setValid(false);
            }
        } catch (Exception ignore) {
            setValid(false);
        }

        return this;
    }

    public BiometricsValidatorBuilder validateHeight(String ft, String inc) {

        if (TextUtils.isEmpty(ft) || "Wrong weight integer".equals(ft) || "Wrong height integer".equals(ft)) {
            setValid(false);
        }

        if (TextUtils.isEmpty(inc) || "Wrong weight integer".equals(inc) || "Wrong height integer".equals(inc)) {
            setValid(false);
        }

        try {
            // For feet "5" and inches "11" this builds "5,11"; if BiometricUtils.convert throws on
            // that string, the check fails.
            String height_str = ft + "," + inc;
            // Conversion is only done to check that the input can be parsed
            BiometricUtils.convert(height_str, ConversionDirection.cm);

            // Inches above 11 fail, so "11" passes while "11.5" and "12" fail.
            if (Float.parseFloat(inc) > 11) {
                setValid(false);
            }
        } catch (Exception ignore) {
            setValid(false);
        }

        return this;
    }


    public BiometricsValidatorBuilder validateWeight(String weight) {

        if (TextUtils.isEmpty(weight) || "Wrong weight integer".equals(weight) || "Wrong height integer".equals(weight)) {
            setValid(false);
        }

        try {
            // The range 10 to 500 is inclusive, so "9.9" fails and "500" passes.
            if (Float.parseFloat(weight) < 10 || Float.parseFloat(weight) > 500) {
                setValid(false);
            }
        } catch (Exception ignore) {
            setValid(false);
        }

        return this;
    }


    public boolean isValid() {
        return valid;
    }

    /**
     * Holds only the fields rejected by validate(TextView), in call order; a field that fails
     * twice is added twice.
     */
    public List<TextView> getInvalidFields() {
        return invalidFields;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }
}
