/*
 * Fetches the list of averages with a parameterless GET and delivers it either through the base
 * class's asynchronous callback or as a blocking return value; the constructor prepares the call,
 * and one of the two execute methods sends it once.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.Average;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

public class AveragesRequest extends BaseRequest {

    Call<List<Average>> request;

    private interface AveragesInterface {

        @GET(Api.GET_AVERAGES)
        Call<List<Average>> makeRequest();
    }

    public AveragesRequest(Context context,
            CallbackListener<List<Average>> listener) {
        super(context, AveragesInterface.class, listener);
        request = ((AveragesInterface) getService()).makeRequest();
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<List<Average>> executeSync() {
        Response<List<Average>> response = null;
        try {
            // Returns null if the network call throws an IOException, after printing its trace.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
