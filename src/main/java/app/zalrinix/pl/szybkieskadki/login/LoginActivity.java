/*
 * Runs the login screen: a button click hands the typed e-mail and password to a LoginPresenter,
 * which calls back here to show error toasts or to open the club screen or the club picker. The
 * presenter is built once in onCreate and holds this activity as its view only between onStart and
 * onStop, so results that arrive while the screen is stopped find no view. Views are looked up
 * through an id-to-view cache that is built on first use.
 */
package app.zalrinix.pl.szybkieskadki.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
  private HashMap<Integer, View> viewCache;

  @Override
  public void setUp() {
    this.findViewCached(ViewIds.btnLogin).setOnClickListener(new View.OnClickListener(){

         @Override
         public final void onClick(View view) {
            // The fields are read when the button is clicked, so the text current at that moment
            // is sent, without trimming.
            EditText etEmail = (EditText) LoginActivity.this.findViewCached(ViewIds.etEmail);
            EditText etPassword = (EditText) LoginActivity.this.findViewCached(ViewIds.etPassword);
            LoginActivity.this.presenter.login(etEmail.getText().toString(), etPassword.getText().toString());
         }
      });
  }

  @Override
  public void showError(int id) {
    // Codes other than 1001 to 1004 show nothing.
    int messageId;
    switch (id) {
      case 1001: messageId = R.string.empty_email_error_message; break;
      case 1003: messageId = R.string.empty_password_error_message; break;
      case 1002: messageId = R.string.invalid_email_error_message; break;
      case 1004: messageId = R.string.login_failure; break;
      default: return;
    }
    Toast.makeText(this, this.getString(messageId), Toast.LENGTH_LONG).show();
  }

  @Override
  public void navigateToClub() {
    this.startActivity(ClubActivity.Companion.createIntent(this, false));
    // finish() closes the login screen so Back does not return to it.
    this.finish();
  }

  @Override
  public void navigateToSelectClub() {
    this.startActivity(new Intent(this, SelectClubActivity.class));
    this.finish();
  }

  /**
   * A null result from findViewById is stored, but it counts as a miss the next time, so that id
   * is looked up again on every call.
   */
  public View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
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
    this.setContentView(R.layout.activity_login);
    this.presenter = new LoginPresenter(SkladkiApi.getInstance(this.getApplication().getApplicationContext()));
    // setUp must come after setContentView because it looks up the login button in this layout.
    this.setUp();
  }

  @Override
  protected void onStart() {
    super.onStart();
    this.presenter.attachView(this);
  }

  @Override
  protected void onStop() {
    this.presenter.detachView();
    super.onStop();
  }
}
