/*
 * Builds a static application context and one Google API client, with the Plus API added, when the
 * process starts. Static getters expose both to code that has no context of its own.
 */
package com.solvalin;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

/**
 * Holds the application context and the one Google client shared by the whole app.
 */
public class App extends Application {

    private static Context context;
    private static GoogleApiClient googleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Built here but not connected. Both fields stay null until onCreate has run.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Plus.API).build();
    }

    public static Context getContext() {
        return context;
    }

    public static GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
}
