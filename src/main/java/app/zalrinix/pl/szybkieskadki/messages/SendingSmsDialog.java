/*
 * Shows a full-width progress dialog for SMS sending that cannot be cancelled. The constructor
 * wires the history and close buttons and hides them. Each updateProgress call then refreshes the
 * title, count text, progress bar, warning and buttons, and switches to the finished layout once
 * now equals max.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog;

import org.jetbrains.annotations.NotNull;

public final class SendingSmsDialog extends BaseDialog {

    /**
     * Only now == max counts as finished. For example, 3 of 5 shows the wysylanie title, progress
     * bar and warning with the buttons hidden, while 5 of 5 shows wyslano and the buttons instead.
     */
    public final void updateProgress(int now, int max) {
        TextView tvTitle = findViewById(ViewIds.tvTitle);
        tvTitle.setText(getContext().getString(now == max ? R.string.wyslano : R.string.wysylanie));

        TextView tvText = findViewById(ViewIds.tvText);
        tvText.setText(getContext().getString(R.string.wyslano_x_wiadomosci, now, max));

        ProgressBar progressBar = findViewById(ViewIds.pbProgress);
        progressBar.setVisibility(now == max ? View.GONE : View.VISIBLE);

        TextView tvWarning = findViewById(ViewIds.tvWarning);
        tvWarning.setVisibility(now == max ? View.GONE : View.VISIBLE);

        LinearLayout viewButtons = findViewById(ViewIds.viewButtons);
        viewButtons.setVisibility(now == max ? View.VISIBLE : View.GONE);
    }

    public SendingSmsDialog(@NotNull Context context) {
        super(context);
        setFullWidth(true);
        // Back presses and outside taps don't close the dialog. The close button, which appears
        // only once sending finishes, dismisses it.
        setCancelable(false);
        setContentView(R.layout.dialog_sending_own_sms_progress);
        ((Button) findViewById(ViewIds.btnHistory)).setOnClickListener(new HistoryButtonListener(context));
        ((Button) findViewById(ViewIds.btnClose)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                dismiss();
            }
        });
        LinearLayout viewButtons = findViewById(ViewIds.viewButtons);
        viewButtons.setVisibility(View.GONE);
    }
}
