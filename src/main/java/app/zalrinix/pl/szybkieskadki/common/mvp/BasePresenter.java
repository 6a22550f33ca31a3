/*
 * Presenter base that holds the API client and a nullable reference to the current view.
 * attachView and detachView bracket the time the view may be used, and getView returns null
 * outside that window. ViewCallback reads the view when a response arrives, so a reply that comes
 * after detachView changes no UI. The presenter can also check whether SMSService is running by
 * scanning the running-services list.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

import android.app.ActivityManager;
import android.content.Context;

import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.sms_service.SMSService;

public class BasePresenter<V extends MvpView>
  implements Presenter<V>
{
  private SkladkiApi dataManager;
  private V view;

  public BasePresenter(SkladkiApi dataManager)
  {
    this.dataManager = dataManager;
  }

  private final boolean isServiceRunning(Context context, Class<?> serviceClass)
  {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every running service, and each entry is matched on its fully
    // qualified class name, so only an exact SMSService class match returns true.
    for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE))
    {
      if (serviceClass.getName().equals(info.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  public void attachView(V view)
  {
    this.view = view;
  }

  public final SkladkiApi getDataManager()
  {
    return this.dataManager;
  }

  public V getView()
  {
    return this.view;
  }

  public final boolean isSmsServiceRunning(Context context)
  {
    return isServiceRunning(context, SMSService.class);
  }

  protected final boolean isViewAttached()
  {
    return this.view != null;
  }

  public void detachView()
  {
    this.view = null;
  }

  /**
   * A call whose failures end the view's loading state: an error shows the generic error, a 401
   * the expired session.
   */
  protected abstract class ViewCallback<T>
    extends RemoteCallback<T>
  {
    @Override
    public void onError(Throwable t)
    {
      // Read at callback time rather than when the callback is created, so a view that is detached
      // while the request is in flight is skipped.
      V v = getView();
      if (v != null)
      {
        v.showLoading(false);
        v.showGenericError();
      }
    }

    @Override
    public void onUnauthorized()
    {
      V v = getView();
      if (v != null)
      {
        v.showLoading(false);
        v.showSessionExpired();
      }
    }
  }
}
