/*
 * Posts a deletion for one treatment. Only the treatment's id is copied into a TreatmentAddOnlyId,
 * serialised as JSON and bound to the delete endpoint. AddTreatmentRequest sends the same id-only
 * payload type when adding an existing treatment; only the endpoint differs.
 */
package com.solvalin.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solvalin.api.Api;
import com.solvalin.model.Treatment;
import com.solvalin.model.TreatmentAddOnlyId;
import com.solvalin.util.GsonHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class DeleteTreatmentRequest extends BaseRequest {

    Call<JsonObject> request;

    private interface DeleteTreatmentInterface {

        @POST(Api.POST_TREATMENT_DELETE)
        Call<JsonObject> makeRequest(@Body RequestBody id);
    }

    public DeleteTreatmentRequest(Context context, CallbackListener<JsonObject> listener,
            Treatment tr) {
        super(context, DeleteTreatmentInterface.class, listener);

        TreatmentAddOnlyId treatmentId = new TreatmentAddOnlyId();
        // tr must be non-null, and none of its other fields are sent.
        treatmentId.setId(tr.getId());

        String treatmentRequest = GsonHelper.getGsonNewInstance(context).toJson(treatmentId);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), treatmentRequest);

        request = ((DeleteTreatmentInterface) getService()).makeRequest(body);
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<JsonObject> executeSync() {
        Response<JsonObject> response = null;
        try {
            // Blocks; a thrown IOException leaves the result null after its trace is printed.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
