/*
 * Fetches the current user with a GET on Api.USER, the same path that UserUpdateRequest posts to.
 * The stored call can be cancelled while it is in flight.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.User;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

public class UserRequest extends BaseRequest {

    Call<User> request;

    private interface UserInterface  {

        @GET(Api.USER)
        Call<User> makeRequest();
    }

    public UserRequest(Context context, CallbackListener<User> listener) {
        super(context, UserInterface.class, listener);
        request = ((UserInterface) getService()).makeRequest();
    }

    public void cancel() {
        // Cancelling makes a queued call report failure to the callback instead of delivering a
        // User.
        if (request != null) {
            request.cancel();
        }
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<User> executeSync() {
        Response<User> response = null;
        try {
            // Null is returned on an IOException.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
