package app.zalrinix.pl.szybkieskadki.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.select_club.SelectClubActivity;

import java.util.HashMap;

public final class LoginActivity extends BaseActivity implements LoginView {
  private LoginPresenter presenter;
  /**
   * Created on first use in findViewCached.
   */
  private HashMap viewCache;

  @Override
  public void setUp() {
    ((Button) this.findViewCached(ViewIds.btnLogin)).setOnClickListener(new View.OnClickListener(){

         @Override
         public final void onClick(View view) {
            // Both fields are read when the button is clicked, so the presenter validates the text
            // as it stands then.
            LoginPresenter p = LoginActivity.this.presenter;
            EditText e = (EditText) LoginActivity.this.findViewCached(ViewIds.etEmail);
            String s = e.getText().toString();
            EditText e2 = (EditText) LoginActivity.this.findViewCached(ViewIds.etPassword);
            p.login(s, e2.getText().toString());
         }
      });
  }

  @Override
  public void showError(int id) {
    // Codes other than 1001 to 1004 show nothing. The 1 passed to makeText is Toast.LENGTH_LONG.
    int i;
    switch (id) {
      case 1001: i = R.string.empty_email_error_message; break;
      case 1003: i = R.string.empty_password_error_message; break;
      case 1002: i = R.string.invalid_email_error_message; break;
      case 1004: i = R.string.login_failure; break;
      default: return;
    }
    Toast.makeText(this, this.getString(i), 1).show();
  }

  @Override
  public void navigateToClub() {
    this.startActivity(ClubActivity.Companion.createIntent(this, false));
    // Finishing removes the login screen from the back stack, so Back does not return to it after
    // a login.
    this.finish();
  }

  @Override
  public void navigateToSelectClub() {
    this.startActivity(new Intent(this, SelectClubActivity.class));
    this.finish();
  }

  /**
   * Each id is looked up once and reused. A null result is stored but looked up again next time,
   * because get also returns null.
   */
  public View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
    View cache = (View) this.viewCache.get(id);
    if (cache == null) {
      cache = this.findViewById(id);
      this.viewCache.put(id, cache);
    }
    return cache;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_login);
    // The API is built from the application context, so it does not hold this activity.
    SkladkiApi da = SkladkiApi.getInstance(this.getApplication().getApplicationContext());
    this.presenter = new LoginPresenter(da);
    // Must run after setContentView, otherwise findViewById finds no buttons.
    this.setUp();
  }

  @Override
  protected void onStart() {
    super.onStart();
    LoginPresenter p = this.presenter;
    // The view is attached only between onStart and onStop. Login results arriving outside that
    // window find no view.
    p.attachView(this);
  }

  @Override
  protected void onStop() {
    LoginPresenter p = this.presenter;
    // Detached before super.onStop so no callback reaches a stopped activity.
    p.detachView();
    super.onStop();
  }
}
