/*
 * Loads the treatments of one brand by putting the brand's id into the id path segment of the
 * endpoint and sending a GET.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.Brand;
import com.solvalin.model.Treatment;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class TreatmentsByBrandRequest extends BaseRequest {

    Call<List<Treatment>> request;

    private interface TreatmentsInterface {

        @GET(Api.GET_PRODUCT_FOR_BRAND)
        Call<List<Treatment>> makeRequest(@Path(value = "id") String id);
    }

    public TreatmentsByBrandRequest(Context context,
            CallbackListener<List<Treatment>> listener, Brand brand) {
        super(context, TreatmentsInterface.class, listener);
        // brand must be non-null. Retrofit rejects a null path value with an exception and
        // URL-encodes any other value.
        request = ((TreatmentsInterface) getService()).makeRequest(brand.getId());
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<List<Treatment>> executeSync() {
        Response<List<Treatment>> response = null;
        try {
            // Null is returned if the call throws an IOException.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
