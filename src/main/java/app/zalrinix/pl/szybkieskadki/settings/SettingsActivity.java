/*
 * Settings screen. After inflating its layout, it wires three menu rows to open the club picker or
 * the automatic or manual SMS history, the back button to close the screen, and the version label
 * to a tap counter. Views are looked up once and kept in a per-activity map, so later lookups skip
 * findViewById. The tap counter drives a build-gated path that asks SkladkiApi to insert test SMS
 * entries and then shows how many were added in a toast.
 */
package app.zalrinix.pl.szybkieskadki.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.messages_history.SmsHistoryActivity;
import app.zalrinix.pl.szybkieskadki.select_club.SelectClubActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class SettingsActivity extends AppCompatActivity {

    /**
     * Counts taps on the version label and is reset only when the test-entry path fires, so
     * otherwise taps keep adding up for the life of the activity.
     */
    private int tapCount;

    /**
     * One listener is shared by the three menu rows and tells them apart by view id.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Intent intent = null;

            Intrinsics.checkNotNullExpressionValue(view, "view");
            // An id with no matching case leaves intent null, so that click does nothing.
            switch (view.getId()) {
                case R.id.menuItem_changeClub:
                    intent = SelectClubActivity.launcher.createIntent(SettingsActivity.this, true);
                    break;
                case R.id.menuItem_messagesHistoryAuto:
                    // Both history rows open the same activity and differ only in the Source
                    // value.
                    intent = SmsHistoryActivity.Companion.createIntent(SettingsActivity.this, SmsHistoryActivity.Source.Auto);
                    break;
                case R.id.menuItem_messagesHistoryManual:
                    intent = SmsHistoryActivity.Companion.createIntent(SettingsActivity.this, SmsHistoryActivity.Source.Manual);
                    break;
            }

            if(intent != null) startActivity(intent);
        }
    };

    private final void setupVersionLabel() {
        // The cast assumes that the versionLabel id refers to a TextView in activity_settings.
        TextView versionLabel = (TextView)this.findViewCached(ViewIds.versionLabel);
        versionLabel.setText("version " + "1.58.0");
        versionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The count goes up before the check, so the fifth tap is the first one that can
                // pass the threshold of 5.
                tapCount = tapCount + 1;
                // Generating test entries is only available in debug builds
                if (Intrinsics.areEqual("release", "debug") && SettingsActivity.this.tapCount >= 5) {
                    // The counter is reset first, so another five taps are needed for a second
                    // batch.
                    SettingsActivity.this.tapCount = 0;
                    SettingsActivity.this.showToast("Generowanie wpisów do bazy danych...");
                    // Local function object passed to insertTestSms, which reports the number of
                    // inserted entries through invoke.
                    final class CountCallback extends Lambda<Unit> implements Function1<Integer, Unit> {
                        CountCallback() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(Integer value) {
                            // The count reported by insertTestSms is shown once in a toast.
                            showCount(value.intValue());
                            return Unit.INSTANCE;
                        }

                        public final void showCount(int count) {
                            SettingsActivity.this.showToast("Dodano " + count + " wpisów");
                        }
                    }

                    Function1 callback = new CountCallback();
                    Context applicationContext = SettingsActivity.this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                    SkladkiApi api = SkladkiApi.getInstance(applicationContext);
                    // The insert happens inside the API, and the count toast appears only when the
                    // API calls back.
                    api.insertTestSms(callback);
                }
            }
        });
    }

    private final void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created lazily by findViewCached and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A null from findViewById is also stored, but it looks the same as a miss, so that id is
        // looked up again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // setContentView must come first so that the lookups below find this layout's views.
         this.setContentView(R.layout.activity_settings);
        this.setupVersionLabel();
        this.findViewCached(ViewIds.menuItemChangeClub).setOnClickListener(this.menuClickListener);
        this.findViewCached(ViewIds.menuItemMessagesHistoryAuto).setOnClickListener(this.menuClickListener);
        this.findViewCached(ViewIds.menuItemMessagesHistoryManual).setOnClickListener(this.menuClickListener);
        // The back button only finishes this activity.
        this.findViewCached(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                SettingsActivity.this.finish();
            }
        });
    }
}
