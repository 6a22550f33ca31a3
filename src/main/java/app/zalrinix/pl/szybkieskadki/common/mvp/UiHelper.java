/*
 * Singleton that puts user feedback on screen for any Context: toasts, a blocking loading dialog,
 * and a session-expired dialog whose button logs the user out. Both dialogs live in static fields,
 * so at most one of each exists across all screens. Each showLoading(true) is expected to be
 * paired with a later showLoading(false). logout drops the session dialog, clears the stored
 * session and then sends the user to LoginActivity.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.Analytics;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.login.LoginActivity;
import app.zalrinix.pl.szybkieskadki.validation.ContextUtils;

public final class UiHelper
{
  /**
   * Single loading dialog shared by all callers; it is null before the first call and after each
   * false call.
   */
  private static Dialog loadingDialog;
  /**
   * Context that the current loadingDialog was built with, compared by reference to decide whether
   * to rebuild it.
   */
  private static Context loadingContext;
  /**
   * Reused session-expired dialog; only logout sets it back to null, so the next expiry after a
   * logout builds a fresh one.
   */
  private static AlertDialog sessionDialog;
  public static final UiHelper INSTANCE = new UiHelper();

  private UiHelper() {}

  public final void logout(Context context)
  {
    // Dismissed before the activities are finished below, so the dialog tied to the old screen is
    // not left open.
    if (sessionDialog != null) {
      sessionDialog.dismiss();
    }
    sessionDialog = null;
    UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
    // With no session object there is nothing to clear, but the user is still sent to login.
    if (userSession != null) {
      userSession.clearSession();
    }
    navigateToLogin(context);
  }

  public final void navigateToLogin(Context context)
  {
    // finishAffinity closes this activity and those below it in its task, so Back from the login
    // screen cannot return to a signed-in screen.
    if (context instanceof Activity) {
      ((Activity) context).finishAffinity();
    }
    context.startActivity(new Intent(context, LoginActivity.class));
  }

  public final void showErrorMessage(Context context, String message)
  {
    String text = message;
    if (message == null) {
      // A null message falls back to the generic try-again string resource.
      text = context.getString(R.string.An_Error_occured_please_try_again_later);
    }
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  public final void showErrorToast(Context context, Throwable throwable)
  {
    String text = throwable.getMessage();
    // A throwable without a message gives an empty long toast.
    if (text == null) {
      text = "";
    }
    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
  }

  public final void showGenericError(Context context)
  {
    // Passing null selects the generic error string in showErrorMessage.
    showErrorMessage(context, null);
  }

  public final void showLoading(Context context, boolean block)
  {
    // The dialog is built once and reshown on repeated true calls from the same context. A false
    // call dismisses and drops it; a true call from another context (the first one may be gone
    // without its false call) builds it anew with that context.
    if (loadingDialog == null || block && loadingContext != context)
    {
      loadingContext = context;
      // Title and message come from string resources; a null dialog is tolerated below and leaves
      // nothing to show or dismiss.
      Dialog dialog = ContextUtils.INSTANCE.createLoadingDialog(context, context.getString(R.string.Please_wait),
          context.getString(R.string.Transmission_in_progress));
      if (dialog != null) {
        // Not cancelable, so Back cannot close it and only a showLoading(false) call removes it.
        dialog.setCancelable(false);
      }
      loadingDialog = dialog;
    }
    Dialog dialog = loadingDialog;
    // Trace: true from A builds and shows; true again from A reshows the same dialog; true from B
    // builds a new one for B; false dismisses it and sets it to null, and a further false call
    // builds a dialog and dismisses it straight away.
    if (block)
    {
      if (dialog != null) {
        dialog.show();
      }
    }
    else
    {
      if (dialog != null) {
        dialog.dismiss();
      }
      // Cleared so that the next true call builds a new dialog with its own context.
      loadingDialog = null;
    }
  }

  public final void showSessionExpired(Context context)
  {
    // The expired token is logged even when no dialog is shown.
    Analytics.AnalyticsEvent.Companion.logExpiredToken();
    // A finishing activity is about to lose its window, so no dialog is shown on it.
    if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
      return;
    }
    // Built on the first call and reused until logout drops it.
    if (sessionDialog == null)
    {
      // Not cancelable, so the Close button, which logs out, is the only way to leave the dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setCancelable(false);
      builder.setTitle(R.string.error_session_has_ended);
      builder.setMessage(R.string.open_login_activity);
      // The listener keeps this first context, so a reused dialog logs out with the context it was
      // built with.
      builder.setPositiveButton(context.getString(R.string.Close), new LogoutClickListener(context));
      sessionDialog = builder.create();
    }
    if (sessionDialog != null) {
      sessionDialog.show();
    }
  }

  public final void showToast(Context context, int messageResId)
  {
    Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
  }

  public final void showToastResource(Context context, int messageResId)
  {
    Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
  }

  public final void showToastText(Context context, String message)
  {
    String text = message;
    if (message == null) {
      text = "";
    }
    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
  }
}
