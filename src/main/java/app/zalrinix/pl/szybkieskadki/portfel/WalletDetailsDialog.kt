/*
 * Shows one wallet entry in a full-width dialog and routes its delete and edit buttons to the
 * caller's lambdas.
 */
package app.zalrinix.pl.szybkieskadki.portfel

import android.content.Context
import android.widget.Button
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog

/**
 * One wallet entry. Delete and edit hand over to the caller, which closes this dialog once its
 * action is done.
 */
class WalletDetailsDialog(
    context: Context,
    wplata: UzytkownikPortfel,
    onDelete: () -> Unit,
    onEdit: () -> Unit
) : BaseDialog(context) {
    init {
        setFullWidth(true)
        setContentView(R.layout.dialog_wallet_details)
        setTextOrDash(findViewById(R.id.tvTitle), wplata.opis)
        setAmountText(findViewById(R.id.tvKwota), wplata.kwota)
        // With no player, null goes to setTextOrDash. Otherwise the first and last names are
        // joined by a space.
        setTextOrDash(findViewById(R.id.tvZawodnik), wplata.zawodnik?.let { "${it.imie} ${it.nazwisko}" })
        setTextOrDash(findViewById(R.id.tvWplacajacy), wplata.wplacajacy)
        setTextOrDash(findViewById(R.id.tvDate), wplata.created_at)
        // These two buttons do not dismiss the dialog; only the close button does.
        findViewById<Button>(R.id.btnDelete).setOnClickListener { onDelete() }
        findViewById<Button>(R.id.btnEdit).setOnClickListener { onEdit() }
        findViewById<Button>(R.id.btnClose).setOnClickListener { dismiss() }
    }
}
