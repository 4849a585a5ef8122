package com.solvalin;

import static com.solvalin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvalin.model.Treatment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The treatment picker's verified and custom tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TreatmentPickerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void verifiedProductAndCustomNameAreAddedAndEmptyNameRefused() {
        // The method name serves as the user id; true switches off the guided first run before any
        // picker opens.
        TestSupport.signIn("verifiedProductAndCustomNameAreAddedAndEmptyNameRefused", true);

        Activity verified = TestSupport.startActivity(new Intent(context, TreatmentActivity.class));
        // Page 0 is the verified tab.
        View page = page(verified, 0);
        Spinner brands = page.findViewById(R.id.treatment_brand);
        // The brand list comes from the server: four entries, counting the blank one at position
        // 0.
        waitFor(() -> brands.getAdapter() != null && brands.getCount() == 4);
        RecyclerView products = page.findViewById(R.id.treatment_list);
        // One brand's products, then another's, in the same picker; the blank entry hides them.
        // The relayout after a list arrives can report the brand once more, so each step also
        // waits for that second request (progress hidden again).
        View progress = page.findViewById(android.R.id.progress);
        choose(brands, 1);
        waitFor(() -> products.isShown() && "Daily Moisture Cream".equals(name(products, 0)) && !progress.isShown());
        choose(brands, 3);
        // Brand 3 has exactly two products, so the child count also shows that brand 1's rows are
        // gone.
        waitFor(() -> products.getChildCount() == 2 && "Eye Contour Gel".equals(name(products, 0)) && !progress.isShown());
        choose(brands, 0);
        waitFor(() -> !products.isShown());
        choose(brands, 2);
        waitFor(() -> products.isShown() && "Vitamin C Serum".equals(name(products, 0)));
        // Row 2 of brand 2's list is the product chosen; its name is checked before the click.
        View product = products.getChildAt(2);
        assertEquals("Mineral Sunscreen SPF 30", ((TextView) product.findViewById(R.id.treatment_name)).getText().toString());
        product.findViewById(R.id.treatment_choose_button).performClick();
        // Choosing a product finishes the picker; the server check at the end confirms what was
        // stored.
        waitFor(verified::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verified).getResultCode());

        Activity custom = TestSupport.startActivity(new Intent(context, TreatmentActivity.class));
        // Page 1 is the custom tab.
        page = page(custom, 1);
        EditText name = page.findViewById(R.id.treatment_name_custom);
        View choose = page.findViewById(R.id.expandableLayout);
        name.setText("Rosehip oil");
        // The choose panel shows for a non-empty name and goes away once the name is cleared.
        assertEquals(View.VISIBLE, choose.getVisibility());
        name.setText("");
        assertEquals(View.GONE, choose.getVisibility());
        // A name of spaces is refused on click with a toast, and the picker stays open.
        name.setText("  ");
        choose.findViewById(R.id.treatment_choose_button).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("The treatment has no name"));
        assertFalse(custom.isFinishing());
        name.setText("Rosehip oil");
        choose.findViewById(R.id.treatment_choose_button).performClick();
        waitFor(custom::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());

        // The verified pick comes first and carries its brand; the custom one carries only its
        // custom name.
        List<Treatment> held = TestSupport.serverUser().getTreatments();
        assertEquals(2, held.size());
        assertEquals("Brightwater Labs", held.get(0).getBrandName());
        assertEquals("Mineral Sunscreen SPF 30", held.get(0).getName());
        assertEquals("Rosehip oil", held.get(1).getCustomName());
    }

    /** The user picks a brand: the spinner must be on screen for that. */
    private static void choose(Spinner brands, int position) {
        // Fails here if the spinner is not on screen, instead of selecting on a hidden view.
        assertTrue(brands.isShown());
        brands.setSelection(position);
    }

    private static String name(RecyclerView products, int row) {
        View item = products.getChildAt(row);
        // Null while the row is not laid out yet, so waitFor conditions can be checked before the
        // list arrives.
        return item == null ? null : ((TextView) item.findViewById(R.id.treatment_name)).getText().toString();
    }

    private static View page(Activity activity, int position) {
        // Fragments in the pager are found by the tag android:switcher:<pager id>:<position>; if
        // that page has not been created, findFragmentByTag gives null and this throws.
        return ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }
}
