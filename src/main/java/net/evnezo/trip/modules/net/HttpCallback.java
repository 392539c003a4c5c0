package net.evnezo.trip.modules.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a Retrofit reply into a body of a successful response and a failure message.
 */
public abstract class HttpCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponseSucceed(response.body());
        } else {
            onFailed(response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailed(t.getMessage());
    }

    public abstract void onResponseSucceed(T t);

    public abstract void onFailed(String message);
}
