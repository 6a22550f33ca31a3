/*
 * Shows one message thread, named by a guid carried in the launching Intent, and lets the user
 * reply and optionally notify the athlete or guardian by SMS. The presenter is built in onCreate
 * from the API instance and that guid. The view is attached in onStart and detached in onStop.
 * loadThread runs in onResume and again after every successful send, so showThread repaints the
 * whole screen each time. showThread fills the header, the payment panel, the message list and the
 * two SMS checkboxes, and those checkboxes later decide who receives the SMS that showMessageSent
 * triggers.
 */
package app.zalrinix.pl.szybkieskadki.chat.wiadomosci

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.validation.AnimationUtils
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.common.data.model.Message
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageType
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewActivity
import app.zalrinix.pl.szybkieskadki.settings.SettingsManager

class WiadomosciActivity : BaseActivity(), app.zalrinix.pl.szybkieskadki.chat.wiadomosci.ThreadView {

    companion object {
        /**
         * Key for the guid extra; createIntent writes it and onCreate reads it back.
         */
        private val ARG_THREAD_GUID = "ARG_THREAD_GUID"

        /**
         * Only the guid travels in the Intent, so the thread's content is always fetched again
         * through the presenter.
         */
        fun createIntent(context: Context, thread: MessageThread): Intent {
            val intent = Intent(context, WiadomosciActivity::class.java)
            intent.putExtra(ARG_THREAD_GUID, thread.guid)
            return intent
        }
    }

    /**
     * Stays null when the Intent lacks the extra, and is handed to the presenter unchanged even
     * then.
     */
    private var threadGuid: String? = null
    private var adapter: MessageAdapter? = null
    /**
     * Assigned in onCreate before any lifecycle callback reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: app.zalrinix.pl.szybkieskadki.chat.wiadomosci.ThreadPresenter<ThreadView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = getIntent()
        threadGuid = intent?.getStringExtra(ARG_THREAD_GUID)

        setContentView(R.layout.activity_thread)
        presenter = app.zalrinix.pl.szybkieskadki.chat.wiadomosci.ThreadPresenterImpl(SkladkiApi.getInstance(this), threadGuid)
        setUp()
    }

    protected override fun onResume() {
        super.onResume()
        // onResume runs after onStart, so the view is already attached when loading starts, and
        // the thread reloads every time the screen returns to the foreground.
        presenter.loadThread()
    }

    protected override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    protected override fun onStop() {
        // Pairs with attachView in onStart, so the presenter has a view only between start and
        // stop.
        presenter.detachView()
        super.onStop()
    }

    override fun setUp() {
        val btnClubName = findViewById<Button>(ViewIds.btnClubName)
        // Only the club and back buttons are null-checked; rvThread and btnWyslij are dereferenced
        // directly and must exist in the layout.
        if (btnClubName != null) {
            btnClubName.setVisibility(View.VISIBLE)
            // A missing session or club yields null text.
            btnClubName.setText(SkladkiSingleton.getInstance().getUserSession()?.getCurrentClub()?.nazwa)
        }
        val btnBack = findViewById<Button>(ViewIds.btnBack)
        btnBack?.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // The adapter is created once here; each showThread only feeds it the fallback name and
        // the messages.
        adapter = MessageAdapter()
        val rv = findViewById<RecyclerView>(ViewIds.rvThread)
        rv.setAdapter(adapter)
        val btnWyslij = findViewById<Button>(ViewIds.btnWyslij)
        btnWyslij.setOnClickListener { v -> sendMessage() }
    }

    /**
     * Trims before checking, so for example "  ok  " becomes "ok", which has 2 characters and gets
     * the error instead of being sent.
     */
    private fun sendMessage() {
        val editText = findViewById<AppCompatEditText>(ViewIds.etText)
        // Clears the old error first, so a valid retry no longer shows the previous message.
        editText.setError(null)
        val message = editText.getText().toString().trim()
        if (message.length < 3) {
            editText.setError(getString(R.string.error_min_3_znaki))
        } else {
            presenter.sendMessage(message)
        }
    }

    /**
     * Runs on every load, so each branch sets visibility both ways to undo what an earlier thread
     * showed.
     */
    override fun showThread(watek: MessageThread) {
        findViewById<TextView>(ViewIds.tvTyp).setText(watek.getType().toString())
        if (watek.getGroup() != null) {
            findViewById<TextView>(ViewIds.tvGrupa).setText(watek.getGroup()!!.nazwa)
            findViewById<TextView>(ViewIds.tvGrupa).setVisibility(View.VISIBLE)
        } else findViewById<TextView>(ViewIds.tvGrupa).setVisibility(View.GONE)

        if (watek.getType() === MessageType.DoZawodnika) {
            findViewById<Button>(ViewIds.btnPokazZawodnika).setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    // Both ids are force-unwrapped, so a click throws NullPointerException if the
                    // athlete or either id is null.
                    startActivity(PlayerPreviewActivity.createIntent(this@WiadomosciActivity, watek.getAthlete()?.idUzytkownik!!, watek.getAthlete()?.idUzytkownikTwin!!))
                }
            })
            findViewById<Button>(ViewIds.btnPokazZawodnika).setVisibility(View.VISIBLE)
        } else findViewById<Button>(ViewIds.btnPokazZawodnika).setVisibility(View.GONE)

        val naliczenie = watek.getAccounting()
        if (naliczenie != null) {
            findViewById<TextView>(ViewIds.tvZawodnik).setText(naliczenie.zawodnik?.imie + " " + naliczenie.zawodnik?.nazwisko)
            findViewById<TextView>(ViewIds.tvKwota).setText(naliczenie.kwota)
            findViewById<TextView>(ViewIds.tvTytulWplaty).setText(naliczenie.tytul_wplaty)
            // Uses "-" when the accounting has no skladka.
            findViewById<TextView>(ViewIds.tvTerminPlatnosci).setText(naliczenie.skladka?.name ?: "-")
            findViewById<TextView>(ViewIds.tvGrupaNaliczenia).setText(naliczenie.skladka?.group ?: "-")
            findViewById<TextView>(ViewIds.tvListaWplat).setText("wkrótce...")
            // Shows the remaining amount, falling back to the full kwota when rozliczenie or its
            // pozostalo is null.
            findViewById<TextView>(ViewIds.tvPozostalo).setText((naliczenie.rozliczenie?.pozostalo) ?: naliczenie.kwota)
            // The listener is replaced on each load. A visible panel collapses and its arrow turns
            // back to 0°; otherwise it expands and the arrow turns to 180°, in both cases over 250
            // ms.
            findViewById<LinearLayout>(ViewIds.viewSkladkaInfoHeader).setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    val content = findViewById<ScrollView>(ViewIds.viewSkladkaInfoContent)
                    if (content.getVisibility() == View.VISIBLE) {
                        AnimationUtils.collapse(findViewById<ScrollView>(ViewIds.viewSkladkaInfoContent))
                        val viewPropertyAnimator = findViewById<AppCompatImageView>(ViewIds.ivSkladkaInfoArrow).animate()
                        viewPropertyAnimator.rotation(0f)
                        viewPropertyAnimator.setDuration(250)
                        viewPropertyAnimator.start()
                    } else {
                        AnimationUtils.expand(findViewById<ScrollView>(ViewIds.viewSkladkaInfoContent))
                        val viewPropertyAnimator = findViewById<AppCompatImageView>(ViewIds.ivSkladkaInfoArrow).animate()
                        viewPropertyAnimator.rotation(180f)
                        viewPropertyAnimator.setDuration(250)
                        viewPropertyAnimator.start()
                    }
                }
            })
            findViewById<LinearLayout>(ViewIds.viewSkladkaInfo).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(ViewIds.viewSkladkaInfo).setVisibility(View.GONE)
        }

        adapter?.setFallbackName(watek.getEmail())
        val messages = watek.getMessages()
        if (messages != null) {
            adapter?.setMessages(messages)
            // Jumps to the last item of the list just set.
            findViewById<RecyclerView>(ViewIds.rvThread).scrollToPosition(messages.size - 1)
        }

        // A thread without an athlete gives null for both numbers, which hides both checkboxes
        // below.
        val zawodnikTelefon = watek.getAthlete()?.getParsedTelefon()
        var opiekunTelefon: String? = null
        if (watek.getAthlete() != null) {
            opiekunTelefon = watek.getAthlete()!!.getOpiekun()?.getParsedTelefon()
        }
        if (zawodnikTelefon != null) {
            // The box starts from the stored setting, and every toggle writes straight back, so
            // the choice carries over to other threads. A listener left from an earlier load only
            // writes the same value back.
            findViewById<CheckBox>(ViewIds.cbNotifyZawodnik).setChecked(SettingsManager.getValue(this, SettingsManager.SettingKey.NOTIFY_ZAWODNIK_ABOUT_NEW_MESSAGE_BY_SMS))
            findViewById<CheckBox>(ViewIds.cbNotifyZawodnik).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                public override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    SettingsManager.setValue(this@WiadomosciActivity, SettingsManager.SettingKey.NOTIFY_ZAWODNIK_ABOUT_NEW_MESSAGE_BY_SMS, isChecked)
                }
            })
            findViewById<CheckBox>(ViewIds.cbNotifyZawodnik).setVisibility(View.VISIBLE)
        } else findViewById<CheckBox>(ViewIds.cbNotifyZawodnik).setVisibility(View.GONE)

        // Same rule for the guardian, using its own setting key.
        if (opiekunTelefon != null) {
            findViewById<CheckBox>(ViewIds.cbNotifyOpiekun).setChecked(SettingsManager.getValue(this, SettingsManager.SettingKey.NOTIFY_OPIEKUN_ABOUT_NEW_MESSAGE_BY_SMS))
            findViewById<CheckBox>(ViewIds.cbNotifyOpiekun).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                public override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    SettingsManager.setValue(this@WiadomosciActivity, SettingsManager.SettingKey.NOTIFY_OPIEKUN_ABOUT_NEW_MESSAGE_BY_SMS, isChecked)
                }
            })
            findViewById<CheckBox>(ViewIds.cbNotifyOpiekun).setVisibility(View.VISIBLE)
        } else findViewById<CheckBox>(ViewIds.cbNotifyOpiekun).setVisibility(View.GONE)
    }

    /**
     * The SMS step runs only after a successful send that returned both the thread and the link.
     */
    override fun showMessageSent(thread: MessageThread?, ok: Boolean, errorMsg: String?, message: Message?, link: String?) {
        // Clears the input and reloads so the sent message shows in the list.
        if (ok)  {
            findViewById<AppCompatEditText>(ViewIds.etText).setText("")
            presenter.loadThread()
            if (thread != null && link != null) {
                sendSmsNotifications(thread, link)
            }
        } else if (errorMsg != null) {
            // A failure with a null errorMsg shows nothing.
            DialogHelper.showErrorDialog(this, errorMsg)
        }
        // Logged for both success and failure, with ok as the value.
        app.zalrinix.pl.szybkieskadki.common.Analytics.AnalyticsEvent.Companion.logEvent("conversation_reply", ok)
    }

    /**
     * Picks recipients from checkboxes that are both visible and checked, that is, from the state
     * left by the last showThread, not from the thread passed in.
     */
    private fun sendSmsNotifications(thread: MessageThread, link: String) {
        thread.getAthlete()?.let {
            val notifyZawodnik = findViewById<CheckBox>(ViewIds.cbNotifyZawodnik).getVisibility() == View.VISIBLE && findViewById<CheckBox>(ViewIds.cbNotifyZawodnik).isChecked()
            val notifyOpiekun = findViewById<CheckBox>(ViewIds.cbNotifyOpiekun).getVisibility() == View.VISIBLE && findViewById<CheckBox>(ViewIds.cbNotifyOpiekun).isChecked()
            if (notifyZawodnik || notifyOpiekun) {
                val recipients = ArrayList<String>()
                if (notifyZawodnik) {
                    // A number that normalizePhone turns into null is skipped, but the analytics
                    // event below is still logged.
                    app.zalrinix.pl.szybkieskadki.common.PhoneNumbers.normalizePhone(it.getParsedTelefon())?.let {
                        recipients.add(
                            it
                        )
                    }
                    app.zalrinix.pl.szybkieskadki.common.Analytics.AnalyticsEvent.Companion.logEvent("conversation_sms_notification_player", true)
                }
                if (notifyOpiekun) {
                    // When both normalizations fail, recipients stays empty, and the service is
                    // still started with that empty list.
                    app.zalrinix.pl.szybkieskadki.common.PhoneNumbers.normalizePhone(it.getOpiekun()?.getParsedTelefon())?.let {
                        recipients.add(
                            it
                        )
                    }
                    app.zalrinix.pl.szybkieskadki.common.Analytics.AnalyticsEvent.Companion.logEvent("conversation_sms_notification_guardian", true)
                }
                // Without a club name no SMS is sent, even though the per-recipient events above
                // were already logged.
                val nazwaKlubu = SkladkiSingleton.getInstance().getUserSession()?.getCurrentClub()?.nazwa
                nazwaKlubu?.let {
                    // Example: for club "Orły" the text is "Orły przesyła do Ciebie wiadomość - "
                    // followed by the link.
                    val overrideMessage = nazwaKlubu + " przesyła do Ciebie wiadomość" + " - " + link
                    // The service starts only in onGranted; no denial handler is given, so a
                    // refusal sends nothing and shows no message.
                    Permissions.check(this,
                        arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE),
                        null, null, object : PermissionHandler() {
                            override fun onGranted() {
                                startService(app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService.Companion.createIntent(this@WiadomosciActivity, overrideMessage, recipients))
                                Toast.makeText(this@WiadomosciActivity, "Wysyłanie powiadomień...", Toast.LENGTH_SHORT).show()
                            }
                        })
                }
            }
        }
    }
}
