/*
 * Sends a POST that deletes a score, with a JSON body holding one id. The constructor decides
 * which id to send from the photo result, wraps it in a ProgressId, serialises it and prepares the
 * call. The execute methods then send that single prepared call.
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

public class DeleteScoreRequest extends BaseRequest {

    /**
     * Prepared once in the constructor and usable for one execution only.
     */
    Call<JsonObject> request;

    private interface DeleteScoreInterface {

        @POST(Api.POST_SCORE_DELETE)
        Call<JsonObject> makeRequest(@Body RequestBody id);
    }

    public DeleteScoreRequest(Context context,
            CallbackListener<JsonObject> listener, PhotoResult photoResult) {
        super(context, DeleteScoreInterface.class, listener);

        ProgressId scoreId = new ProgressId();
        String idToDelete;
        // A result that has a score is deleted by the score's id. Otherwise the result's own id is
        // used. A null photoResult throws here.
        if (photoResult.getScore() == null) idToDelete = photoResult.getId();
        else idToDelete = photoResult.getScore().getId();
        scoreId.setId(idToDelete);

        // Serialised with the Gson instance from GsonHelper, so the JSON field name comes from how
        // ProgressId is mapped.
        String scoreRequest = GsonHelper.getGsonNewInstance(context).toJson(scoreId);

        // The media type carries no charset, so OkHttp encodes the string as UTF-8.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), scoreRequest);

        request = ((DeleteScoreInterface) getService()).makeRequest(body);
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<JsonObject> executeSync() {
        Response<JsonObject> response = null;
        try {
            // Blocking send; null is returned when it throws an IOException.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
