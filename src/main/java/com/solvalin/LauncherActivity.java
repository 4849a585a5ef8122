/*
 * Shows a spinner while it fetches the current user, then sends the user on to one of two screens.
 * onCreate starts a UserRequest only on a fresh start, and the userCallback field receives the
 * outcome and hides the spinner. A response with an empty user id, a failure or an error opens
 * WelcomeActivity. A user with an id is marked as fetched from the network, saved through
 * SharedPreferenceHelper, and MainActivity opens. Every branch finishes this activity.
 */
package com.solvalin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.solvalin.model.User;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.UserRequest;
import com.solvalin.util.SharedPreferenceHelper;

import retrofit2.Response;

public class LauncherActivity extends AppCompatActivity {
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        progress = findViewById(android.R.id.progress);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // A null saved state means a fresh start, so a rotation or other recreation does not fire
        // a second request; a recreated instance starts none of its own.
        if (savedInstanceState == null) {
            progress.setVisibility(View.VISIBLE);

            UserRequest request = new UserRequest(this, userCallback);
            request.executeAsync();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * As a field initialiser this listener is built before onCreate runs, so it already exists
     * when onCreate hands it to UserRequest.
     */
    BaseRequest.CallbackListener<User> userCallback = new BaseRequest.CallbackListener<User>() {
        @Override
        public void success(final Response<User> response) {
            progress.setVisibility(View.GONE);

            Intent intent;
            // TextUtils.isEmpty is true for both a null and an empty id, and either one means
            // there is no known user, so the welcome screen is shown.
            if (TextUtils.isEmpty(response.body().getId())) {
                intent = new Intent(LauncherActivity.this, WelcomeActivity.class);
                // Every route out of this screen uses this same pair of flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                User user = response.body();
                // The user is flagged as coming from the network before it is saved, so anything
                // that later reads it from SharedPreferenceHelper sees that flag.
                user.setFromInternet(true);
                SharedPreferenceHelper.saveUser(LauncherActivity.this, user);

                intent = new Intent(LauncherActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // The splash has done its part; back from the next screen leaves the app.
            finish();
        }

        @Override
        public void failure(Throwable t) {
            // A failure and an error both fall back to the welcome screen, the same as an empty
            // id.
            progress.setVisibility(View.GONE);

            Intent intent = new Intent(LauncherActivity.this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        @Override
        public void error(Response<User> errorResponse) {
            progress.setVisibility(View.GONE);

            Intent intent = new Intent(LauncherActivity.this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    };
}
