/*
 * Dialog button listener that logs out through UiHelper with the context captured at construction,
 * whichever button index arrives; the session-expired dialog puts it on its Close button.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

import android.content.Context;
import android.content.DialogInterface;

final class LogoutClickListener
  implements DialogInterface.OnClickListener
{
  final Context context;

  LogoutClickListener(Context context)
  {
    this.context = context;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    UiHelper.INSTANCE.logout(this.context);
  }
}
