/*
 * Sends a parameterless GET to the logout endpoint and reads the reply body as a String. The call
 * is prepared in the constructor and run once, either queued with this object as the callback or
 * executed on the calling thread.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

public class LogoutRequest extends BaseRequest {

    Call<String> request;

    private interface LogoutInterface {

        @GET(Api.GET_LOGOUT)
        Call<String> makeRequest();
    }

    public LogoutRequest(Context context, CallbackListener<String> listener) {
        super(context, LogoutInterface.class, listener);
        request = ((LogoutInterface) getService()).makeRequest();
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<String> executeSync() {
        Response<String> response = null;
        try {
            // An IOException yields a null response.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
