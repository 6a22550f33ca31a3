/*
 * Contract that screens offer their presenter: a loading indicator, toasts, error and
 * session-expired feedback, logout, and a setUp hook that BaseFragment calls once its view is
 * created.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

public interface MvpView
{
  public abstract void logout();

  public abstract void setUp();

  public abstract void showError(Throwable throwable);

  public abstract void showGenericError();

  public abstract void showLoading(boolean visible);

  public abstract void showSessionExpired();

  public abstract void showToast(int messageResId);

  public abstract void showToast(String message);
}
