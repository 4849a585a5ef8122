/*
 * Builds one POST to the treatment-add endpoint and runs it either in the background or on the
 * caller's thread. Each constructor builds a different JSON body: one holding only an existing
 * treatment's id, one holding only a new name, or an empty object. All three bind that body to the
 * same endpoint through the service the base class provides. The prepared call is stored in the
 * request field, so an instance is used by calling executeAsync or executeSync once after
 * construction.
 */
package com.solvalin.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solvalin.api.Api;
import com.solvalin.model.Treatment;
import com.solvalin.model.TreatmentAddOnlyId;
import com.solvalin.model.TreatmentUpdateOnlyName;
import com.solvalin.util.GsonHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class AddTreatmentRequest extends BaseRequest {

    /**
     * Built once by a constructor; a Retrofit Call can be executed or enqueued only once, and a
     * second attempt throws IllegalStateException.
     */
    Call<JsonObject> request;

    private interface AddTreatmentInterface {

        @POST(Api.POST_TREATMENT_ADD)
        Call<JsonObject> makeRequest(@Body RequestBody id);
    }

    public AddTreatmentRequest(Context context,
            CallbackListener<JsonObject> listener, Treatment tr) {
        super(context, AddTreatmentInterface.class, listener);

        TreatmentAddOnlyId treatment = new TreatmentAddOnlyId();
        // Only the id is copied from tr, which must be non-null or this line throws.
        treatment.setId(tr.getId());

        String treatmentRequest = GsonHelper.getGsonNewInstance(context).toJson(treatment);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), treatmentRequest);

        request = ((AddTreatmentInterface) getService()).makeRequest(body);
    }

    public AddTreatmentRequest(Context context,
            CallbackListener<JsonObject> listener, String treatmentName) {
        super(context, AddTreatmentInterface.class, listener);

        TreatmentUpdateOnlyName treatment = new TreatmentUpdateOnlyName();
        treatment.setName(treatmentName);

        String treatmentRequest = GsonHelper.getGsonNewInstance(context).toJson(treatment);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), treatmentRequest);

        request = ((AddTreatmentInterface) getService()).makeRequest(body);
    }

    public AddTreatmentRequest(Context context,
            CallbackListener<JsonObject> listener) {
        super(context, AddTreatmentInterface.class, listener);

        String treatmentRequest = "{}";

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), treatmentRequest);

        request = ((AddTreatmentInterface) getService()).makeRequest(body);
    }


    @Override public void executeAsync() {
        // Passing this works because the base class is the Retrofit Callback, and it receives the
        // outcome of the queued call.
        request.enqueue(this);
    }

    public Response<JsonObject> executeSync() {
        Response<JsonObject> response = null;
        try {
            // Blocks the calling thread; on an IOException the trace is printed and null is
            // returned, so callers must check for null as well as for an unsuccessful response.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
