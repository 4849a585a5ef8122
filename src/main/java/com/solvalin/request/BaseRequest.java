package com.solvalin.request;

import android.content.Context;

import com.solvalin.api.Api;
import com.solvalin.util.GsonHelper;
import com.solvalin.util.OkHttpHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of a request and hands its outcome to the listener: a successful
 * response to success, any other response to error, a failed call to failure.
 */
public abstract class BaseRequest<T> implements Callback<T> {

    private Object service;
    private CallbackListener<T> listener;

    public BaseRequest(Context context, Class<?> serviceInterface, CallbackListener<T> listener) {
        this.listener = listener;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.API_PATH)
                .client(OkHttpHelper.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGsonNewInstance(context)))
                .build();
        service = retrofit.create(serviceInterface);
    }

    /**
     * The service built for the interface passed to the constructor; subclasses cast it.
     */
    public Object getService() {
        return service;
    }

    public abstract void executeAsync();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            listener.success(response);
        } else {
            listener.error(response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        listener.failure(t);
    }

    public interface CallbackListener<T> {

        void success(Response<T> response);

        void failure(Throwable t);

        void error(Response<T> errorResponse);
    }
}
