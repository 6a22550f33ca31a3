/*
 * Adapts the API's result callback to three caller-supplied Kotlin lambdas, so presenters can hand
 * them straight to SkladkiApi calls. A success response is split into its ok flag and a non-null
 * message. An error prints its stack trace and then calls onFailed. An unauthorized reply calls
 * onUnauthorized.
 */
package app.zalrinix.pl.szybkieskadki.send_declaration;

import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bridges the API callback to three Kotlin functions, one per outcome.
 */
public final class DeclarationCallback extends RemoteCallback<ResultResponse> {
    /**
     * Receives the response's isOk() value unchanged and a message that is never null.
     */
    final Function2<? super Boolean, ? super String, Unit> onSuccess;
    final Function0<Unit> onUnauthorized;
    final Function0<Unit> onFailed;

    DeclarationCallback(final Function2<? super Boolean, ? super String, Unit> onSuccess,
                        final Function0<Unit> onUnauthorized,
                        final Function0<Unit> onFailed) {
        this.onSuccess = onSuccess;
        this.onUnauthorized = onUnauthorized;
        this.onFailed = onFailed;
    }

    @Override
    public void onSuccess(ResultResponse response) {
        // A null response calls none of the three lambdas, so the caller gets no signal in that
        // case.
        if(response != null) {
            Boolean isOk = response.isOk();
            String message = response.getMessage();
            // A missing message is passed on as empty.
            if (message == null) {
                message = "";
            }
            onSuccess.invoke(isOk, message);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // A null throwable makes this check throw before onFailed runs.
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        throwable.printStackTrace();
        onFailed.invoke();
    }

    @Override
    public void onUnauthorized() {
        onUnauthorized.invoke();
    }
}
