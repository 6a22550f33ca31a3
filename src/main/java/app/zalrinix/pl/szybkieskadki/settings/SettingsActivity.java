package app.zalrinix.pl.szybkieskadki.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
     * Counts taps on the version label; reset to zero only when the test-entry branch runs.
     */
    private int tapCount;

    /**
     * One listener serves all three menu rows, told apart by view id; an unlisted id leaves the
     * intent null and nothing starts.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Intent intent = null;

            Intrinsics.checkNotNullExpressionValue(view, "view");
            int id = view.getId();

            switch (id) {
                case R.id.menuItem_changeClub:
                    SelectClubActivity.SelectClubLauncher launcher = SelectClubActivity.launcher;
                    Context context = ((Context) SettingsActivity.this);
                    intent = launcher.createIntent(context, true);
                    break;
                case R.id.menuItem_messagesHistoryAuto:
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
        TextView versionLabel = (TextView)this.findViewCached(ViewIds.versionLabel);
        // The version text is a fixed literal here, not read at run time.
        String versionText = "version " + "1.58.0";
        versionLabel.setText((CharSequence)versionText);
        versionLabel.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity activity = SettingsActivity.this;
                activity.tapCount = activity.tapCount + 1;
                // Generating test entries is only available in debug builds
                if (Intrinsics.areEqual("release", "debug") && SettingsActivity.this.tapCount >= 5) {
                    // Resetting means another five taps are needed for the next batch.
                    SettingsActivity.this.tapCount = 0;
                    SettingsActivity.this.showToast("Generowanie wpisów do bazy danych...");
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
                    // The API instance is obtained with the application context rather than the
                    // activity.
                    Context applicationContext = SettingsActivity.this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                    SkladkiApi api = SkladkiApi.getInstance(applicationContext);
                    api.insertTestSms(callback);
                }
            }
        }));
    }

    private final void showToast(final String message) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText(((Context)this), (CharSequence)message, 0);
        toast.show();
    }

    private HashMap _$_findViewCache;

    /**
     * Views are cached per id on first use; a missing view is stored as null and so looked up
     * again on every call.
     */
    public View findViewCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         this.setContentView(R.layout.activity_settings);
        this.setupVersionLabel();
        LinearLayout menuItem = (LinearLayout)this.findViewCached(ViewIds.menuItemChangeClub);
         menuItem.setOnClickListener(this.menuClickListener);
        menuItem = (LinearLayout)this.findViewCached(ViewIds.menuItemMessagesHistoryAuto);
        menuItem.setOnClickListener(this.menuClickListener);
        menuItem = (LinearLayout)this.findViewCached(ViewIds.menuItemMessagesHistoryManual);
        menuItem.setOnClickListener(this.menuClickListener);
        Button backButton = (Button)this.findViewCached(ViewIds.backButton);
        backButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                SettingsActivity.this.finish();
            }
        }));
    }
}
