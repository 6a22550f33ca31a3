/*
 * Lets the user pick a player from the current club and send that player's identifier by SMS
 * and/or e-mail to the player and the guardian. The presenter holds the chosen player between
 * selection and sending. Choosing a player goes through UserSelectorActivity; the result comes
 * back through onActivityResult to showPlayer, which shows one checkbox per usable contact and
 * then stores the player on the presenter. sendSelectedIds reads the player back and acts only on
 * checkboxes that are both visible and checked: checked phone numbers go out in one SMS call, and
 * each checked e-mail is sent on its own with its own result dialog.
 */
package app.zalrinix.pl.szybkieskadki.send_id

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers
import app.zalrinix.pl.szybkieskadki.common.Analytics.AnalyticsEvent
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper

class SendIdActivity : BaseActivity(), SendIdView {
    /**
     * Created in onCreate. Besides making the API calls, it keeps the selected player that
     * showPlayer writes and sendSelectedIds reads.
     */
    private lateinit var presenter: SendIdPresenter<SendIdView>

    companion object {
        // onActivityResult only acts on this request code with RESULT_OK; a cancelled selection
        // leaves the screen as it was.
        private const val RC_CHOOSE_USERS = 12

        fun createIntent(context: Context) = Intent(context, SendIdActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_id)

        // The presenter is created and attached before setUp, so it exists before any click
        // listener that calls into it is wired.
        presenter = SendIdPresenter(SkladkiApi.getInstance(this))
        presenter.attachView(this)

        setUp()
    }

    override fun setUp() {
        // btnClub is looked up with a safe call, so a layout without it skips this block; when
        // present, it is shown with the current club's name.
        findViewById<Button>(R.id.btnClub)?.let {
            it.visibility = View.VISIBLE
            // The !! throws if there is no session or no current club.
            val klub = SkladkiSingleton.getInstance().userSession?.currentClub!!
            it.text = klub.nazwa
        }
        findViewById<Button>(R.id.btnSend).setOnClickListener { sendSelectedIds() }
        findViewById<Button>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvZawodnik).setOnClickListener { openUserSelector() }
        findViewById<Button>(R.id.btnSelectPlayer).setOnClickListener { openUserSelector() }
    }

    /**
     * The text is only replaced when the contact is valid, so a hidden box keeps its old text.
     * Hiding matters because sendSelectedIds ignores a checked box that is not visible.
     */
    private fun setCheckBoxState(checkBox: CheckBox, valid: Boolean, text: String) {
        if (valid) {
            checkBox.text = text
        }
        checkBox.visibility = if (valid) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_CHOOSE_USERS && resultCode == Activity.RESULT_OK) {
            // The !! throws if an OK result has no "RESULT_USER" extra.
            val user = data?.getParcelableExtra<User>("RESULT_USER")!!
            showPlayer(user)
        }
    }

    private fun showPlayer(selectedUser: User) {
        findViewById<TextView>(R.id.tvZawodnik).text = "${selectedUser.firstName} ${selectedUser.lastName}"


        // A phone that normalizes to null or empty hides its checkbox. sendSelectedIds normalizes
        // the number again rather than reading the checkbox text.
        val normalizedPhone = PhoneNumbers.normalizePhone(selectedUser.phone)
        val normalizedGuardianPhone = PhoneNumbers.normalizePhone(selectedUser.guardianPhone)

        setCheckBoxState(
                checkBox = findViewById(R.id.cbPhone),
                valid = !normalizedPhone.isNullOrEmpty(),
                text = getString(R.string.telefon_x, normalizedPhone)
        )

        setCheckBoxState(
                checkBox = findViewById(R.id.cbOpiekunPhone),
                valid = !normalizedGuardianPhone.isNullOrEmpty(),
                text = getString(R.string.telefon_opiekun_x, normalizedGuardianPhone)
        )

        setCheckBoxState(
                checkBox = findViewById(R.id.cbEmail),
                valid = selectedUser.isEmailValid,
                text = getString(R.string.email_x, selectedUser.email)
        )

        setCheckBoxState(
                checkBox = findViewById(R.id.cbOpiekunEmail),
                valid = selectedUser.isGuardianEmailValid,
                text = getString(R.string.email_opiekun_x, selectedUser.guardianEmail)
        )

        // The guardian section appears if the guardian has either a usable phone or a valid
        // e-mail.
        if (!normalizedGuardianPhone.isNullOrEmpty() || selectedUser.isGuardianEmailValid) {
            findViewById<LinearLayout>(R.id.viewOpiekun).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOpiekun).text =
                    getString( R.string.opiekun_x, "${selectedUser.guardianFirstName} ${selectedUser.guardianLastName}")
        } else {
            findViewById<LinearLayout>(R.id.viewOpiekun).visibility = View.GONE
        }

        // The hint is shown only when the player has neither a phone nor an e-mail to send to
        findViewById<TextView>(R.id.tvInfoNoContactData).visibility =
                if (findViewById<CheckBox>(R.id.cbPhone).visibility != View.GONE || findViewById<CheckBox>(R.id.cbEmail).visibility != View.GONE)
                View.GONE
                else
                View.VISIBLE
        // The player is stored only after the views are updated. Before any selection it is null,
        // and sendSelectedIds then stops.
        presenter.player = selectedUser
    }

    private fun sendSelectedIds() {
        val user: User? = presenter.player
        if (user == null) {
            Toast.makeText(this, R.string.wybierz_zawodnika, Toast.LENGTH_SHORT).show()
            return;
        }

        // Both phone numbers go into one list. For example, with both phone boxes checked,
        // sendSmsToNumbers gets two numbers in a single call.
        val sendSmsTo = mutableListOf<String>()

        if (findViewById<CheckBox>(R.id.cbPhone).visibility == View.VISIBLE && findViewById<CheckBox>(R.id.cbPhone).isChecked) {
            val normalizedPhone = PhoneNumbers.normalizePhone(user.phone)
            if (normalizedPhone != null) {
                sendSmsTo += normalizedPhone
            }
            // The event is logged as true whenever the box is checked, even if normalization gave
            // null and no number was added.
            AnalyticsEvent.Companion.logEvent("send_id_phone_player", true)
        }

        if (findViewById<CheckBox>(R.id.cbOpiekunPhone).visibility == View.VISIBLE && findViewById<CheckBox>(R.id.cbOpiekunPhone).isChecked) {
            val normalizedGuardianPhone = PhoneNumbers.normalizePhone(user.guardianPhone)
            if (normalizedGuardianPhone != null) {
                sendSmsTo += normalizedGuardianPhone
            }
            AnalyticsEvent.Companion.logEvent("send_id_phone_guardian", true)
        }

        // The "sent" dialog is shown right after sendSmsToNumbers is called, without any result
        // from that call.
        if (sendSmsTo.isNotEmpty()) {
            // The club name may be null here because of the safe calls, unlike the !! in setUp.
            val msg: String = getString(
                    R.string.sms_send_id_template,
                    SkladkiSingleton.getInstance().userSession?.currentClub?.nazwa,
                    user.toString(),
                    user.identifier
            )
            presenter.sendSmsToNumbers(this, sendSmsTo, msg)

            DialogHelper.showInfoDialog(this, getString(R.string.wyslano), getString(R.string.wyslano_wiadomosc_sms))
        }

        // The e-mail sends do not depend on the SMS branch. With every box checked, an SMS dialog
        // and two e-mail dialogs can all appear.
        if (findViewById<CheckBox>(R.id.cbEmail).visibility == View.VISIBLE && findViewById<CheckBox>(R.id.cbEmail).isChecked) {
            user.email?.let { email ->
                sendEmail(email) { isSuccess -> AnalyticsEvent.Companion.logEvent("send_id_email_player", isSuccess) }
            }
        }
        if (findViewById<CheckBox>(R.id.cbOpiekunEmail).visibility == View.VISIBLE && findViewById<CheckBox>(R.id.cbOpiekunEmail).isChecked) {
            user.guardianEmail?.let { email ->
                sendEmail(email) { isSuccess -> AnalyticsEvent.Companion.logEvent("send_id_email_guardian", isSuccess) }
            }
        }
    }
    /**
     * trackResult runs only from onSuccess. Session expiry and exceptions log no analytics event.
     */
    private fun sendEmail(email: String, trackResult: (Boolean) -> Unit) {
        // The presenter gets three callbacks, in this order: result, session expired, error.
        presenter.sendIdMail(
                email,
                { isSuccess, _ ->
                    // A refusal from the server (ok false) gets the same dialog as a failed request.
                    if (isSuccess) DialogHelper.showInfoDialog(this, getString(R.string.wyslano), getString(R.string.wyslano_wiadomosc_email))
                    else DialogHelper.showInfoDialog(this, getString(android.R.string.dialog_alert_title), getString(R.string.email_sending_error))
                    trackResult(isSuccess)
                },
                { showSessionExpired() },
                {
                    DialogHelper.showInfoDialog(
                            this,
                            getString(android.R.string.dialog_alert_title),
                            getString(R.string.email_sending_error)
                    )
                }
        )
    }

    private fun openUserSelector() {
        // With no session or club, the tap does nothing.
        val currentClub = SkladkiSingleton.getInstance().userSession?.currentClub ?: return
        // The selector picks one existing user of this club; its result returns under
        // RC_CHOOSE_USERS.
        startActivityForResult(
                UserSelectorActivity.intentBuilder.createIntent(
                        this,
                        currentClub.idKlub,
                        UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE, null, null
                ),
                RC_CHOOSE_USERS
        )
    }


}
