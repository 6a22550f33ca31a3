/*
 * Splash screen that fades in its progress bar, builds a presenter on the shared API client and
 * asks it to check the stored login state. The presenter answers by calling navigateToClub or
 * logout on this view.
 */
package app.zalrinix.pl.szybkieskadki.splash;

import android.os.Bundle;
import android.view.View;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;

import java.util.HashMap;

public final class SplashActivity extends BaseActivity implements SplashView {

  private SplashPresenter<SplashView> presenter;

  @Override
  public void setUp() {
    // Fades to full opacity over 500 ms, starting 2000 ms after the call.
    this.findCachedViewById(ViewIds.progressBar).animate().alpha(1.0F).setStartDelay(2000L).setDuration(500L).start();
  }

  @Override
  public void navigateToClub() {
    // Finishes this activity and those below it in the task first, so going back does not return
    // to the splash.
    finishAffinity();
    this.startActivity(ClubActivity.Companion.createIntent(this, false));
  }

  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }

    // A null from findViewById is stored but still counts as a miss, so that id is looked up again
    // on every call.
    View view = this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_splash);
    this.setUp();
    this.presenter = new SplashPresenterImpl<>(SkladkiApi.getInstance(this));
    // The view is attached before checkLoginState, because the presenter's callbacks reach the
    // screen through getView.
    if (this.presenter != null) {
      this.presenter.attachView(this);
    }

    if (this.presenter != null) {
      this.presenter.checkLoginState();
    }
  }

  private HashMap<Integer, View> viewCache;
}
