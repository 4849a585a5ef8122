/*
 * Saves a score by posting the photo result's id as JSON inside a ProgressId. Unlike
 * DeleteScoreRequest, it always sends the result's own id and never looks at an attached score.
 */
package com.solvalin.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solvalin.api.Api;
import com.solvalin.model.PhotoResult;
import com.solvalin.model.ProgressId;
import com.solvalin.util.GsonHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class SaveScoreRequest extends BaseRequest {

    Call<JsonObject> request;

    private interface SaveScoreInterface {

        @POST(Api.POST_SCORE_SAVE)
        Call<JsonObject> makeRequest(@Body RequestBody id);
    }

    public SaveScoreRequest(Context context,
            CallbackListener<JsonObject> listener, PhotoResult photoResult) {
        super(context, SaveScoreInterface.class, listener);

        ProgressId scoreId = new ProgressId();
        // photoResult must be non-null or this line throws.
        scoreId.setId(photoResult.getId());

        String scoreRequest = GsonHelper.getGsonNewInstance(context).toJson(scoreId);

        // The media type carries no charset, so OkHttp writes the body as UTF-8.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), scoreRequest);

        request = ((SaveScoreInterface) getService()).makeRequest(body);
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<JsonObject> executeSync() {
        Response<JsonObject> response = null;
        try {
            // Blocks the thread; an IOException yields null.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
