/*
 * Fetches trend entries for a period by passing start and end as the from and to query parameters
 * of a GET. Unlike most requests here, it can be cancelled through the stored call.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.model.Trend;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ProgressRequest extends BaseRequest {

    Call<List<Trend>> request;

    private interface ProgressInterface {

        @GET(Api.GET_TREND)
        Call<List<Trend>> makeRequest(@Query(value = "from") String start,
                @Query(value = "to") String end);
    }

    public ProgressRequest(Context context,
            CallbackListener<List<Trend>> listener, String start, String end) {
        super(context, ProgressInterface.class, listener);
        // Retrofit leaves out a query parameter whose value is null, so a null start or end drops
        // from or to from the URL.
        request = ((ProgressInterface) getService()).makeRequest(start, end);
    }

    public void cancel() {
        // A cancelled call reports failure to its callback, or throws from execute, instead of
        // producing a response.
        if (request != null) {
            request.cancel();
        }
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<List<Trend>> executeSync() {
        Response<List<Trend>> response = null;
        try {
            // Blocks; an IOException is printed and null is returned.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
