/*
 * Records a cash payment as a wallet transaction, either creating a new one for a user (first
 * constructor) or editing an existing wallet entry (second constructor). Both constructors store
 * their state and then call initViews, which inflates the layout, prefills fields and wires the
 * buttons. Submitting validates the fields, locks the buttons and sends an add or update request
 * through the shared CashReceiveCallback. That callback unlocks the buttons, shows any server
 * message and, on an ok result, runs onSuccess and closes the dialog. Whether wallet is null
 * selects the mode throughout.
 */
package app.zalrinix.pl.szybkieskadki.portfel

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.data.model.Uzytkownik
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog
import app.zalrinix.pl.szybkieskadki.common.dialog.ListDialog
import app.zalrinix.pl.szybkieskadki.common.mvp.UiHelper
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi

class ReceiveCashDialog : BaseDialog {

    /**
     * One instance serves both add and update requests; as an inner class it reaches the dialog's
     * context, buttons and onSuccess.
     */
    private val resultCallback = CashReceiveCallback()
    private val dataManager: SkladkiApi

    /**
     * userId and payerName are set only by the first constructor, wallet only by the second, so a
     * null wallet means create mode.
     */
    private var userId: Long? = null
    private var payerName: String? = null
    private var wallet: UzytkownikPortfel? = null
    private val onSuccess: () -> Unit

    constructor(
        context: Context,
        dataManager: SkladkiApi,
        userId: Long,
        payerName: String?,
        onSuccess: () -> Unit
    ) : super(context) {
        this.dataManager = dataManager
        this.onSuccess = onSuccess
        this.userId = userId
        this.payerName = payerName
        // Runs after the fields are assigned because initViews reads wallet and payerName to
        // prefill the inputs.
        initViews()
    }

    constructor(
        context: Context,
        dataManager: SkladkiApi,
        uzytkownikPortfel: UzytkownikPortfel,
        onSuccess: () -> Unit
    ) : super(context) {
        this.dataManager = dataManager
        this.onSuccess = onSuccess
        this.wallet = uzytkownikPortfel
        initViews()
    }

    private inner class CashReceiveCallback : RemoteCallback<ResultResponse>() {
        override fun onError(t: Throwable) {
            // After an error the buttons are usable again and the dialog stays open, so the user
            // can retry.
            setButtonsEnabled(false)
            UiHelper.INSTANCE.showGenericError(context)
        }

        override fun onUnauthorized() {
            setButtonsEnabled(false)
            UiHelper.INSTANCE.showSessionExpired(context)
        }

        /**
         * A non-empty message is shown even when isOk is false, but only an ok result closes the
         * dialog; a null result just unlocks the buttons.
         */
        override fun onSuccess(result: ResultResponse?) {
            setButtonsEnabled(false)
            result?.let {
                if (!it.message.isNullOrEmpty()) {
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                }
                if (it.isOk) {
                    this@ReceiveCashDialog.onSuccess()
                    this@ReceiveCashDialog.dismiss()
                }
            }
        }
    }

    /**
     * Old errors are cleared first so a field fixed since the last attempt loses its marker. All
     * three checks run, so every bad field is marked. Each failure requests focus, and the checks
     * run in the order payer, description, amount, so the last failing field ends up focused.
     */
    private fun validateInputs(): Boolean {
        findViewById<AppCompatEditText>(ViewIds.etKwota).error = null
        findViewById<AppCompatEditText>(ViewIds.etOpis).error = null
        findViewById<AppCompatEditText>(ViewIds.etWplacajacy).error = null

        val kwotaText = findViewById<AppCompatEditText>(ViewIds.etKwota).text.toString().trim()
        val opis = findViewById<AppCompatEditText>(ViewIds.etOpis).text.toString().trim()
        val wplacajacy = findViewById<AppCompatEditText>(ViewIds.etWplacajacy).text.toString().trim()

        var hasErrors = false

        if (wplacajacy.isEmpty()) {
            findViewById<AppCompatEditText>(ViewIds.etWplacajacy).error = context.getString(R.string.pole_wymagane)
            findViewById<AppCompatEditText>(ViewIds.etWplacajacy).requestFocus()
            hasErrors = true
        }

        if (opis.isEmpty()) {
            findViewById<AppCompatEditText>(ViewIds.etOpis).error = context.getString(R.string.pole_wymagane)
            findViewById<AppCompatEditText>(ViewIds.etOpis).requestFocus()
            hasErrors = true
        }

        // The amount must parse as a float of at least 0.01, so "0", "0.005" and "abc" are
        // rejected. It is checked only while its row is shown (see initViews); a hidden amount is
        // sent as null.
        if ((wallet == null || canEditAmount()) && (kwotaText.isEmpty() || kwotaText.toFloatOrNull() == null || kwotaText.toFloat() < 0.01)) {
            findViewById<AppCompatEditText>(ViewIds.etKwota).error = context.getString(R.string.nieprawidlowa_kwota)
            findViewById<AppCompatEditText>(ViewIds.etKwota).requestFocus()
            hasErrors = true
        }

        return !hasErrors
    }

    /**
     * A picked option overwrites the description field, which can still be typed freely.
     */
    private fun showDescriptionDialog() {
        val title = context.getString(R.string.wprowadz_opis)
        val options = listOf(
            "Opłata za treningi",
            "Opłata za dziecko",
            "Opłata członkowska",
            "Składka członkowska",
            "Składka grupowa"
        )

        ListDialog(context, title, options) { result ->
            findViewById<AppCompatEditText>(ViewIds.etOpis).setText(result)
        }.show()
    }

    /**
     * The flag is inverted: true disables both buttons and false enables them. submitPayment
     * passes true before sending, and every callback path passes false.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        findViewById<Button>(ViewIds.btnSubmit).isEnabled = !enabled
        findViewById<Button>(ViewIds.btnCancel).isEnabled = !enabled
    }

    private fun submitPayment() {
        if (!validateInputs()) return

        // Without a session or current club this returns silently after validation, sending
        // nothing and leaving the buttons enabled.
        val session = SkladkiSingleton.getInstance().userSession ?: return
        val currentClubId = session.currentClub?.idKlub ?: return

        val kwotaText = findViewById<AppCompatEditText>(ViewIds.etKwota).text.toString().trim()
        val opis = findViewById<AppCompatEditText>(ViewIds.etOpis).text.toString().trim()
        val wplacajacy = findViewById<AppCompatEditText>(ViewIds.etWplacajacy).text.toString().trim()

        setButtonsEnabled(true)

        // validateInputs already checked the same condition, so the text parses here, for example
        // "12.50" gives 12.5. Otherwise the amount is sent as null.
        val kwota = if (wallet == null || canEditAmount()) kwotaText.toFloat() else null

        if (wallet == null) {
            // Create mode, where the first constructor has set userId.
            dataManager.addWalletTransaction(
                currentClubId,
                userId!!,
                kwota,
                opis,
                wplacajacy,
                resultCallback
            )
        } else {
            // Update mode addresses the edited entry by its own id and its id_zawodnik_twin.
            dataManager.updateWalletTransaction(
                wallet!!.id_uzytkownik_portfel!!,
                currentClubId,
                wallet!!.id_zawodnik_twin!!,
                kwota,
                opis,
                wplacajacy,
                resultCallback
            )
        }
    }

    /**
     * True when the current user's role id is at most AdministratorKlubu's role id. It controls
     * both whether the amount row is shown and whether it is validated.
     */
    fun canEditAmount(): Boolean {
        val session = SkladkiSingleton.getInstance().userSession
        return session?.currentUser?.user?.rola?.rolaId!! <= Uzytkownik.Role.AdministratorKlubu.rolaId
    }

    fun initViews() {
        setFullWidth(true)
        // Must come before any findViewById lookup below.
        setContentView(R.layout.dialog_odbierz_gotowke)

        if (wallet == null) {
            payerName?.let { findViewById<AppCompatEditText>(ViewIds.etWplacajacy).setText(it) }
        } else {
            // A null amount leaves the field empty.
            findViewById<AppCompatEditText>(ViewIds.etKwota).setText(wallet!!.kwota?.toString())
            findViewById<AppCompatEditText>(ViewIds.etWplacajacy).setText(wallet!!.wplacajacy)
            findViewById<AppCompatEditText>(ViewIds.etOpis).setText(wallet!!.opis)
        }

        // In edit mode, users without amount rights do not see the amount, and it is neither
        // validated nor sent.
        findViewById<LinearLayoutCompat>(ViewIds.viewKwota).visibility =
            if (wallet == null || canEditAmount()) View.VISIBLE else View.GONE

        findViewById<ImageButton>(ViewIds.btnDescription).setOnClickListener {
            showDescriptionDialog()
        }

        findViewById<Button>(ViewIds.btnSubmit).setOnClickListener {
            submitPayment()
        }

        findViewById<Button>(ViewIds.btnCancel).setOnClickListener {
            // Closes the dialog without calling onSuccess.
            cancel()
        }
    }

    /**
     * Replaces the title with the resource text, ": " and the name. It works only after initViews
     * has set the content, which both constructors do.
     */
    fun setPlayerName(player: String) {
        findViewById<TextView>(ViewIds.tvTitle).text =
            context.getString(R.string.przyjmij_gotowke) + ": " + player
    }
    
}
