/*
 * Base class for the app's dialogs. It has helpers that show "-" for missing values, and an
 * optional full-width mode that is applied when show runs. Subclasses call setFullWidth in their
 * constructors before the dialog is shown.
 */
package app.zalrinix.pl.szybkieskadki.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

public class BaseDialog extends Dialog{


  /**
   * Read only in show, so changing it after the dialog is visible has no effect until show is
   * called again.
   */
  private boolean fullWidth;


  public BaseDialog(Context context) {
    super(context);
  }


  protected final void setFullWidth(boolean fullWidth) {
    this.fullWidth = fullWidth;
  }


  /**
   * Formats with two decimals and a "zł" suffix using the default locale's separator. For example,
   * 12.5 becomes "12,50 zł" under a Polish locale; a null amount gives "-".
   */
  protected final void setAmountText(TextView textView, Float amount) {
    String amountText;
    if (amount != null) {
      amountText = String.format(Locale.getDefault(), "%.2f zł", amount);
    } else {
      amountText = "-";
    }
    textView.setText(amountText);
  }

  protected final void setTextOrDash(TextView textView, String text) {
    textView.setText((text == null || text.length() == 0) ? "-" : text);
  }


  @Override
  public void show() {
    super.show();
    // Stretches the window to the screen width while keeping its height wrapped to the content; if
    // there is no window, the dialog keeps its default size.
    if (fullWidth) {
      Window window = getWindow();
      if (window != null) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }
  }

}
