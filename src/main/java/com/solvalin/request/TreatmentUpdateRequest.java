/*
 * Posts a change to an existing treatment: its period, its day or night type, or both. Each
 * constructor fills a different payload class with the treatment's id and only the fields being
 * changed, serialises it and binds it to the treatment-update endpoint. The server therefore
 * receives just those fields. Either execute method sends the prepared call once.
 */
package com.solvalin.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solvalin.api.Api;
import com.solvalin.model.Treatment;
import com.solvalin.model.TreatmentUpdate;
import com.solvalin.model.TreatmentUpdateOnlyPeriod;
import com.solvalin.model.TreatmentUpdateOnlyType;
import com.solvalin.util.GsonHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class TreatmentUpdateRequest extends BaseRequest {

    Call<JsonObject> request;

    /**
     * Named like the interface in AddTreatmentRequest, but bound to POST_TREATMENT_UPDATE.
     */
    private interface AddTreatmentInterface {

        @POST(Api.POST_TREATMENT_UPDATE)
        Call<JsonObject> makeRequest(@Body RequestBody id);
    }

    public TreatmentUpdateRequest(Context context,
            CallbackListener<JsonObject> listener, Treatment tr, float sliderProgress,
            boolean isDay) {
        super(context, AddTreatmentInterface.class, listener);

        TreatmentUpdate treatment = new TreatmentUpdate();
        treatment.setId(tr.getId());
        // The slider value is passed through unchanged; for example, 3.5f is set as the period
        // 3.5.
        treatment.setPeriod(sliderProgress);
        // The boolean is sent as a one-letter code: true gives "D" and false gives "N".
        treatment.setType(isDay ? "D" : "N");

        String treatmentRequest = GsonHelper.getGsonNewInstance(context).toJson(treatment);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), treatmentRequest);

        request = ((AddTreatmentInterface) getService()).makeRequest(body);
    }

    public TreatmentUpdateRequest(Context context,
            CallbackListener<JsonObject> listener, Treatment tr, float sliderProgress) {
        super(context, AddTreatmentInterface.class, listener);

        // Period-only variant: the type is not part of this payload.
        TreatmentUpdateOnlyPeriod treatment = new TreatmentUpdateOnlyPeriod();
        treatment.setId(tr.getId());
        treatment.setPeriod(sliderProgress);

        String treatmentRequest = GsonHelper.getGsonNewInstance(context).toJson(treatment);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), treatmentRequest);

        request = ((AddTreatmentInterface) getService()).makeRequest(body);
    }

    public TreatmentUpdateRequest(Context context,
            CallbackListener<JsonObject> listener, Treatment tr, boolean isDay) {
        super(context, AddTreatmentInterface.class, listener);

        // Type-only variant: no period is included.
        TreatmentUpdateOnlyType treatment = new TreatmentUpdateOnlyType();
        treatment.setId(tr.getId());
        treatment.setType(isDay ? "D" : "N");

        String treatmentRequest = GsonHelper.getGsonNewInstance(context).toJson(treatment);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), treatmentRequest);

        request = ((AddTreatmentInterface) getService()).makeRequest(body);
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<JsonObject> executeSync() {
        Response<JsonObject> response = null;
        try {
            // Returns null when the call throws an IOException.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
