/*
 * Loads a list of players or staff, lets the user tick some of them, and returns the choice to the
 * calling activity as JSON. onCreate attaches the presenter to this view and builds the adapter in
 * setUp, then passes the intent extras to presenter.loadPlayers. showPlayers and showSenderInfo,
 * the SelectPlayersView overrides, fill the list and set up the header buttons and the select-all
 * checkbox. The companion create builds the launch intent with the same keys that onCreate reads
 * back.
 */
package app.zalrinix.pl.szybkieskadki.messages.select

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_select_players.*

class SelectPlayersActivity : BaseActivity(), SelectPlayersView {
    private lateinit var presenter: SelectPlayersPresenter<SelectPlayersView>
    private lateinit var mAdapter: PlayerSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_players)
        presenter = SelectPlayersPresenter(SkladkiApi.getInstance(this))
        presenter.attachView(this)
        setUp()

        presenter.prepareMessage()


        val extras = intent
        if (extras != null) {
            // A missing ARG_TYPE falls back to Zawodnicy; the other extras fall back to 0 or false
            // when absent.
            val typeText = if (extras.hasExtra(ARG_TYPE))
                extras.getStringExtra(ARG_TYPE)
            else
                PlayerListType.Zawodnicy.name
            // valueOf throws IllegalArgumentException for a name that is not a PlayerListType
            // constant.
            val type = PlayerListType.valueOf(typeText!!)
            // The preselection arrives as JSON; a missing extra, or the string "null" that create
            // stores for a null list, parses to null, which restoreSelection treats as select-all.
            presenter.loadPlayers(type,
                    extras.getLongExtra(ARG_DYSCYPLINA_ID, 0L),
                    extras.getLongExtra(ARG_ROCZNIK_ID, 0L),
                    extras.getLongExtra(ARG_GRUPA_ID, 0L),
                    extras.getBooleanExtra(ARG_ADMINISTRATORZY_KLUB, false),
                    extras.getBooleanExtra(ARG_KOORDYNATORZY_KLUB, false),
                    extras.getBooleanExtra(ARG_KOORDYNATORZY_GRUP, false),
                    extras.getBooleanExtra(ARG_TRENERZY, false),
                    extras.getIntExtra(ARG_BIRTH_YEAR, 0),
                    Gson().fromJson<Array<Zawodnik>>(extras.getStringExtra(ARG_PLAYERS), PlayerListTypeToken().type))
        }
    }

    override fun setUp() {
        mAdapter = PlayerSelectAdapter()
        rvPlayers.layoutManager = LinearLayoutManager(this)
        rvPlayers.adapter = mAdapter
    }

    override fun showPlayers(items: List<Zawodnik>, preselected: Array<Zawodnik>?) {
        // setPlayers must run before restoreSelection, because the preselection is matched against
        // the rows the adapter now holds.
        mAdapter.setPlayers(items)
        mAdapter.restoreSelection(preselected)
        // An empty result shows the no-players message instead of a blank list.
        infoNoPlayers.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun showSenderInfo(clubName: String, date: String) {
        // clubName and date become the text of the two header buttons; the safe calls skip any
        // button that is null.
        button_entity_type?.apply {
            visibility = View.VISIBLE
            text = clubName
        }

        button_club?.apply {
            visibility = View.VISIBLE
            text = date
        }

        button_ok?.apply {
            visibility = View.VISIBLE
            text = getString(R.string.zapisz).toUpperCase()
            setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.ic_save, context.theme), null, null)
            setOnClickListener { confirmSelection() }
        }

        button_cancel?.apply {
            visibility = View.VISIBLE
            text = getString(R.string.anuluj).toUpperCase()
            setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.ic_cancel, context.theme), null, null)
            setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

        // Tapping the row flips the checkbox, which fires the listener below, so both paths select
        // or clear every row; neither works until showSenderInfo has run.
        layout_select_all?.setOnClickListener { cbSelectAll.isChecked = !cbSelectAll.isChecked }
        cbSelectAll.setOnCheckedChangeListener { checkbox, isChecked -> mAdapter.apply { if (isChecked) selectAll() else clearSelection() } }
    }

    override fun showNotFound() {
        infoGroupMightNotExist.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // The positive button finishes without setResult, so the caller gets the default
        // RESULT_CANCELED and no selection.
        DialogHelper.showAlertDialog(this,
                title = "",
                message = getString(R.string.czy_chcesz_opuscic_liste_bez_zapisywania),
                positiveButtonListener = DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    finish()
                },
                negativeButtonListener = SelectPlayersActivity.DismissDialogListener
        )
    }

    private fun confirmSelection() {
        val returnIntent = Intent()
        // Players are returned only when not every player is selected
        if (mAdapter.selectedPlayers.size != mAdapter.itemCount)
            returnIntent.putExtra(ARG_PLAYERS, Gson().toJson(mAdapter.selectedPlayers))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    // Gives Gson the full Array<Zawodnik> type for parsing ARG_PLAYERS.
    private class PlayerListTypeToken : TypeToken<Array<Zawodnik>>()

    // A stateless listener shared by the back-press dialog; it only closes the dialog and keeps
    // the activity open.
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    // Constant names travel through ARG_TYPE as strings, so renaming one breaks intents built with
    // the old name.
    enum class PlayerListType {
        Zawodnicy,
        Pracownicy;
    }

    /**
     *
     * Class for building SelectPlayersActivity's intent.
     *
     */
    companion object IntentFactory {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_DYSCYPLINA_ID = "ARG_DYSCYPLINA_ID"
        const val ARG_ROCZNIK_ID = "ARG_ROCZNIK_ID"
        const val ARG_GRUPA_ID = "ARG_GRUPA_ID"
        const val ARG_ADMINISTRATORZY_KLUB = "ARG_ADMINISTRATORZY_KLUB"
        const val ARG_KOORDYNATORZY_KLUB = "ARG_KOORDYNATORZY_KLUB"
        const val ARG_KOORDYNATORZY_GRUP = "ARG_KOORDYNATORZY_GRUP"
        const val ARG_TRENERZY = "ARG_TRENERZY"
        const val ARG_PLAYERS = "ARG_PLAYERS"
        const val ARG_BIRTH_YEAR = "ARG_BIRTH_YEAR"

        /**
         * A null rok is stored as 0, the same value onCreate uses when ARG_BIRTH_YEAR is absent; a
         * null zawodnicy is stored as the JSON string "null".
         */
        fun create(context: Context, type: PlayerListType, dyscyplinaId: Long, rocznikId: Long, grupaId: Long, adminKluby: Boolean, koordKluby: Boolean, koordGrupy: Boolean, trenerzy: Boolean, rok: Int?, zawodnicy: List<Zawodnik>?): Intent {
            val intent = Intent(context, SelectPlayersActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ARG_TYPE, type.name)
            bundle.putLong(ARG_DYSCYPLINA_ID, dyscyplinaId)
            bundle.putLong(ARG_ROCZNIK_ID, rocznikId)
            bundle.putLong(ARG_GRUPA_ID, grupaId)
            bundle.putBoolean(ARG_ADMINISTRATORZY_KLUB, adminKluby)
            bundle.putBoolean(ARG_KOORDYNATORZY_KLUB, koordKluby)
            bundle.putBoolean(ARG_KOORDYNATORZY_GRUP, koordGrupy)
            bundle.putBoolean(ARG_TRENERZY, trenerzy)
            bundle.putString(ARG_PLAYERS, Gson().toJson(zawodnicy))
            bundle.putInt(ARG_BIRTH_YEAR, rok ?: 0)
            intent.putExtras(bundle)
            return intent
        }
    }
}
