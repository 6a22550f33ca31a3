/*
 * Splash presenter contract: one call to check login state.
 */
package app.zalrinix.pl.szybkieskadki.splash;

import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;

public interface SplashPresenter<V extends SplashView> extends Presenter<V> {

  void checkLoginState();
}
