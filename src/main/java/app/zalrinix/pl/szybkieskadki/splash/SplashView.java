/*
 * View contract letting the splash presenter open the club screen.
 */
package app.zalrinix.pl.szybkieskadki.splash;

import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

public interface SplashView extends MvpView {

  void navigateToClub();
}
