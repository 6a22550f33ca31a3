/*
 * Presenter for the declaration screen: it returns the declaration link, asks SkladkiApi to e-mail
 * a declaration for a given club, and queues SMS messages. The e-mail outcome arrives later
 * through a DeclarationCallback built around the caller's three lambdas. The SMS path runs from
 * sendSms to sendSmsToNumbers, which builds an intent for SendOwnSmsService and starts it.
 */
package app.zalrinix.pl.szybkieskadki.send_declaration;

import android.content.Context;
import android.content.Intent;

import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SendDeclarationPresenter<V extends MvpView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * This is the same API instance that is passed to the base class; sendDeclarationMail calls it
     * directly.
     */
    private final SkladkiApi dataManager;

    public SendDeclarationPresenter(final SkladkiApi dataManager) {
        super(dataManager);
        // The check runs after super(), so the base constructor has already received the argument
        // by the time a null is rejected.
        Intrinsics.checkNotNullParameter(dataManager, "dataManager");

        this.dataManager = dataManager;
    }

    /**
     * Delegates to the Links singleton and adds nothing of its own.
     */
    public String getDeclarationLink() {
        return Links.INSTANCE.getDeclarationLink();
    }

    /**
     * The result arrives only through the callbacks (see DeclarationCallback).
     */
    public  void sendDeclarationMail(String mail, long clubId, Function2<? super Boolean, ? super String, Unit> onSuccess,
                                     final Function0<Unit> onUnauthorized, final Function0<Unit> onFailed) {
        Intrinsics.checkNotNullParameter(mail, "mail");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onUnauthorized, "onUnauthorized");
        Intrinsics.checkNotNullParameter(onFailed, "onFailed");

        // Each call builds a new callback, so overlapping sends each report to their own lambdas.
        dataManager.sendEmail(mail, clubId, new DeclarationCallback(onSuccess, onUnauthorized, onFailed));
    }

    public boolean sendSms(final Context context, final String phoneNumber, final String text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(text, "text");

        // Wraps the single number in a one-element list so that both SMS entry points share one
        // code path.
        List<String> numbers = CollectionsKt.listOf(phoneNumber);

        return sendSmsToNumbers(context, numbers, text);
    }

    public boolean sendSmsToNumbers(Context context, List<String> numbers, String text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(numbers, "numbers");
        Intrinsics.checkNotNullParameter(text, "text");

        Intent serviceIntent = SendOwnSmsService.Companion.createIntent(context, text, numbers);
        // The SMS messages are sent by the service after this method returns, so the true result
        // only means the service was asked to start, not that any message went out.
        context.startService(serviceIntent);

        return true;
    }
}
