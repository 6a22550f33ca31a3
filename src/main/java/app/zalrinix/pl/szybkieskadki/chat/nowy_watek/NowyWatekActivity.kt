/*
 * Lets the user pick a club member, write a message and start a new conversation thread through
 * the presenter, then optionally text the thread link by SMS. The member comes back from the
 * selector in onActivityResult and goes to bindUserInfo, which decides which guardian and SMS
 * checkboxes are shown and hands the user to the presenter. sendMessage reads the text and only
 * the visible checkboxes, then delegates to the presenter, which reports back through
 * showSendResult and showThreadCreated. The presenter is created in onCreate and is attached only
 * between onStart and onStop.
 */
package app.zalrinix.pl.szybkieskadki.chat.nowy_watek

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.Analytics
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService
import app.zalrinix.pl.szybkieskadki.settings.SettingsManager
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

class NowyWatekActivity : BaseActivity(), NewThreadView {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, NowyWatekActivity::class.java)
        }
    }

    /**
     * Assigned in onCreate before setUp runs, so the click listeners never see it uninitialized;
     * attached to this view in onStart and detached in onStop.
     */
    lateinit var presenter: NewThreadPresenter<NewThreadView>

    /**
     * Hides the guardian hint and checkbox first, so nothing left over from a previously selected
     * member stays on screen. If neither the member nor the guardian has a valid email, it shows
     * an error and returns before the name label is set or the user reaches the presenter.
     */
    private fun bindUserInfo(user: User) {
        val tvInfoOpiekun = findViewById<TextView>(ViewIds.infoZostanieWyslaneDoOpiekuna)
        tvInfoOpiekun.visibility = View.GONE
        val cbWyslijDoOpiekuna = findViewById<CheckBox>(ViewIds.cbWyslijDoOpiekuna)
        cbWyslijDoOpiekuna.visibility = View.GONE
        if (!user.isEmailValid && !user.isGuardianEmailValid) {
            DialogHelper.showErrorDialog(this, getString(R.string.brak_danych_kontaktowych_na_ktore_mozna_przeslac_dane))
            return
        }

        // When only the guardian's email is valid, a hint is shown in place of the checkbox.
        if (!user.isEmailValid && user.isGuardianEmailValid) {
            tvInfoOpiekun.visibility = View.VISIBLE
        }

        // When both emails are valid, the member gets the message and the guardian is offered as
        // an optional extra recipient, labelled with the guardian's full name.
        if (user.isEmailValid && user.isGuardianEmailValid) {
            cbWyslijDoOpiekuna.text = getString(R.string.wyslij_do_opiekuna, user.guardianFirstName + " " + user.guardianLastName)
            cbWyslijDoOpiekuna.visibility = View.VISIBLE
        }

        if (user.isPhoneValid) {
            val checkBox = findViewById<CheckBox>(ViewIds.cbNotifyZawodnik)
            // The checkbox starts from the stored setting, and every toggle writes straight back,
            // so the choice carries over to later threads.
            checkBox.isChecked = SettingsManager.getValue(this, SettingsManager.SettingKey.NOTIFY_ZAWODNIK_ABOUT_NEW_THREAD_BY_SMS)
            checkBox.setOnCheckedChangeListener { _, isChecked -> SettingsManager.setValue(this@NowyWatekActivity, SettingsManager.SettingKey.NOTIFY_ZAWODNIK_ABOUT_NEW_THREAD_BY_SMS, isChecked) }
            checkBox.visibility = View.VISIBLE
        } else {
            findViewById<CheckBox>(ViewIds.cbNotifyZawodnik).visibility = View.GONE
        }
        if (user.isGuardianPhoneValid) {
            val checkBox = findViewById<CheckBox>(ViewIds.cbNotifyOpiekun)
            checkBox.isChecked = SettingsManager.getValue(this, SettingsManager.SettingKey.NOTIFY_OPIEKUN_ABOUT_NEW_THREAD_BY_SMS)
            checkBox.setOnCheckedChangeListener { _, isChecked -> SettingsManager.setValue(this@NowyWatekActivity, SettingsManager.SettingKey.NOTIFY_OPIEKUN_ABOUT_NEW_THREAD_BY_SMS, isChecked) }
            checkBox.visibility = View.VISIBLE
        } else {
            findViewById<CheckBox>(ViewIds.cbNotifyOpiekun).visibility = View.GONE
        }

        findViewById<TextView>(ViewIds.tvZawodnik).text = user.firstName + " " + user.lastName
        presenter.setPlayer(user)
    }

    private fun sendMessage() {
        val messageText = findViewById<EditText>(ViewIds.etMessage).text.toString().trim()
        // The check runs after trimming, so "  hi " becomes "hi" (2 chars) and is rejected.
        if (messageText.length < 3) {
            Toast.makeText(this, R.string.error_min_3_znaki, Toast.LENGTH_SHORT).show()
            return
        }
        val cbWyslijDoOpiekuna = findViewById<CheckBox>(ViewIds.cbWyslijDoOpiekuna)
        // Each flag also requires the checkbox to be visible, so a box left checked from an
        // earlier member but now hidden counts as false.
        val sendToOpiekun = cbWyslijDoOpiekuna.visibility == View.VISIBLE && cbWyslijDoOpiekuna.isChecked

        val cbNotifyZawodnik = findViewById<CheckBox>(ViewIds.cbNotifyZawodnik)
        val notifyZawodnik = cbNotifyZawodnik.visibility == View.VISIBLE && cbNotifyZawodnik.isChecked

        val cbNotifyOpiekun = findViewById<CheckBox>(ViewIds.cbNotifyOpiekun)
        val notifyOpiekun = cbNotifyOpiekun.visibility == View.VISIBLE && cbNotifyOpiekun.isChecked

        presenter.sendMessage(messageText, sendToOpiekun, notifyZawodnik, notifyOpiekun)
    }

    private fun openUserSelector() {
        // Without a current club in the session, the selector is not opened.
        val idKlub = SkladkiSingleton.getInstance().userSession?.currentClub?.idKlub
                ?: return
        val intent = UserSelectorActivity.intentBuilder.createIntent(this, idKlub, UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE, null, null)
        // 12 is the request code of the user selector
        startActivityForResult(intent, 12)
    }

    override fun setUp() {
        val btnClub = findViewById<Button>(ViewIds.btnClub)
        // These buttons are null-checked because findViewById returns null when the layout lacks
        // them; tvZawodnik and btnSelectUser below are assumed present.
        if (btnClub != null) {
            btnClub.visibility = View.VISIBLE
            btnClub.text = SkladkiSingleton.getInstance().userSession?.currentClub?.nazwa
        }
        val back = findViewById<Button>(ViewIds.btnBack)
        if (back != null) {
            back.setOnClickListener { onBackPressed() }
        }
        val send = findViewById<Button>(ViewIds.btnSend)
        if (send != null) {
            send.setOnClickListener { sendMessage() }
        }

        findViewById<TextView>(ViewIds.tvZawodnik).setOnClickListener { openUserSelector() }
        findViewById<Button>(ViewIds.btnSelectUser).setOnClickListener({ openUserSelector() })
    }

    override fun showSendResult(success: Boolean, message: String?) {
        // Logged before branching, so both success and failure are recorded.
        Analytics.AnalyticsEvent.Companion.logEvent("new_conversation", success)
        if (success) {
            Toast.makeText(this, R.string.watek_utworzony, Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // Shows the presenter's failure text, which may be null.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing if there are no numbers or no current club. The SMS service is started only
     * from onGranted; this handler defines no other branch.
     */
    override fun showThreadCreated(link: String, numbers: ArrayList<String>) {
        if (numbers.isEmpty()) return
        val clubName = SkladkiSingleton.getInstance().userSession?.currentClub?.nazwa ?: return
        val message = "$clubName przesyła do Ciebie wiadomość - $link"
        Permissions.check(this, arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE), null, null, object : PermissionHandler() {
            override fun onGranted() {
                startService(SendOwnSmsService.Companion.createIntent(this@NowyWatekActivity, message, numbers))
                Toast.makeText(this@NowyWatekActivity, "Wysyłanie powiadomień...", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                // The !! throws if the selector returns OK without data or without the RESULT_USER
                // extra.
                val user = data?.getParcelableExtra<User>("RESULT_USER")!!
                bindUserInfo(user)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thread_new)
        // Created before setUp so the presenter exists before any listener is wired.
        presenter = NewThreadPresenterImpl(SkladkiApi.getInstance(this))
        setUp()
        findViewById<EditText>(ViewIds.etMessage).requestFocus()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }
}
