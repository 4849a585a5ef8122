/*
 * Loads the full treatment list with a parameterless GET. The constructor prepares the call, which
 * is sent once, either queued with this object as the callback or synchronously.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.Treatment;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Requests all verified treatment products, of every brand.
 */
public class TreatmentsAllRequest extends BaseRequest {

    Call<List<Treatment>> request;

    private interface TreatmentsInterface {

        @GET(Api.GET_PRODUCT_ALL)
        Call<List<Treatment>> makeRequest();
    }

    public TreatmentsAllRequest(Context context,
            CallbackListener<List<Treatment>> listener) {
        super(context, TreatmentsInterface.class, listener);
        request = ((TreatmentsInterface) getService()).makeRequest();
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<List<Treatment>> executeSync() {
        Response<List<Treatment>> response = null;
        try {
            // Blocking; on an IOException the trace is printed and null comes back instead of a
            // response.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
