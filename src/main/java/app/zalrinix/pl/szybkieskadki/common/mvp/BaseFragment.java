/*
 * Fragment base that calls the subclass's setUp once its view exists and releaseResources when
 * that view is destroyed, so view state is built and torn down in a matched pair; it also keeps
 * the fragment out of the options menu.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment
  implements MvpView
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    releaseResources();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    setUp();
  }

  public abstract void releaseResources();

  public void showToast(int messageResId)
  {
    // requireContext throws if the fragment is not attached, so this works only while attached.
    UiHelper.INSTANCE.showToast(requireContext(), messageResId);
  }
}
