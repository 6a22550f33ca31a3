/*
 * Lets the user pick one charge to pair with an unmatched payment. The payment comes in as Gson
 * JSON and only fills the header. Tapping the player field opens UserSelectorActivity, and its
 * result triggers loadDues for that player in the current club, filling a ContributionAdapter.
 * Tapping a charge sends it back as JSON with RESULT_OK and finishes the activity. Both the
 * selector and the fetch need a session with a current club, and do nothing without one.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments.select_naliczenie

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie
import app.zalrinix.pl.szybkieskadki.common.data.model.PlatnoscNiesparowana
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.NaliczeniaResponse
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.pairing_payments.ContributionAdapter
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity
import com.google.gson.Gson

/**
 * Picks one charge for the unmatched payment: the user picks a player, the player's charges are
 * listed (fetchDues) and the tapped one goes back as JSON under ARG_RESULT_NALICZENIE_JSON.
 */
class SelectNaliczenieActivity : BaseActivity() {

    companion object {
        private const val ARG_PLATNOSC_JSON = "ARG_PLATNOSC_JSON"
        /**
         * Public so the caller can read the chosen charge; the value is a Gson JSON string of a
         * Naliczenie.
         */
        const val ARG_RESULT_NALICZENIE_JSON = "ARG_RESULT_NALICZENIE_JSON"
        /**
         * Request code for the player selector; onActivityResult ignores any other code.
         */
        private const val RC_SELECT_PLAYER = 1

        fun newIntent(context: Context, platnosc: PlatnoscNiesparowana): Intent =
            Intent(context, SelectNaliczenieActivity::class.java)
                .putExtra(ARG_PLATNOSC_JSON, Gson().toJson(platnosc))
    }

    /**
     * Only the first callback does anything: it returns the tapped charge. The other two are
     * empty, so this screen offers no other row actions.
     */
    private val adapter = ContributionAdapter({ naliczenie -> returnNaliczenie(naliczenie) }, {}, { _, _ -> })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_naliczenie)
        setUp()
    }

    override fun setUp() {
        findViewById<Button>(R.id.btnBack).setOnClickListener { finish() }
        // Gson gives null for a missing extra, and then the header views keep their layout text.
        Gson().fromJson(intent.getStringExtra(ARG_PLATNOSC_JSON), PlatnoscNiesparowana::class.java)?.let {
            findViewById<TextView>(R.id.tvPayment_title).text = it.tytul_operacji
            findViewById<TextView>(R.id.tvPayment_amount).text = getString(R.string.x_zl, it.kwota)
            findViewById<TextView>(R.id.tvPayment_date).text = it.data_operacji
        }
        findViewById<RecyclerView>(R.id.rvNaliczenia).adapter = adapter
        // The button and the player name both open the selector.
        findViewById<Button>(R.id.btnSelectPlayer).setOnClickListener { openUserSelector() }
        findViewById<TextView>(R.id.tvZawodnik).setOnClickListener { openUserSelector() }
    }

    private fun openUserSelector() {
        // Does nothing, silently, when there is no session or no current club.
        val currentClub = SkladkiSingleton.getInstance().userSession?.currentClub ?: return
        startActivityForResult(
            UserSelectorActivity.intentBuilder.createIntent(
                this, currentClub.idKlub, UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE, null, null
            ),
            RC_SELECT_PLAYER
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SELECT_PLAYER && resultCode == Activity.RESULT_OK) {
            // The chosen user comes back as a Parcelable under RESULT_USER. A cancelled or empty
            // result leaves the list as it was.
            val user = data?.getParcelableExtra<User>("RESULT_USER") ?: return
            findViewById<TextView>(R.id.tvZawodnik).text = user.toString()
            // A user without an id still has its name shown, but no charges are loaded.
            user.userId?.let { loadDues(it) }
        }
    }

    private fun loadDues(userId: Long) {
        val currentClub = SkladkiSingleton.getInstance().userSession?.currentClub ?: return
        showLoading(true)
        SkladkiApi.getInstance(this).fetchDues(userId, currentClub.idKlub, object : RemoteCallback<NaliczeniaResponse>() {
            override fun onSuccess(data: NaliczeniaResponse?) {
                // Each of the three callbacks hides the loading indicator first.
                showLoading(false)
                // A null response or null list is shown as an empty list, which also reveals the
                // empty info view.
                val naliczenia = data?.naliczenia ?: emptyList()
                adapter.setItems(naliczenia)
                findViewById<View>(R.id.viewEmptyInfo).visibility = if (naliczenia.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(t: Throwable) {
                showLoading(false)
                showGenericError()
            }

            override fun onUnauthorized() {
                showLoading(false)
                showSessionExpired()
            }
        })
    }

    private fun returnNaliczenie(naliczenie: Naliczenie) {
        // Serialised with Gson so the caller can rebuild the Naliczenie with fromJson.
        setResult(Activity.RESULT_OK, Intent().putExtra(ARG_RESULT_NALICZENIE_JSON, Gson().toJson(naliczenie)))
        finish()
    }
}
