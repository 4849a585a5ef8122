/*
 * Runs Facebook and Google sign-in for one activity and turns the provider's user id and token
 * into a UserLogin for the app's own login. A Facebook click calls facebookLogin. A Google click
 * calls gplusLogin, through the accounts permission on API 23 and later. A Google connect then
 * starts TokenTask, whose result goes to doLogin, as Facebook's token does. doLogin sends
 * LoginRequest, loginListener follows with UserRequest, and userListener saves the user and
 * reports to OnLoginListener, with a progress dialog shown meanwhile. The host must forward
 * onActivityResult and onRequestPermissionsResult and call onDestroy.
 */
package com.solvalin.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.solvalin.App;
import com.solvalin.R;
import com.solvalin.model.User;
import com.solvalin.model.UserLogin;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.LoginRequest;
import com.solvalin.request.UserRequest;

import java.io.IOException;
import java.util.Arrays;

import retrofit2.Response;

public class LoginHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    /**
     * Request code for Google's resolution screen. onActivityResult reconnects when that screen
     * returns.
     */
    private static final int RC_SIGN_IN = 6;
    /**
     * True while a resolution screen is open, so further failures do not open a second one.
     */
    private boolean mIsResolving = false;
    /**
     * Set only by gplusLogin and cleared by a non-OK resolution or a successful connect. Failures
     * on connects the user did not start are only logged.
     */
    private boolean mShouldResolve = false;
    /**
     * Set on the first successful connect. It blocks token fetches and reconnects after resolution
     * until gplusLogin clears it.
     */
    private boolean loggedIn = false;

    private Activity activity;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    private OnLoginListener onLoginListener;
    private ProgressDialog progressDialog;
    /**
     * Holds the running fetch so connect callbacks do not start a second one. It is set back to
     * null as soon as the background work begins.
     */
    private TokenTask tokenTask;

    /**
     * The host forwards its results here, so its own requests must use other codes than these and
     * RC_SIGN_IN, or this helper reacts to them.
     */
    private static final int PERMISSION_REQUEST_CONTACTS = 4;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * The Google client is shared app-wide. This helper adds its own callbacks to it; onDestroy
     * removes them.
     */
    public LoginHelper(Activity activity, OnLoginListener onLoginListener) {
        this.activity = activity;
        this.onLoginListener = onLoginListener;
        // Facebook delivers its login result only through this manager, which onActivityResult
        // feeds.
        callbackManager = CallbackManager.Factory.create();
        mGoogleApiClient = App.getGoogleApiClient();
        mGoogleApiClient.registerConnectionCallbacks(this);
        mGoogleApiClient.registerConnectionFailedListener(this);
    }

    /**
     * Wires both buttons at once. Neither view may be null.
     */
    public LoginHelper(Activity activity, View btnFacebook, View btnGplus, OnLoginListener onLoginListener) {
        this(activity, onLoginListener);
        setFacebookOnClickListener(btnFacebook);
        setGplusOnClickListener(btnGplus);
    }

    public void setFacebookOnClickListener(View btnFacebook) {
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLogin();
            }
        });
    }

    public void setGplusOnClickListener(View btnGplus) {
        btnGplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < 23) {
                    // Runtime permissions are not needed below API 23, log in directly.
                    gplusLogin();
                } else {
                    // On API 23 and later, the login goes on only when the host forwards the grant
                    // to onRequestPermissionsResult.
                    checkAccountsPermission();
                }

            }
        });
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    private void showProgressDialog() {
        // A finishing activity gets no dialog. Otherwise each call makes a new dialog, and
        // progressDialog keeps only the latest.
        if (!activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, null, getString(R.string.loggin_in));
        }
    }

    /**
     * The host must call this so the progress dialog does not outlive the activity and the shared
     * Google client no longer calls this helper.
     */
    public void onDestroy() {
        dismissProgressDialog();
        mGoogleApiClient.unregisterConnectionCallbacks(this);
        mGoogleApiClient.unregisterConnectionFailedListener(this);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null & activity != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Request permission to get accounts in the device
     */
    private void checkAccountsPermission() {
        // When a rationale is due, the request waits until the user taps OK on the indefinite
        // snackbar. Otherwise it is sent at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(activity.findViewById(android.R.id.content), "Reading google accounts is required to login.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSION_REQUEST_CONTACTS);
                }
            }).show();
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), "Permission is not available. Requesting accounts permission.", Snackbar.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSION_REQUEST_CONTACTS);
        }
    }

    /**
     * Only PERMISSION_REQUEST_CONTACTS is handled, so the host can forward every permission result
     * here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CONTACTS) {
            // Received permission result for accounts permission.
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // getAccounts permission has been granted, do your login.
                gplusLogin();
            } else {
                //Display snackbar -> permission was denied
                Snackbar.make(activity.findViewById(android.R.id.content), "Accounts permission request was denied.",
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to Facebook's callback manager first, which acts only on its own
        // request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // If the error resolution was not successful we should not resolve further.
            if (resultCode != Activity.RESULT_OK) {
                mShouldResolve = false;
            }
            // The resolution has ended either way. The reconnect leads to onConnected, or to
            // onConnectionFailed, which does not resolve again after a non-OK result.
            mIsResolving = false;
            if (!loggedIn) {
                showProgressDialog();
                mGoogleApiClient.connect();
            }
        } else if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST && resultCode == Activity.RESULT_OK) {
            Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                    .setResultCallback(this);
            // After the user grants consent from a UserRecoverableAuthException, the token fetch
            // is tried again if the client is still connected and no fetch is running.
            if (tokenTask == null & mGoogleApiClient.isConnected()) {
                tokenTask = new TokenTask();
                tokenTask.execute();
            }
        }
    }

    private void gplusLogin() {
        mShouldResolve = true;
        // A login the user starts fetches a token again, also after an earlier connect.
        loggedIn = false;
        // Clearing the default account and disconnecting makes the next connect ask for an account
        // again instead of reusing the last one.
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient.connect();
    }

    private void facebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An existing Facebook token is reused without opening Facebook's login screen.
        if (accessToken != null) {
            UserLogin userLogin = new UserLogin();
            userLogin.setAccessToken(accessToken.getToken());
            userLogin.setUserId(accessToken.getUserId());
            doLogin(true, userLogin);
        } else {
            // The login result arrives through onActivityResult and callbackManager, then reaches
            // one of these callbacks.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // The dialog closes here, and doLogin opens a new one for the app's
                            // own request.
                            dismissProgressDialog();
                            UserLogin userLogin = new UserLogin();
                            userLogin.setAccessToken(loginResult.getAccessToken().getToken());
                            userLogin.setUserId(loginResult.getAccessToken().getUserId());
                            doLogin(true, userLogin);
                        }

                        @Override
                        public void onCancel() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            dismissProgressDialog();
                            Log.i("myTag", exception.getMessage());
                        }
                    });

            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
        }
    }

    /**
     * GoogleAuthUtil calls block, so they run off the main thread. The result Pair holds the
     * account id as first and the token as second. Any failure leaves a null, which is reported as
     * a failed login.
     */
    private class TokenTask extends AsyncTask<Void, Void, Pair<String, String>> {
        @Override
        protected Pair<String, String> doInBackground(Void... params) {
            String token = null;
            String id = null;
            tokenTask = null;
            // Without a connection both values stay null, and onPostExecute reports a failed
            // login.
            if (mGoogleApiClient.isConnected()) {
                try {
                    token = GoogleAuthUtil.getToken(
                            activity,
                            Plus.AccountApi.getAccountName(mGoogleApiClient),
                            "oauth2:profile");
                    id = GoogleAuthUtil.getAccountId(activity,
                            Plus.AccountApi.getAccountName(mGoogleApiClient));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (UserRecoverableAuthException e) {
                    e.printStackTrace();
                    // Opens the consent screen, whose result returns to onActivityResult as
                    // PLAY_SERVICES_RESOLUTION_REQUEST, which retries the fetch. This run still
                    // returns no token, so a failure is reported first.
                    activity.startActivityForResult(e.getIntent(), PLAY_SERVICES_RESOLUTION_REQUEST);
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new Pair<>(id, token);
        }

        @Override
        protected void onPostExecute(Pair<String, String> idAndToken) {
            // first is the account id, second the token
            if (idAndToken.first != null & idAndToken.second != null) {
                UserLogin userLogin = new UserLogin();
                userLogin.setAccessToken(idAndToken.second);
                userLogin.setUserId(idAndToken.first);
                doLogin(false, userLogin);
            } else {
                Toast.makeText(activity, R.string.error_general, Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
                onLoginListener.onLogin(false);
            }
        }
    }

    /**
     * isFacebookLogin is true on the Facebook paths and false from TokenTask. The outcome goes to
     * loginListener.
     */
    private void doLogin(boolean isFacebookLogin, UserLogin userLogin) {
        LoginRequest loginRequest = new LoginRequest(activity, loginListener, isFacebookLogin, userLogin);
        loginRequest.executeAsync();
        // The dialog opens after the request starts, and the listener callback that ends the login
        // closes it.
        showProgressDialog();
    }

    @Override
    public void onConnected(Bundle bundle) {
        onConnectionSuccessful();
    }

    /**
     * loggedIn makes later connects skip the token fetch until the user starts a Google login
     * again.
     */
    public void onConnectionSuccessful() {
        dismissProgressDialog();
        if (!loggedIn) {
            loggedIn = true;
            // Later connection failures are no longer resolved unless the user starts a Google
            // login again.
            mShouldResolve = false;
            if (tokenTask == null & mGoogleApiClient.isConnected()) {
                tokenTask = new TokenTask();
                tokenTask.execute();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only the dialog closes. loggedIn and the flags stay, so reconnecting fetches no new
        // token.
        dismissProgressDialog();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("myTag", "onConnectionFailed:" + connectionResult);
        dismissProgressDialog();
        // Resolution runs only for a login the user started and only one at a time. Otherwise the
        // failure is only logged.
        if (!mIsResolving && mShouldResolve) {
            if (connectionResult.hasResolution()) {
                try {
                    // Opens Google's resolution screen. mIsResolving is set only after it starts,
                    // and its result returns as RC_SIGN_IN.
                    connectionResult.startResolutionForResult(activity, RC_SIGN_IN);
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    Log.e("myTag", "Could not resolve ConnectionResult.", e);
                    // If the screen cannot open, the client reconnects, which may fail again and
                    // try another resolution.
                    mIsResolving = false;
                    if (!loggedIn) {
                        showProgressDialog();
                        mGoogleApiClient.connect();
                    }
                }
            } else {
                // Could not resolve the connection result, only logged.
                Log.i("myTag", "showErrorDialog:" + connectionResult);
            }
        } else {
            // Not resolving, stays signed out
            Log.i("myTag", "showSignedOutUI");
        }
    }

    @Override
    public void onResult(People.LoadPeopleResult loadPeopleResult) {

    }

    /**
     * Any success moves on to fetching the user with UserRequest. A thrown failure does so too
     * when SharedPreferenceHelper.isLoginSuccessful returns true. Otherwise the login ends with a
     * no-connection message.
     */
    BaseRequest.CallbackListener<Boolean> loginListener = new BaseRequest.CallbackListener<Boolean>() {
        @Override
        public void success(Response<Boolean> response) {
            UserRequest userRequest = new UserRequest(activity, userListener);
            userRequest.executeAsync();
        }

        @Override
        public void failure(Throwable t) {
            if (SharedPreferenceHelper.isLoginSuccessful(activity)) {
                UserRequest userRequest = new UserRequest(activity, userListener);
                userRequest.executeAsync();
            } else {
                Toast.makeText(activity, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();

                dismissProgressDialog();
                onLoginListener.onLogin(false);
            }
        }

        @Override
        public void error(Response errorResponse) {
            // An error response shows the HTTP status message and ends the login as failed.
            Toast.makeText(activity, errorResponse.message(), Toast.LENGTH_SHORT).show();

            dismissProgressDialog();
            onLoginListener.onLogin(false);
        }
    };

    /**
     * Last step of every login. Success saves the body with SharedPreferenceHelper and reports
     * true, the only call of onLogin(true). Failure and error report false.
     */
    BaseRequest.CallbackListener<User> userListener = new BaseRequest.CallbackListener<User>() {
        @Override
        public void success(Response<User> response) {
            dismissProgressDialog();
            SharedPreferenceHelper.saveUser(activity, response.body());
            onLoginListener.onLogin(true);
        }

        @Override
        public void failure(Throwable t) {
            Toast.makeText(activity, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();

            dismissProgressDialog();
            onLoginListener.onLogin(false);
        }

        @Override
        public void error(Response<User> errorResponse) {
            Toast.makeText(activity, errorResponse.message(), Toast.LENGTH_SHORT).show();

            dismissProgressDialog();
            onLoginListener.onLogin(false);
        }
    };

    /**
     * onLogin is not called when a Facebook login is cancelled or fails, when the accounts
     * permission is denied, or when a Google connection failure is not resolved. Those paths only
     * close the dialog, show a snackbar or log.
     */
    public interface OnLoginListener {

        /**
         * Is called after login request completes
         *
         * @param success flag that indicates success of asynchronous operation
         */
        void onLogin(boolean success);
    }
}
