/*
 * Presenter base that keeps a Context and a ViewBag given at construction and itself implements
 * MvpView. Only showError is filled in here: it shows the throwable's message as a toast when a
 * context exists.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

import android.content.Context;

public abstract class ViewBagPresenter<T extends ViewBag>
  implements MvpView
{
  private final Context context;
  private final T viewBag;

  public ViewBagPresenter(Context context, T viewBag)
  {
    this.context = context;
    this.viewBag = viewBag;
  }

  public final Context getContext()
  {
    return this.context;
  }

  public final T getViewBag()
  {
    return this.viewBag;
  }

  public void showError(Throwable throwable)
  {
    if (context != null) {
      UiHelper.INSTANCE.showErrorToast(context, throwable);
    }
  }
}
