/*
 * Turns each Retrofit result into exactly one of three calls: onSuccess with a non-null body for
 * codes 200 to 203, onUnauthorized for 401, or onErrorWithCode for everything else. Transport
 * failures carry code -1 and 500 gets a fixed message. Any other code gets the "detail" field of
 * the JSON error body, or an empty message when that cannot be read. Unlike RemoteCallback, every
 * error goes through one abstract method that receives both the code and the Throwable.
 */
package app.zalrinix.pl.szybkieskadki.common.network;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrofit callback that reports errors together with the HTTP status code.
 */
public abstract class RemoteCallbackWithErrorCode<T> implements retrofit2.Callback<T> {

    private static String TAG = "RemoteCallbackErrorCode";

    @Override
    public void onFailure(retrofit2.Call<T> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        // There is no HTTP response and so no status code; -1 marks a transport failure.
        onErrorWithCode(-1, t);
    }

    @Override
    public void onResponse(retrofit2.Call<T> call, Response<T> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");

        int code = response.code();
        // Same success range as RemoteCallback: 200 to 203. A null body is reported as an error.
        if (code == 200 || code == 201 || code == 202 || code == 203) {
            T body = response.body();
            if (body != null) {
                onSuccess(body);
            } else {
                onErrorWithCode(code, new Throwable("Empty response"));
            }
        } else if (code == 401) {
            // A 401 reaches only onUnauthorized, never onErrorWithCode, so subclasses must handle
            // it there.
            onUnauthorized();
        } else if (code == 500) {
            onErrorWithCode(response.code(), new Throwable("Internal error"));
        } else {
            String errorMessage = "";
            okhttp3.ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    // Takes the "detail" field of the JSON error body; if the body is not JSON or
                    // lacks that field, the JSONException is logged and the message stays empty.
                    errorMessage = new JSONObject((response.errorBody() != null ? response.errorBody().string() : "")).getString("detail");
                    Log.e(TAG, "Error: " + errorMessage);
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // Every other status, e.g. 404, ends here with its code and either the detail text or
            // an empty message.
            onErrorWithCode(response.code(), new Throwable(errorMessage));
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onErrorWithCode(int code, Throwable error);

    public abstract void onUnauthorized();
}
