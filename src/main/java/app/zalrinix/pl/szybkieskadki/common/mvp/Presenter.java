/*
 * Lifecycle contract in which a presenter receives its view through attachView and lets go of it
 * in detachView.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

public interface Presenter<V extends MvpView>
{
  public abstract void attachView(V view);

  public abstract void detachView();
}
