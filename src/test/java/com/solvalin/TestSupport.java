package com.solvalin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvalin.model.User;
import com.solvalin.model.UserLogin;
import com.solvalin.request.LoginRequest;
import com.solvalin.request.UserRequest;
import com.solvalin.request.UserUpdateRequest;
import com.solvalin.util.SharedPreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiStubServer;

/**
 * Shared helpers of the tests and the start: the stand-in API server, waiting on the main looper
 * (Retrofit calls back there), device accounts for the sign-in stand-ins, and the host's part of
 * starting the activities that the app asks for.
 */
public final class TestSupport {
    public static final String FACEBOOK_ACCOUNT = "com.facebook.auth.login";
    public static final String GOOGLE_ACCOUNT = "com.google";

    private TestSupport() {
    }

    public static void startServer() {
        ApiStubServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, so that replies to requests already sent arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }
    }

    public static void addAccount(String type, String name) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
    }

    /**
     * Signs a new server user in through the app's own requests, as LoginHelper does after the
     * Facebook sign-in, and stores it; with guideDone the guided first run is switched off first.
     */
    public static User signIn(String userId, boolean guideDone) {
        Context context = RuntimeEnvironment.getApplication();
        UserLogin login = new UserLogin();
        login.setAccessToken("token-" + userId);
        login.setUserId(userId);
        new LoginRequest(context, null, true, login).executeSync();
        if (guideDone) {
            new UserUpdateRequest(context, false, null).executeSync();
        }
        User user = serverUser();
        SharedPreferenceHelper.saveUser(context, user);
        return user;
    }

    /** The session's user as the server holds it now. */
    public static User serverUser() {
        return new UserRequest(RuntimeEnvironment.getApplication(), null).executeSync().body();
    }

    /** A striped JPEG, as the camera would hand over (needs native graphics). */
    public static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 480; x++) {
                bitmap.setPixel(x, y, (x / (1 + y / 40)) % 2 == 0 ? 0xff202020 : 0xffe0e0e0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Waits for the app to start an activity and starts it as the system would. */
    public static Activity startNext() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return startActivity(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons included) below the view. */
    public static void shownTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shownTexts(group.getChildAt(i), out);
            }
        }
    }
}
