/*
 * Covers how the app is entered and left. The launcher routes to the welcome screen or the main
 * screen by stored session and finishes itself. The welcome slider's pager, indicator and bottom
 * buttons are checked, as is Facebook and Google sign-in from a welcome page that ends on the main
 * screen with the server's user saved. Logout from the main screen's info list clears the user and
 * session and returns to the launcher. setUp starts the server and logs out of LoginManager before
 * each test. next() waits for and removes the next queued start, so the asserts check the started
 * screens in order.
 */
package com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.LoginManager;
import com.solvalin.model.User;
import com.solvalin.util.SharedPreferenceHelper;
import com.solvalin.widget.PositionIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1-4 and 15: launcher routing, welcome slider, Facebook and Google sign-in, logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The Facebook stand-in keeps its token in a static field: start each test signed out of it.
        LoginManager.getInstance().logOut();
    }

    @Test
    public void launcherRoutesBySession() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With no session stored, the launcher opens the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue("back must not return to the splash", launcher.isFinishing());

        User user = TestSupport.signIn("launcherRoutesBySession", true);
        // The stored user is wiped while the session stays. The launcher must still open the main
        // screen, and afterwards the stored user again has the signed-in id.
        SharedPreferenceHelper.saveUser(context, null);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(user.getId(), SharedPreferenceHelper.getUser(context).getId());
    }

    @Test
    public void welcomeSliderFollowsPagesAndLogInJumpsToLast() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        PositionIndicator indicator = activity.findViewById(R.id.indicator);
        View bottomButtons = activity.findViewById(R.id.bottom_buttons_wrapper);
        // The pager has six pages, and the indicator counts the same six.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, indicator.getMax());
        // The bottom buttons are hidden on the first page and shown on page 2.
        assertEquals(View.INVISIBLE, bottomButtons.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(2, indicator.getCurrentPosition());
        assertEquals(View.VISIBLE, bottomButtons.getVisibility());

        activity.findViewById(R.id.login_button).performClick();
        // The login button jumps to the last page, index 5 = count − 1, where the bottom buttons
        // hide again.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(5, indicator.getCurrentPosition());
        assertEquals(View.INVISIBLE, bottomButtons.getVisibility());
    }

    @Test
    public void facebookSignInOpensMainWithServerUser() {
        TestSupport.addAccount(TestSupport.FACEBOOK_ACCOUNT, "facebookSignIn");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // shownButton picks the copy of the button on the page currently showing and checks that
        // it is fully on screen.
        shownButton(activity, R.id.facebook_login).performClick();

        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The welcome screen finishes, so back from the main screen does not return to it.
        assertTrue(activity.isFinishing());
        User user = SharedPreferenceHelper.getUser(context);
        assertEquals("facebookSignIn", user.getFbId());
        // The id comes from the server, so it must not be empty.
        assertFalse(user.getId().isEmpty());
    }

    @Test
    public void googleSignInOpensMainWithServerUser() {
        TestSupport.addAccount(TestSupport.GOOGLE_ACCOUNT, "googleSignIn");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // An earlier welcome screen, gone since (as after a sign-in and logout), must not sign in too.
        Robolectric.buildActivity(WelcomeActivity.class).setup().destroy();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shownButton(activity, R.id.gplus_login).performClick();

        // The system takes the app's permission request (its dialog intent) and answers it granted.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shadow records the permission request, whose code and permissions are passed back
        // unchanged below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        User user = SharedPreferenceHelper.getUser(context);
        assertEquals("googleSignIn", user.getGlId());
        assertFalse(user.getId().isEmpty());
        // A second sign-in would start another activity within these two seconds; it stays queued.
        TestSupport.settle();
        TestSupport.settle();
        assertNull("a second sign-in", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logoutClearsDataAndLauncherShowsWelcome() {
        TestSupport.signIn("logoutClearsData", true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.info_list);
        // Rows bind asynchronously; row 1's title is the logout entry here.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.info_title).performClick();

        assertNull(SharedPreferenceHelper.getUser(context).getId());
        assertNull(SharedPreferenceHelper.getSessionString(context));
        assertTrue(main.isFinishing());
        Intent launcher = next();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // With the session cleared, the same launcher intent now leads to the welcome screen.
        TestSupport.startActivity(launcher);
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Waits for the next activity the app starts. */
    private static Intent next() {
        Intent[] next = new Intent[1];
        // Each poll removes an intent from the queue, so the array keeps the first one found for
        // the caller.
        TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The button of that id on the welcome page that shows it, in full on the default screen. */
    private static View shownButton(WelcomeActivity activity, int id) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every page of the pager is searched for a view with this id; the first one that is
            // shown wins.
            View button = pager.getChildAt(i).findViewById(id);
            if (button.isShown()) {
                Rect seen = new Rect();
                assertTrue(button.getGlobalVisibleRect(seen));
                // Equal heights mean no part of the button is clipped off screen, and it must not
                // be shorter than its minimum height.
                assertEquals(button.getHeight(), seen.height());
                assertTrue(button.getHeight() >= button.getMinimumHeight());
                return button;
            }
        }
        // If no page shows the button, the test fails here instead of clicking nothing.
        throw new AssertionError("no shown login button");
    }
}
