/*
 * Click handler that opens the SMS history screen from the held context, using an intent built by
 * SmsHistoryActivity's companion with the Manual source.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import android.content.Context;
import android.view.View;

import app.zalrinix.pl.szybkieskadki.messages_history.SmsHistoryActivity;

final class HistoryButtonListener implements View.OnClickListener {
    final Context context;

    HistoryButtonListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View it) {
        context.startActivity(SmsHistoryActivity.Companion.createIntent(context, SmsHistoryActivity.Source.Manual));
    }
}
