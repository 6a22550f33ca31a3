/*
 * Shows the shirt sizes of the players whose ids arrive in the intent, fetched for the session's
 * current club. onCreate sets the layout, then setUp wires the back button and attaches the one
 * adapter to the RecyclerView, and only then loadShirtSizes starts the request. Every request
 * callback first turns the loading indicator off, then shows the rows, an error or session expiry.
 * The adapter keeps its own copy of the rows, and showSizes switches between the list and the
 * empty view.
 */
package app.zalrinix.pl.szybkieskadki.rozmiary_koszulek

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.common.data.model.RozmiarKoszulki
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.RozmiaryKoszulekResponse
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi

/**
 * Shirt sizes of the players of an attendance list, read from the server for the current club.
 */
class RozmiaryKoszulekActivity : BaseActivity() {

    /**
     * The extra key is private, so building the intent here keeps the writer and loadShirtSizes on
     * the same key and the same LongArray type.
     */
    class IntentFactory {
        /**
         * ids are the players' twin user ids.
         */
        fun createIntent(context: Context, ids: List<Long>): Intent {
            return Intent(context, RozmiaryKoszulekActivity::class.java)
                .putExtra(EXTRA_PLAYER_IDS, ids.toLongArray())
        }
    }

    companion object {
        private const val EXTRA_PLAYER_IDS = "PARAM_PLAYER_IDS"
        /**
         * One shared factory, so callers write
         * RozmiaryKoszulekActivity.launcher.createIntent(context, ids).
         */
        val launcher = IntentFactory()
    }

    /**
     * Exists from construction, so showSizes can fill it even though setUp attaches it to the
     * list.
     */
    private val adapter = ShirtSizeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rozmiary_koszulek)
        // Must follow setContentView, because setUp and the later callbacks look up views of this
        // layout.
        setUp()
        loadShirtSizes()
    }

    override fun setUp() {
        findViewById<Button>(R.id.btnBack).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rvRozmiaryKoszulek)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    private fun loadShirtSizes() {
        val club = SkladkiSingleton.getInstance().userSession?.currentClub
        // With no current club no request is sent and the loading indicator is never turned on.
        if (club == null) {
            showSessionExpired()
            return
        }
        // A missing extra gives an empty id list, which is still sent to the server.
        val ids = intent.getLongArrayExtra(EXTRA_PLAYER_IDS)?.toList() ?: emptyList()
        showLoading(true)
        SkladkiApi.getInstance(this).fetchShirtSizes(club.idKlub, ids, object : RemoteCallback<RozmiaryKoszulekResponse>() {
            override fun onSuccess(data: RozmiaryKoszulekResponse?) {
                showLoading(false)
                // Only a null body or an explicit false counts as failure; a null success flag is
                // treated as success.
                if (data == null || data.success == false) {
                    showGenericError()
                    return
                }
                // A null player list is shown as empty, which brings up the empty view.
                showSizes(data.zawodnicy.orEmpty())
            }

            override fun onError(t: Throwable) {
                showLoading(false)
                showError(t)
            }

            override fun onUnauthorized() {
                showLoading(false)
                showSessionExpired()
            }
        })
    }

    private fun showSizes(sizes: List<RozmiarKoszulki>) {
        adapter.setItems(sizes)
        // The list and the empty view always get opposite visibility.
        findViewById<View>(R.id.rvRozmiaryKoszulek).visibility = if (sizes.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.viewEmptyList).visibility = if (sizes.isEmpty()) View.VISIBLE else View.GONE
    }

    private class ShirtSizeAdapter : RecyclerView.Adapter<ShirtSizeAdapter.SizeViewHolder>() {
        private val items = mutableListOf<RozmiarKoszulki>()

        class SizeViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        /**
         * The rows are copied, so later changes to the caller's list do not reach the adapter;
         * every call redraws all rows.
         */
        fun setItems(sizes: List<RozmiarKoszulki>) {
            items.clear()
            items.addAll(sizes)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder {
            return SizeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rozmiar_koszulki, parent, false))
        }

        override fun onBindViewHolder(holder: SizeViewHolder, position: Int) {
            val item = items[position]
            // Surname first; a missing part becomes empty and trim drops the extra space, so
            // nazwisko "Nowak" with no imie gives "Nowak".
            holder.view.findViewById<TextView>(R.id.tvZawodnik).text = "${item.nazwisko ?: ""} ${item.imie ?: ""}".trim()
            holder.view.findViewById<TextView>(R.id.tvRozmiarKoszulki).text = item.strRozmiarKoszulki
            // The last update is marked in red when the server flags it as out of date.
            holder.view.findViewById<TextView>(R.id.tvOstatniaAktualizacja).apply {
                // With no date "-" is shown. The colour is set in both cases, because a recycled
                // row would otherwise keep the red from an earlier item.
                text = item.ostatnia_aktualizacja ?: "-"
                // A null flag counts as not out of date.
                val color = if (item.ostatnia_aktualizacja_ostrzezenie == true) R.color.red else R.color.black
                setTextColor(ContextCompat.getColor(context, color))
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
