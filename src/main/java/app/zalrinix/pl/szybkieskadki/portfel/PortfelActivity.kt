/*
 * Shows the current user's unsettled cash entries with their summed total, and lets them be
 * refreshed, edited, deleted or added. onCreate creates a WalletPresenterImpl. The activity
 * attaches to it in onStart and detaches in onStop, and each onStart triggers a load whose result
 * arrives through showWallet. Adding a payment first opens UserSelectorActivity for a player, and
 * the chosen user returns through onActivityResult to open a ReceiveCashDialog. Dialog completions
 * and successful settles end by calling loadWallet again, so the list and total are redrawn.
 */
package app.zalrinix.pl.szybkieskadki.portfel

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.player_preview.adapters.PaymentsAdapter
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper

class PortfelActivity : BaseActivity(), WalletView {
    lateinit var presenter: WalletPresenter<WalletView>
    /**
     * Each field keeps only the most recently created dialog, so edit completion and
     * onDetachedFromWindow can dismiss it.
     */
    private var detailsDialog: WalletDetailsDialog? = null
    private var receiveDialog: ReceiveCashDialog? = null

    companion object {

        fun createIntent(context: Context) =
            Intent(context, PortfelActivity::class.java)
    }

    /**
     * Uses the activity itself as context, which is valid because the callback runs only on item
     * taps.
     */
    private val adapter = PaymentsAdapter { _, wplata ->
        detailsDialog = WalletDetailsDialog(this, wplata,
            { showDeleteConfirmation(wplata) },
            { showEditDialog(wplata) }).also { it.show() }
    }

    private class NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}

        companion object {
            val instance = NoOpClickListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfel)
        // Must exist before setUp, whose refresh listener calls it. Attaching waits for onStart.
        presenter = WalletPresenterImpl(SkladkiApi.getInstance(this))
        setUp()
    }

    override fun setUp() {
        findViewById<Button>(ViewIds.btnBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(ViewIds.btnRefresh).setOnClickListener {
            presenter.loadWallet()
        }

        findViewById<RecyclerView>(ViewIds.rvNierozliczoneKwoty).adapter = adapter

        findViewById<Button>(ViewIds.btnAddPayment).setOnClickListener {
            // With no session or no current club, the tap does nothing.
            SkladkiSingleton.getInstance().userSession?.currentClub?.let { currentClub ->
                val intent = UserSelectorActivity.intentBuilder.createIntent(
                    this,
                    currentClub.idKlub,
                    UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE,
                    null,
                    getString(R.string.wybierz_zawodnika_ktory_wplaca_gotowke)
                )
                // The selected user is handled in onActivityResult under request code 1
                startActivityForResult(intent, 1)
            }
        }
    }

    override fun showSettleResult(success: Boolean, message: String?) {
        // Null or empty messages show no toast, and a failed settle leaves the list unchanged.
        message?.takeIf { it.isNotEmpty() }?.let {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }
        if (success) {
            presenter.loadWallet()
        }
    }

    override fun showWallet(unsettledAmountList: List<UzytkownikPortfel>) {
        // Sums kwota as Double and counts null amounts as zero. For example, entries of 20, null
        // and 30.5 give a label formatted with 50.5.
        findViewById<TextView>(ViewIds.tvLacznie).text =
            getString(R.string.x_zl, unsettledAmountList.sumOf { wplata -> wplata.kwota?.toDouble() ?: 0.0 })
        adapter.setItems(unsettledAmountList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Null data or a missing extra makes user null, and the !! then throws
            // NullPointerException.
            val user = data?.getParcelableExtra<User>("RESULT_USER")
            showReceiveCashDialogFor(user!!)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detailsDialog?.dismiss()
        receiveDialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Attaching before loading gives the presenter a view to deliver results to. The load
        // repeats on every return to the foreground.
        presenter.attachView(this)
        presenter.loadWallet()
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    private fun showDeleteConfirmation(wplata: UzytkownikPortfel) {
        DialogHelper.showAlertDialog(
            this,
            getString(R.string.czy_chcesz_usunac_wplate),
            "",
            DialogInterface.OnClickListener { _, _ ->
                detailsDialog?.dismiss()
                presenter.settleEntry(wplata.id_uzytkownik_portfel!!)
            },
            NoOpClickListener.instance
        )
    }

    private fun showEditDialog(wplata: UzytkownikPortfel) {
        // The existing entry is passed to the dialog. On completion, both dialogs are closed and
        // the wallet reloaded.
        receiveDialog = ReceiveCashDialog(this, SkladkiApi.getInstance(this), wplata) {
            detailsDialog?.dismiss()
            receiveDialog?.dismiss()
            presenter.loadWallet()
        }.also { it.show() }
    }

    private fun showReceiveCashDialogFor(user: User) {
        // The guardian name is used only when both parts are non-null; otherwise the user's
        // toString is used, and the result is trimmed.
        val guardianText: String =
            if (user.guardianFirstName != null && user.guardianLastName != null) {
                user.guardianFirstName + " " + user.guardianLastName
            } else {
                user.toString()
            }
        // twinUserId is asserted non-null. The player name is set from toString before the dialog
        // is shown.
        receiveDialog = ReceiveCashDialog(
                this,
                SkladkiApi.getInstance(this),
                user.twinUserId!!,
                guardianText.trim(),
            ) {
                presenter.loadWallet()
            }.apply {
                this.setPlayerName(user.toString())
            }.also { it.show() }
    }
}
