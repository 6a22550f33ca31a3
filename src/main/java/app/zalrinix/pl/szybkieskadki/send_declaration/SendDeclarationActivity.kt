/*
 * Screen for sending the current club's declaration link to a phone number by SMS, to an email
 * address, or to both. onCreate builds the presenter around SkladkiApi and attaches this view
 * before setUp puts the club name on the toolbar. sendForm validates both fields, then runs the
 * SMS and email paths, each of which skips itself when its field is empty. SMS sending needs two
 * runtime permissions and reports its result in a dialog. Email sending goes through presenter
 * callbacks that all clear the loading state, and a receiver registered between onResume and
 * onPause shows a toast once the last SMS part is reported sent.
 */
package app.zalrinix.pl.szybkieskadki.send_declaration

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView
import app.zalrinix.pl.szybkieskadki.common.Analytics
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import app.zalrinix.pl.szybkieskadki.validation.Validators
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

class SendDeclarationActivity : BaseActivity(), MvpView {
    /**
     * Set in onCreate, so the click handlers below can only use it after onCreate has run.
     */
    private lateinit var presenter: SendDeclarationPresenter<SendDeclarationActivity>

    override fun setUp() {
        val btnToolbar = findViewById<Button>(R.id.btnToolbar)
        val session = SkladkiSingleton.getInstance().userSession
        val currentClub = session?.currentClub

        // With no session or no current club this gets null, and the toolbar shows no club name.
        btnToolbar.text = currentClub?.nazwa
    }

    // Shows a toast once the last part of the SMS has been sent
    private val receiver:BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action != "SMS_SENT_ACTION") { return }

            // The extra defaults to false, so earlier parts of a multipart SMS and broadcasts
            // without the flag show no toast; each message gives one toast.
            if (intent.getBooleanExtra("IS_LAST_PART", false)) {
                showToastResource(R.string.sms_sent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_declaration)

        presenter = SendDeclarationPresenter(SkladkiApi.getInstance(this))
        presenter.attachView(this)

        setUp()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in the foreground, and sent reports that arrive while paused show no toast.
        unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        // The SMS code (SmsSentReceiver) sends this action with the IS_LAST_PART flag. From API 33 a
        // dynamic receiver must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, IntentFilter("SMS_SENT_ACTION"), Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, IntentFilter("SMS_SENT_ACTION"))
    }

    fun onShowDeclaration(view: View) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(presenter.getDeclarationLink()))
        startActivity(browserIntent)
    }

    fun sendForm(view: View) {
        // Validation passes when both fields are empty, and then neither send does anything,
        // because each one returns early on its own empty field.
        if (validateForm()) {
            sendSms()
            sendEmail()
        }
    }

    /**
     * Validates email and phone number fields.
     * @return true, if fields are valid. False otherwise.
     */
    private fun validateForm(): Boolean {
        // Clears old errors first, so a field that is now valid loses its previous message.
        findViewById<EditText>(R.id.etEmail).error = null
        findViewById<EditText>(R.id.etPhone).error = null

        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        val email = findViewById<EditText>(R.id.etEmail).text.toString()

        var isError = false
        // An empty field counts as valid. Both fields are always checked, so email "" and phone
        // "abc" mark only the phone, and two bad fields show both errors at once.
        if (email.isNotEmpty() && !Validators.isValidEmail(email)) {
            findViewById<EditText>(R.id.etEmail).error = getString(R.string.err_bad_email)
            isError = true
        }
        if (phone.isNotEmpty() && !Validators.isValidPhone(phone)) {
            findViewById<EditText>(R.id.etPhone).error = getString(R.string.err_bad_phone)
            isError = true
        }

        return !isError
    }

    fun onCancel(view: View) {
        onBackPressed()
    }

    fun onShowLink(view: View) {

    }

    private fun sendSms() {
        val phoneNumber = findViewById<EditText>(R.id.etPhone).text.toString()
        if (phoneNumber.isEmpty()) {
            return
        }
        val currentClub = SkladkiSingleton.getInstance().userSession?.currentClub
        // With no current club the SMS is skipped silently, without a dialog.
        val clubName = currentClub?.nazwa ?: return
        
        // Both permissions must be granted; if either is missing, the else branch asks for both.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            val message = getString(R.string.sms_declaration_template, clubName, presenter.getDeclarationLink())
            // The returned flag picks the dialog message and is also passed to analytics.
            val success = presenter.sendSms(this, phoneNumber, message)
            DialogHelper.showInfoDialog(this, getString(R.string.wyslano), getString(if (success) R.string.wyslano_wiadomosc_sms else R.string.sms_sending_error))
            Analytics.AnalyticsEvent.Companion.logEvent("send_declaration_sms", success)
        } else {
            // Ask for the permissions and retry sending once they are granted
            Permissions.check(
                this,
                arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE),
                null,
                null,
                object: PermissionHandler() {
                    override fun onGranted() {
                        // Runs the whole method again, which rereads the phone field and rechecks
                        // the permissions before sending.
                        sendSms()
                    }
                }
            )
        }
    }

    private fun sendEmail() {
        val emailTo = findViewById<EditText>(R.id.etEmail).text.toString()
        if (emailTo.isEmpty()) {
            return
        }

        // Returns before the loading indicator is shown, so no indicator is left running when
        // there is no session.
        val currentClub = SkladkiSingleton.getInstance().userSession?.currentClub ?: return
        val idKlub = currentClub.idKlub

        showLoading(true)
        presenter.sendDeclarationMail(emailTo,
            idKlub,
            { isSuccess, _ ->
                showLoading(false)
                // A refusal from the server (ok false) gets the same dialog as a failed request.
                if (isSuccess) DialogHelper.showInfoDialog(this@SendDeclarationActivity, getString(R.string.wyslano), getString(R.string.wyslano_wiadomosc_email))
                else DialogHelper.showInfoDialog(this@SendDeclarationActivity, getString(android.R.string.dialog_alert_title), getString(R.string.email_sending_error))
                // Only this callback logs analytics; session expiry and request failure log
                // nothing.
                Analytics.AnalyticsEvent.Companion.logEvent("send_declaration_email", isSuccess)
            },
            {
                // Callback for an expired session: it stops loading and hands off to
                // showSessionExpired.
                showLoading(false)
                showSessionExpired()
            },
            {
                showLoading(false)
                // Callback for a failed request: it shows the same error dialog that a server
                // refusal gets.
                DialogHelper.showInfoDialog(this@SendDeclarationActivity, getString(android.R.string.dialog_alert_title), getString(R.string.email_sending_error))
            }
        )
    }

    companion object {

        fun createIntent(context: Context): Intent {
            // Carries no extras; the screen reads the club and session from SkladkiSingleton.
            return Intent(context, SendDeclarationActivity::class.java)
        }
    }

}
