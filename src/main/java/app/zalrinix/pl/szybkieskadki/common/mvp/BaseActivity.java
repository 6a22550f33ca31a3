/*
 * Gives each activity that extends it the MvpView feedback methods by passing the activity itself,
 * as the Context, to the shared UiHelper singleton. Loading dialogs, toasts, the session-expired
 * dialog and logout therefore behave the same on every such screen, while subclasses still supply
 * setUp.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity
  implements MvpView
{
  public void logout()
  {
    UiHelper.INSTANCE.logout(this);
  }

  public void showError(Throwable throwable)
  {
    UiHelper.INSTANCE.showErrorToast(this, throwable);
  }

  public void showLoading(boolean visible)
  {
    UiHelper.INSTANCE.showLoading(this, visible);
  }

  public void showToast(int messageResId)
  {
    UiHelper.INSTANCE.showToast(this, messageResId);
  }

  /**
   * A null message is shown as an empty long toast, since showToastText replaces it with an empty
   * string.
   */
  public void showToast(String message)
  {
    UiHelper.INSTANCE.showToastText(this, message);
  }

  public void showToastResource(int messageResId)
  {
    UiHelper.INSTANCE.showToastResource(this, messageResId);
  }

  public void showSessionExpired()
  {
    UiHelper.INSTANCE.showSessionExpired(this);
  }

  public void showGenericError()
  {
    UiHelper.INSTANCE.showGenericError(this);
  }
}
