/*
 * Retrieves the brand list with a parameterless GET. The constructor prepares the call from the
 * base class's service. executeAsync queues it with this object as the callback, while executeSync
 * blocks and returns the raw response.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.Brand;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

public class BrandsRequest extends BaseRequest {

    Call<List<Brand>> request;

    private interface BrandsInterface {

        @GET(Api.GET_BRANDS)
        Call<List<Brand>> makeRequest();
    }

    public BrandsRequest(Context context,
            CallbackListener<List<Brand>> listener) {
        super(context, BrandsInterface.class, listener);
        request = ((BrandsInterface) getService()).makeRequest();
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<List<Brand>> executeSync() {
        Response<List<Brand>> response = null;
        try {
            // An IOException here is printed and swallowed, which leaves null as the result.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
