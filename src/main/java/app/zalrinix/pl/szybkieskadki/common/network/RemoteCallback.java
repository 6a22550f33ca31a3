package app.zalrinix.pl.szybkieskadki.common.network;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract Retrofit callback with unified success/error handling.
 */
public abstract class RemoteCallback<T> implements retrofit2.Callback<T> {

    private static String TAG = "RemoteCallback";

    @Override
    public void onFailure(retrofit2.Call<T> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        // A failure with no HTTP response goes to onError, and to onErrorCode with -1.
        onError(t);
        onErrorCode(t, -1);
    }

    @Override
    public void onResponse(retrofit2.Call<T> call, Response<T> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");

        int code = response.code();
        // Only 200 to 203 count as success. Other 2xx codes such as 204 fall into the generic
        // error branch.
        if (code == 200 || code == 201 || code == 202 || code == 203) {
            T body = response.body();
            // A success with a null body ends as an error, so the listener still hears of it.
            if (body != null) {
                onSuccess(body);
            } else {
                onError(new Throwable("Pusta odpowiedź serwera"));
                onErrorCode(new Throwable("Pusta odpowiedź serwera"), code);
            }
        } else if (code == 401) {
            // 401 calls only onUnauthorized. Neither onError nor onErrorCode is invoked.
            onUnauthorized();
        } else if (code == 500) {
            // 500 gets a fixed message without reading the body.
            onError(new Throwable("Błąd wewnętrzny serwera"));
            onErrorCode(new Throwable("Błąd wewnętrzny serwera"), code);
        } else {
            // Stays empty when there is no body, the body is not JSON, or it has no "detail"
            // field.
            String errorMessage = "";
            okhttp3.ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    // The error body can only be read once
                    String errorJson = errorBody.string();
                    Log.i(TAG, "errorBody: " + errorJson);
                    JSONObject jObjError = new JSONObject(errorJson);
                    errorMessage = jObjError.getString("detail");
                    Log.e(TAG, "Error: " + errorMessage);
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Both callbacks fire for the same response. A subclass that handles both will see the
            // failure twice.
            onError(new Throwable(errorMessage));
            onErrorCode(new Throwable(errorMessage), code);
        }
    }

    /**
     * Called on successful response with body.
     */
    public abstract void onSuccess(T data);

    /**
     * Called on network failure or error response.
     */
    public abstract void onError(Throwable t);

    /**
     * Called on HTTP 401 responses.
     */
    public abstract void onUnauthorized();

    /**
     * Called after onError for every failure, with the HTTP code (-1 when there is no response).
     */
    public void onErrorCode(Throwable throwable, int code) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
    }
}
