/*
 * Drives the parameters form through its weight, height, ethnicity and country pickers, then
 * checks what was saved and what the form shows. Each picker is its own activity: open taps a form
 * field and returns whatever activity that tap started, and spin scrolls a wheel picker's wanted
 * value into its middle row and confirms it. Afterwards the stored user, read from shared
 * preferences, holds metric numbers beside the chosen unit names, while the form fields show the
 * chosen units. The height picker is then reopened to check that it restores the imperial selector
 * and the stored value, and that the metric selector swaps in a centimetre list.
 */
package com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solvalin.fragment.GetStartedParametersFragment;
import com.solvalin.model.User;
import com.solvalin.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 7: the pickers opened from the parameters form, their units and the stored user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PickerTest {

    @Test
    public void pickedValuesAreStoredInKgAndCm() {
        // The server runs and a user is signed in before the form opens, because every pick is
        // checked later against the user stored for that sign-in.
        TestSupport.startServer();
        TestSupport.signIn("pickers", false);
        Activity form = TestSupport.startActivity(GetStartedActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), GetStartedParametersFragment.class, new Bundle()));

        Activity picker = open(form, R.id.parameters_weight);
        // The right selector switches the weight wheel to pounds, which is why the row "154"
        // exists and why the stored weight type comes out as "lb".
        picker.findViewById(R.id.right_selector).performClick();
        // 154 lb is stored as 154 × 0.45359237 ≈ 69.85 kg, which the assert below checks to within
        // 0.01.
        spin(picker, "154");
        picker = open(form, R.id.parameters_height);
        picker.findViewById(R.id.right_selector).performClick();
        // 5'0" is 60 in, and 60 × 2.54 = 152.4 cm is the height that should be stored.
        spin(picker, "5'0\"");
        picker = open(form, R.id.parameters_ethnicity);
        ListView list = picker.findViewById(R.id.list_view);
        // Row 3 of the ethnicity list is expected to be "Hispanic", as the stored user shows
        // below.
        shadowOf(list).performItemClick(3);
        picker = open(form, R.id.parameters_country);
        ListView countries = picker.findViewById(R.id.list_view);
        ((EditText) picker.findViewById(R.id.search_selector)).setText("king");
        // Filtering runs off the main thread, so the click waits until "king" has narrowed the
        // list to its single match.
        TestSupport.waitFor(() -> countries.getCount() == 1);
        shadowOf(countries).performItemClick(0);
        picker.findViewById(R.id.ok_button).performClick();
        // Waiting for the picker to finish makes sure the user is read back only after the last
        // pick has been saved.
        TestSupport.waitFor(picker::isFinishing);

        User user = SharedPreferenceHelper.getUser(form);
        // The weight is stored in kilograms even though the user picked pounds; only the type
        // field records the pound unit.
        assertEquals(154 * 0.45359237, user.getBioData().getWeight(), 0.01);
        assertEquals("lb", user.getBioData().getWeightType());
        assertEquals(152.4, user.getBioData().getHeight(), 0.01);
        assertEquals("ft", user.getBioData().getHeightType());
        assertEquals("Hispanic", user.getEthnicity());
        assertEquals("United Kingdom", user.getCountry());
        // The form shows each value in the unit that was picked, not the metric value that was
        // stored.
        assertEquals("154 lb", text(form, R.id.parameters_weight));
        assertEquals("5'0\"", text(form, R.id.parameters_height));
        assertEquals("United Kingdom", text(form, R.id.parameters_country));

        // Reopened, the height picker shows ft/in checked over its ft/in list, at the stored row.
        picker = open(form, R.id.parameters_height);
        // A checked right selector means the "ft" height type brought back the ft/in list.
        assertTrue(((RadioButton) picker.findViewById(R.id.right_selector)).isChecked());
        picker.findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(picker::isFinishing);
        // Confirming the reopened picker unchanged must save 152.4 again, so reading the stored
        // row and writing it back does not drift the value.
        assertEquals(152.4, SharedPreferenceHelper.getUser(form).getBioData().getHeight(), 0.01);
        picker = open(form, R.id.parameters_height);
        // The left selector switches to the centimetre list, whose third row must read "100".
        picker.findViewById(R.id.left_selector).performClick();
        assertEquals("100", ((ListView) picker.findViewById(R.id.list_view)).getItemAtPosition(2));
    }

    private static Activity open(Activity form, int field) {
        // The user taps the field, which puts the screen in touch mode as on a phone.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        form.findViewById(field).performClick();
        // startNext hands back the activity the click launched, so the caller talks to the picker
        // rather than the form.
        return TestSupport.startNext();
    }

    /** Turns the wheel until the value sits in its middle row, then confirms. */
    private static void spin(Activity picker, String value) {
        ListView list = picker.findViewById(R.id.list_view);
        int row = 0;
        // Scans from row 0 until a row's text equals the value; rows hold strings in the same
        // format the form shows.
        while (!value.equals(list.getItemAtPosition(row))) {
            row++;
        }
        // Putting the value two rows below the top centres it when five rows are visible: for a
        // value at row 40, the top is 38 and child 5 / 2 = 2 is row 40.
        int top = row - 2;
        list.setSelection(top);
        // setSelection only takes effect on the next layout pass, so the test waits for the first
        // visible row to move.
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() == top);
        // The middle row is drawn at the big text size, in pixels as the dimension gives them.
        TextView middle = (TextView) list.getChildAt(list.getChildCount() / 2);
        // getTextSize is in pixels as a float, while the dimension comes back as rounded whole
        // pixels; the 0.5 tolerance absorbs that rounding at the fixed xhdpi density.
        assertEquals(picker.getResources().getDimensionPixelSize(R.dimen.list_item_text_size_big), middle.getTextSize(), 0.5f);
        picker.findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(picker::isFinishing);
    }

    private static String text(Activity form, int field) {
        return ((TextView) form.findViewById(field)).getText().toString();
    }
}
