/*
 * Logs a user in by posting the serialised UserLogin to one of two endpoints and reading a Boolean
 * body back. The endpoint is chosen per instance, so the interface leaves the path open and takes
 * it as a @Url argument.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.UserLogin;
import com.solvalin.util.GsonHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class LoginRequest extends BaseRequest {

    Call<Boolean> request;

    private interface LogoutInterface {

        @POST
        Call<Boolean> makeRequest(@Url String url, @Body RequestBody user);
    }

    public LoginRequest(Context context, CallbackListener<Boolean> listener,
            boolean facebook, UserLogin user) {
        super(context, LogoutInterface.class, listener);

        String userRequest = GsonHelper.getGsonNewInstance(context).toJson(user);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), userRequest);

        // True selects Api.POST_FB_LOGIN_NATIVE and false selects Api.POST_GL_LOGIN_NATIVE;
        // Retrofit resolves a relative value against the service's base URL.
        String url = facebook ? Api.POST_FB_LOGIN_NATIVE : Api.POST_GL_LOGIN_NATIVE;
        request = ((LogoutInterface) getService()).makeRequest(url, requestBody);
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<Boolean> executeSync() {
        Response<Boolean> response = null;
        try {
            // Null is returned if the call throws an IOException.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
