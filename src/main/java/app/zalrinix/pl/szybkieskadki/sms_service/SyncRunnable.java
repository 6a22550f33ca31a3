package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

/**
 * One poll cycle. The session is read at run time, so a change of user or club applies from the
 * next poll.
 */
final class SyncRunnable implements Runnable {
    final SMSService service;

    SyncRunnable(SMSService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        String token = null;
        Long userId = null;
        Long clubId = null;

        if (userSession != null) {
            LoginResponse currentUser = userSession.getCurrentUser();
            if (currentUser != null) {
                token = currentUser.getToken();
            }
        }
        userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            LoginResponse currentUser = userSession.getCurrentUser();
            if (currentUser != null) {
                userId = currentUser.getUserId();
            }
        }
        userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            Klub currentClub = userSession.getCurrentClub();
            if (currentClub != null) {
                clubId = currentClub.getIdKlub();
            }
        }
        // If token, user or club is missing, the service stops, so logging out ends polling. The
        // next poll is scheduled only by the fetch and send callbacks, never here.
        if (token != null && clubId != null && userId != null) {
            SMSService.fetchPendingSms(this.service, token, clubId.longValue(), new SmsListObserver(this, userId, token));
        } else {
            this.service.stopSelf();
        }
    }
}
