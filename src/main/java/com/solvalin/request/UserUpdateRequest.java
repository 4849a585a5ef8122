/*
 * Posts user changes to Api.USER and reads a Boolean reply. The three constructors differ only in
 * how they build the JSON body: a full UserToUpdate serialised by Gson, a hand-written object with
 * just the bio weight and its type, or a hand-written object with just the guide flag.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.User;
import com.solvalin.model.UserToUpdate;
import com.solvalin.util.GsonHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class UserUpdateRequest extends BaseRequest {

    Call<Boolean> request;

    private interface UserInterface {

        @POST(Api.USER)
        Call<Boolean> makeRequest(@Body RequestBody body);
    }

    public UserUpdateRequest(Context context, User user,
            CallbackListener<Boolean> listener) {
        super(context, UserInterface.class, listener);

        // The User is wrapped rather than sent directly, so only what UserToUpdate exposes is
        // serialised.
        UserToUpdate userToUpdate = new UserToUpdate(user);
        String userRequest = GsonHelper.getGsonNewInstance(context).toJson(userToUpdate);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), userRequest);

        request = ((UserInterface) getService()).makeRequest(body);
    }

    public UserUpdateRequest(Context context, User user,
            CallbackListener<Boolean> listener, boolean dummy) {
        super(context, UserInterface.class, listener);

        // Built by concatenation. If getWeight gives 70.0 and getWeightType gives T, the body is
        // {"bio_data": {"weight": 70.0, "weight_type": "T"}}. getBioData must be non-null.
        String json = "{\"bio_data\": {\"weight\": " + user.getBioData().getWeight()
                + ", \"weight_type\": "
                + "\"" + user.getBioData().getWeightType() + "\"" + "}}";

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), json);

        request = ((UserInterface) getService()).makeRequest(body);
    }

    //TODO json jen pro update guide
    public UserUpdateRequest(Context context, boolean guided,
            CallbackListener<Boolean> listener) {
        super(context, UserInterface.class, listener);

        // The flag is sent quoted, as a string: true gives {"guide": "true"}.
        String json = "{\"guide\": " + "\"" + guided + "\"" + "}";

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), json);

        request = ((UserInterface) getService()).makeRequest(body);
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<Boolean> executeSync() {
        Response<Boolean> response = null;
        try {
            // On an IOException null is returned.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
