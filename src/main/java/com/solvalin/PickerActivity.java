/*
 * Hosts one picker fragment, named by class in the launch intent, and writes the picked value into
 * a User. getLaunchIntent packs the fragment class name, an argument bundle, a title and a
 * done-button flag. onCreate takes the user from that bundle under EXTRA_USER, or from
 * SharedPreferenceHelper when no bundle was passed, and then shows the fragment. The fragment
 * reports back through onFragmentAction, which updates the matching User field, saves it and
 * finishes. Each back press puts the current user into the activity result.
 */
package com.solvalin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.solvalin.enums.ConversionDirection;
import com.solvalin.fragment.CountryPickerFragment;
import com.solvalin.fragment.EthnicityPickerFragment;
import com.solvalin.fragment.HeightPickerFragment;
import com.solvalin.fragment.WeightPickerFragment;
import com.solvalin.fragment.listener.FragmentActionListener;
import com.solvalin.model.User;
import com.solvalin.util.BiometricUtils;
import com.solvalin.util.SharedPreferenceHelper;

public class PickerActivity extends AppCompatActivity implements FragmentActionListener {
    /**
     * EXTRA_USER is used as a key in three places: inside the args bundle, in the result intent,
     * and by callers that read that result.
     */
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARG = "args";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_DONE_BUTTON = "show_done";
    public static final String EXTRA_OLD_POSITION = "old position";
    public static final String EXTRA_USER = "user";

    public static final int REQUEST_AGE = 1001;
    public static final int REQUEST_HEIGHT = 1002;
    public static final int REQUEST_WEIGHT = 1003;
    public static final int REQUEST_ETHNICITY = 1004;
    public static final int REQUEST_COUNTRY = 1005;

    /**
     * True until the first fragment has been shown. showFragment uses it to decide whether a
     * transaction goes on the back stack.
     */
    private boolean firstEnter;
    private Intent pendingData = new Intent();
    private Fragment currentFragment;
    private User user;

    /**
     * Only the class name is stored, because onCreate rebuilds the fragment by name with
     * Fragment.instantiate. That call needs the fragment class to have a public no-argument
     * constructor.
     */
    public static Intent getLaunchIntent(Context context, Class<? extends Fragment> fragment, Bundle args, String title, boolean showDoneButton) {
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        intent.putExtra(EXTRA_ARG, args);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_DONE_BUTTON, showDoneButton);
        return intent;
    }

    /**
     * Same as the five-argument form, with showDoneButton set to false.
     */
    public static Intent getLaunchIntent(Context context, Class<? extends Fragment> fragment, Bundle args, String title) {
        return getLaunchIntent(context, fragment, args, title, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        Bundle args = getIntent().getBundleExtra(EXTRA_ARG);
        getIntent().getStringExtra(EXTRA_TITLE);
        String fragmentClassName = getIntent().getStringExtra(EXTRA_FRAGMENT);
        firstEnter = true;

        if (args != null) {
            user = args.getParcelable(EXTRA_USER);
        } else {
            user = SharedPreferenceHelper.getUser(this);
        }
        // The same args bundle, including EXTRA_USER, becomes the fragment's arguments.
        currentFragment = Fragment.instantiate(this, fragmentClassName, args);
        showFragment(currentFragment);
    }

    @Override
    public void onBackPressed() {
        // The result is set on every back press, before the back stack check, so whichever press
        // finally closes the activity leaves the current user in the result.
        sendDataResult();
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private void showFragment(Fragment fr) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction()
                                                                      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                                                      .replace(R.id.activity_content, fr);
        // The first fragment is committed without a back stack entry, so back from it closes the
        // activity rather than leaving an empty container. Later fragments are added to the back
        // stack, and onBackPressed pops them.
        if (firstEnter) {
            firstEnter = false;
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.addToBackStack(null).commit();
        }
    }

    @Override
    public void onFragmentAction(String data, Class<? extends Fragment> clazz, Bundle args) {
        try {
            // Classes are compared by identity. A class not listed here changes nothing, yet the
            // user is still saved and the activity still finishes.
            if (clazz == HeightPickerFragment.class) {
                boolean heightSI = args.getBoolean(HeightPickerFragment.HEIGHT_SI);
                // Float.parseFloat throws on bad input and args may be null; the picker then stays
                // open with an error and nothing is saved.
                user.getBioData().setHeight(heightSI ? Float.parseFloat(data) : BiometricUtils.convert(data, ConversionDirection.cm));
                user.setHeightSI(heightSI);
            } else if (clazz == WeightPickerFragment.class) {
                boolean weightSI = args.getBoolean(WeightPickerFragment.WEIGHT_SI);
                user.getBioData().setWeight(weightSI ? Float.parseFloat(data) : BiometricUtils.convert(data, ConversionDirection.kg));
                user.setWeightSI(weightSI);
            } else if (clazz == EthnicityPickerFragment.class) {
                user.setEthnicity(data);
            } else if (clazz == CountryPickerFragment.class) {
                user.setCountry(data);
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
            return;
        }

        // This path does not call sendDataResult, so the change is carried by the saved user
        // rather than by a result intent.
        SharedPreferenceHelper.saveUser(this, user);
        finish();
    }

    private void sendDataResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_USER, user);
        // When this activity is hosted inside a parent, the result has to go on the parent,
        // because the parent is the activity its caller hears back from.
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, data);
        } else {
            getParent().setResult(Activity.RESULT_OK, data);
        }
    }
}
