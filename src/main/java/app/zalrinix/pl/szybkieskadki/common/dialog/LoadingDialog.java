/*
 * Shows a title and a message over a loading layout; it sets no button handlers and is closed by
 * its caller.
 */
package app.zalrinix.pl.szybkieskadki.common.dialog;

import android.content.Context;
import android.widget.TextView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;

public final class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context, String title, String message) {
        super(context);
        setContentView(R.layout.dialog_loading);
        TextView tvTitle = findViewById(ViewIds.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = findViewById(ViewIds.tvMessage);
        tvMessage.setText(message);
    }

}
