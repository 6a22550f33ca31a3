/*
 * Presenter for sending a player's details: it e-mails them through SkladkiApi for the club
 * selected in the user session, and hands SMS texts to SendOwnSmsService. sendIdMail needs
 * setPlayer to have run first. It reads the session's current club and the player's id, turns on
 * the view's loading state, and hides it again in whichever callback fires before it calls the
 * matching lambda. If the session, club or player id is missing, the method does nothing,
 * including showing loading.
 */
package app.zalrinix.pl.szybkieskadki.send_id;

import android.content.Context;
import android.content.Intent;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService;
import app.zalrinix.pl.szybkieskadki.user.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a player's data by e-mail for the current club and starts sending SMS messages.
 */
public final class SendIdPresenter<V extends SendIdView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * Must be set through setPlayer first; otherwise sendIdMail returns without sending
     * or calling back.
     */
    private User player;

    /**
     * The API is not kept in a field here; sendIdMail reaches it through getDataManager() from the
     * base class.
     */
    public SendIdPresenter(final SkladkiApi dataManager) {
        super(dataManager);
        Intrinsics.checkNotNullParameter(dataManager, "dataManager");
    }

    public void setPlayer(final User user) {
        // The check reports the argument under the name "player", so a null user fails with that
        // name in the message.
        Intrinsics.checkNotNullParameter(user, "player");
        player = user;
    }

    public final User getPlayer() {
        return player;
    }

    public void sendIdMail(String mail, final Function2<? super Boolean, ? super String, Unit> onSuccess,
                                    final Function0<Unit> onUnauthorized, final Function0<Unit> onFailed) {
        Intrinsics.checkNotNullParameter(mail, "mail");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onUnauthorized, "onUnauthorized");
        Intrinsics.checkNotNullParameter(onFailed, "onFailed");


        // The session is read again on every call, so a club selected between two sends is picked
        // up.
        UserPrefs userPrefs =  SkladkiSingleton.getInstance().getUserSession();

        if(userPrefs != null) {
            Klub club = userPrefs.getCurrentClub();
            if(club != null) {
                long clubId = club.getIdKlub();
                // The field is copied into a local so that the null check and the id read use the
                // same reference.
                User player = this.player;
                if(player != null) {
                    Long userId = player.getUserId();
                    if(userId != null) {
                        // Example: a player whose getUserId() is 42L gives playerId 42, which is
                        // sent with the current club's getIdKlub().
                        long playerId = userId.longValue();

                        SendIdView view = getView();
                        // Loading is shown only when a view is attached, and each of the three
                        // callbacks below turns it off again.
                        if(view != null) view.showLoading(true);
                        getDataManager().sendEmailToPlayer(clubId, playerId, mail,
                                new RemoteCallback<ResultResponse>() {
                                    @Override
                                    public void onSuccess(final ResultResponse response) {
                                        // The view is looked up again here rather than reused from
                                        // the outer call, and checked for null, because the reply
                                        // arrives later.
                                        SendIdView view = SendIdPresenter.this.getView();
                                        if (view != null) {
                                            view.showLoading(false);
                                        }
                                        // As in DeclarationCallback, a null response hides loading
                                        // but calls none of the caller's lambdas.
                                        if (response != null){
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
                                    public void onUnauthorized() {
                                        SendIdView view = SendIdPresenter.this.getView();
                                        if(view != null) view.showLoading(false);
                                        onUnauthorized.invoke();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        Intrinsics.checkNotNullParameter(throwable, "throwable");

                                        SendIdView view = SendIdPresenter.this.getView();
                                        if(view != null) view.showLoading(false);
                                        // Unlike DeclarationCallback, the error is not printed
                                        // here; only onFailed is called.
                                        onFailed.invoke();
                                    }
                                });
                    }
                }
            }
        }
    }

    public void sendSmsToNumbers(Context context, List<String> phoneNumbers, String text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(phoneNumbers, "phoneNumbers");
        Intrinsics.checkNotNullParameter(text, "text");

        Intent serviceIntent = SendOwnSmsService.Companion.createIntent(context, text, phoneNumbers);
        // The messages are sent by the service later, and unlike
        // SendDeclarationPresenter.sendSmsToNumbers this returns nothing that signals the start.
        context.startService(serviceIntent);
    }
}
