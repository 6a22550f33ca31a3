/*
 * Login screen contract: shows numbered input errors and opens the next screen after login.
 */
package app.zalrinix.pl.szybkieskadki.login;

import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

public interface LoginView extends MvpView {

    void showError(int errorCode);

    void navigateToClub();

    void navigateToSelectClub();
}
