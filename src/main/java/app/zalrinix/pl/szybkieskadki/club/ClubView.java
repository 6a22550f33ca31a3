/*
 * Methods a club screen implements: show the club and its menu items, and prompt for an app update
 * or the club structure. They also open the thread, wallet, payment, settings, message, attendance
 * and other screens, and start, stop or request permissions for the SMS service.
 */
package app.zalrinix.pl.szybkieskadki.club;

import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.MenuItem;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

/**
 * Contract for the club list screen.
 */
public interface ClubView extends MvpView {


    void showClub(Klub klub);


    void showMenu(List<MenuItem> list);


    void showUpdateDialog(int type, boolean mandatory, String link, String description, String dateAvailable);


    void showClubStructureDialog();


    void openThreads();


    void openWallet();


    void openPairingPayments();


    void openSettings();


    void startSmsService();


    void openReceiveCash();


    void openSendId();


    void openDeclaration();


    void stopSmsService();


    void requestSmsPermissions(String[] permissions);


    void openMessages();


    void openAttendanceLists();
}
