/*
 * Hosts a chain of framework fragments: the first is named by an intent extra, and later ones are
 * swapped in when a fragment calls onFragmentAction or when the camera request returns RESULT_OK.
 * Every fragment after the first goes on the back stack, so back and the home button step back
 * through them before leaving the activity. The current fragment's class name and arguments are
 * saved so recreation keeps them. Permission results are forwarded to a shared event bus so
 * fragments can receive them.
 */
package com.solvalin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.solvalin.eventbus.PermissionRequestBus;
import com.solvalin.eventbus.PermissionRequestEvent;
import com.solvalin.fragment.GetStartedPhotoTakenFragment;
import com.solvalin.fragment.listener.FragmentActionListener;

public class GetStartedActivity extends AppCompatActivity implements FragmentActionListener {
    public static final int REQUEST_PRE_TAKE_PHOTO = 1001;
    public static final int REQUEST_POST_TAKE_PHOTO = 1002;
    public static final int REQUEST_PARAMETERS = 1003;
    public static final int REQUEST_SCORE_DONE = 1004;
    public static final int REQUEST_CAMERA = 4001;
    /**
     * Boolean extra CameraActivity reads to switch to its direct-return flow.
     */
    public static final String FROM_GET_STARTED = "from get started";
    public static final String PHOTO = "photo";
    public static final String EXTRA_ARG = "args";
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_SHOW_DONE_BUTTON = "show_done";
    private Fragment currentFragment;
    private String currentFragmentName;
    private Bundle args;
    /**
     * True only until the first fragment is committed; it tells showFragment to leave that first
     * transaction off the back stack.
     */
    private boolean firstEnter;

    /**
     * Builds an intent that starts this activity on the given fragment class with its arguments;
     * only the class name is stored, and the fragment is created from it in onCreate.
     */
    public static Intent getLaunchIntent(Context context, Class<? extends Fragment> fragment, Bundle args, boolean showDoneButton) {
        Intent intent = new Intent(context, GetStartedActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        intent.putExtra(EXTRA_ARG, args);
        intent.putExtra(EXTRA_SHOW_DONE_BUTTON, showDoneButton);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        return getLaunchIntent(context, fragment, args, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        Bundle args = getIntent().getBundleExtra(EXTRA_ARG);
        currentFragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT);

        // Saved state takes priority over the intent so that the name of the fragment shown
        // before recreation is kept.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString(EXTRA_FRAGMENT) != null) {
                currentFragmentName = savedInstanceState.getString(EXTRA_FRAGMENT);
            }

        }
        // After recreation the framework has restored the shown fragment and the back stack, so
        // only a fresh start shows the first fragment.
        firstEnter = savedInstanceState == null;
        if (currentFragmentName != null) {
            // After recreation the framework has already restored the shown fragment, so a new one
            // is only created on a fresh start.
            if (firstEnter) {
                currentFragment = Fragment.instantiate(this, currentFragmentName, args);
                showFragment(currentFragment);
            }
        } else {
            // Without a fragment name there is nothing to show, so the activity closes.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button acts like back, so it also pops a fragment first when one is on
                // the back stack.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_FRAGMENT, currentFragmentName);
        outState.putBundle(EXTRA_ARG, args);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // The framework fragment manager is used because this activity's fragments are
        // android.app.Fragment instances.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The event is posted to the bus queue so fragments can receive permission results.
        PermissionRequestBus.getInstance().postQueue(new PermissionRequestEvent(requestCode, permissions, grantResults));
    }

    private void showFragment(Fragment fr) {
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.activity_content, fr);
        // The first fragment is committed without a back-stack entry, so back from it leaves the
        // activity. Later fragments are stacked under currentFragmentName, which callers set to
        // the new fragment's name before calling.
        if (firstEnter) {
            firstEnter = false;
            fragmentTransaction.commit();
        } else fragmentTransaction.addToBackStack(currentFragmentName).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a successful camera result moves on, to the photo-taken fragment with an
                // empty argument bundle; other results are ignored.
                case REQUEST_CAMERA:
                    args = new Bundle();
                    currentFragmentName = GetStartedPhotoTakenFragment.class.getName();
                    showFragment(Fragment.instantiate(this, currentFragmentName, args));
                    break;
            }
        }
    }

    @Override
    public void onFragmentAction(String data, Class<? extends Fragment> clazz, Bundle args) {
        currentFragmentName = clazz.getName();
        this.args = args;
        showFragment(Fragment.instantiate(this, currentFragmentName, args));
    }
}
