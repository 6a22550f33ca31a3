package app.zalrinix.pl.szybkieskadki.messages_history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.messages_history.view.SmsHistoryFragment

/**
 * Shows the SMS history of one source: Auto (messages sent by the SMS service) or Manual (messages
 * the user wrote).
 */
class SmsHistoryActivity : AppCompatActivity() {

    enum class Source {
        Auto,
        Manual
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_history)
        // A recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) {
            val source = Source.valueOf(intent.getStringExtra(ARG_SOURCE) ?: Source.Auto.name)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, SmsHistoryFragment.factory.newInstance(source))
                    .commit()
        }
    }

    companion object {
        private const val ARG_SOURCE = "ARG_SOURCE"

        fun createIntent(context: Context, source: Source): Intent {
            val intent = Intent(context, SmsHistoryActivity::class.java)
            intent.putExtra(ARG_SOURCE, source.name)
            return intent
        }
    }
}
