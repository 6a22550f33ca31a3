/*
 * Shows one player's wallet entries in a tab of PlayerPreviewActivity, using the activity's
 * presenter instead of loading data itself. onAttach takes that presenter and registers the
 * fragment as its wallet listener. onViewCreated binds the list and requests wallets, and
 * onWalletsLoaded fills the list and wires the add button. Tapping an entry opens a details
 * dialog. Its delete and edit actions lead to a confirmation or an edit dialog, and each ends with
 * a presenter call that refreshes the data.
 */
package app.zalrinix.pl.szybkieskadki.player_preview.general

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewActivity
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewPresenter
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewView
import app.zalrinix.pl.szybkieskadki.player_preview.WalletListener
import app.zalrinix.pl.szybkieskadki.player_preview.adapters.PaymentsAdapter
import app.zalrinix.pl.szybkieskadki.portfel.ReceiveCashDialog
import app.zalrinix.pl.szybkieskadki.portfel.WalletDetailsDialog
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper

class PaymentsFragment : Fragment(), WalletListener {
    /**
     * Holds the details dialog opened by the latest tap so the delete confirmation and edit
     * completion can close it.
     */
    private var detailsDialog: WalletDetailsDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_player_preview_tab_payments, container, false)
    }

    /**
     * Built at construction, before any context exists. requireContext runs only when an item is
     * tapped, which needs the fragment attached.
     */
    private val adapter = PaymentsAdapter { _, wplata ->
        detailsDialog = WalletDetailsDialog(requireContext(), wplata,
            { showDeleteConfirmation(wplata) },
            { showEditDialog(wplata) }
        ).also { it.show() }
    }
    private lateinit var presenter: PlayerPreviewPresenter<PlayerPreviewView>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        presenter = (context as PlayerPreviewActivity).presenter
        presenter.setWalletListener(this)
    }

    /**
     * A callback that arrives while the fragment has no view is dropped; onViewCreated loads again.
     * The total label is only set for a non-empty list, so an empty result leaves the previous
     * total text in place.
     */
    override fun onWalletsLoaded(wplaty: List<UzytkownikPortfel>, nierozliczonaKwota: Float) {
        if (view == null) return
        if (wplaty.isNotEmpty()) {
            adapter.setItems(wplaty)
            view!!.findViewById<TextView>(ViewIds.tvLacznie).text = getString(R.string.x_zl, nierozliczonaKwota)
            view!!.findViewById<View>(ViewIds.list_content).visibility = View.VISIBLE
            view!!.findViewById<View>(ViewIds.viewEmptyList).visibility = View.GONE
        } else {
            view!!.findViewById<View>(ViewIds.list_content).visibility = View.GONE
            view!!.findViewById<View>(ViewIds.viewEmptyList).visibility = View.VISIBLE
        }

        // Set again on every callback, replacing the previous listener. The add path reloads
        // through reloadAll, while the edit path uses reloadData.
        view!!.findViewById<View>(ViewIds.btnAddPayment).setOnClickListener {
            ReceiveCashDialog(requireContext(), presenter.dataManager, presenter.twinUserId, presenter.guardianText) {
                presenter.reloadAll()
            }.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(ViewIds.rvPayments).adapter = adapter
        // presenter was set in onAttach, which runs before onViewCreated.
        presenter.loadWallets()
    }

    private fun showDeleteConfirmation(wplata: UzytkownikPortfel) {
        DialogHelper.showAlertDialog(requireContext(), getString(R.string.czy_chcesz_usunac_wplate), "",
            DialogInterface.OnClickListener { _, _ ->
                detailsDialog?.dismiss()
                // The id is asserted non-null, so an entry without one throws here after the
                // details dialog is already dismissed.
                presenter.settleWalletEntry(wplata.id_uzytkownik_portfel!!)
            },
            NoOpClickListener.instance
        )
    }

    private var editDialog: ReceiveCashDialog? = null

    private fun showEditDialog(wplata: UzytkownikPortfel) {
        editDialog = ReceiveCashDialog(requireContext(), SkladkiApi.getInstance(requireContext()), wplata) {
            detailsDialog?.dismiss()
            editDialog?.dismiss()
            presenter.reloadData()
        }.also {
            it.show()
        }
    }

    /**
     * Serves as the negative button so the alert only closes. One shared instance serves every
     * confirmation.
     */
    private class NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}

        companion object {
            val instance = NoOpClickListener()
        }
    }
}
