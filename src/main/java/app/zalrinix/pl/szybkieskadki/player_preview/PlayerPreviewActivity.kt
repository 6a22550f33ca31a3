/*
 * Shows one player's preview in three swipeable tabs and owns the presenter they share. The
 * presenter takes both user ids from the intent and is attached to this activity before
 * super.onCreate. loadPlayerPreview runs once setUp has built the tabs. The presenter then calls
 * back to set the title, show the empty view or put the overdue count on the unpaid tab.
 * detachView runs on destroy, before the base class's teardown.
 */
package app.zalrinix.pl.szybkieskadki.player_preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.CustomTabLayout
import app.zalrinix.pl.szybkieskadki.common.TabsPagerAdapter
import app.zalrinix.pl.szybkieskadki.common.data.model.ZawodnikPreview
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.player_preview.general.PaymentsFragment
import app.zalrinix.pl.szybkieskadki.player_preview.general.PlayerPreviewGeneralFragment
import app.zalrinix.pl.szybkieskadki.player_preview.general.UnpaidFragment

/**
 * One player's preview: the general, unpaid and payments tabs. The tabs take the presenter from
 * this activity, so it is built before super.onCreate, which may already re-attach fragments.
 */
class PlayerPreviewActivity : BaseActivity(), PlayerPreviewView {
    lateinit var presenter: PlayerPreviewPresenter<PlayerPreviewView>

    companion object {
        private const val ARG_ID_UZYTKOWNIK = "ARG_ID_UZYTKOWNIK"
        private const val ARG_ID_UZYTKOWNIK_TWIN = "ARG_ID_UZYTKOWNIK_TWIN"

        val launcher get() = this

        fun createIntent(context: Context, idUzytkownik: Long, idUzytkownikTwin: Long): Intent =
            Intent(context, PlayerPreviewActivity::class.java)
                .putExtra(ARG_ID_UZYTKOWNIK, idUzytkownik)
                .putExtra(ARG_ID_UZYTKOWNIK_TWIN, idUzytkownikTwin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The second argument is the player's twin user id (wallet and cash receipts use it).
        presenter = PlayerPreviewPresenterImpl(
            intent.getLongExtra(ARG_ID_UZYTKOWNIK, -1L),
            intent.getLongExtra(ARG_ID_UZYTKOWNIK_TWIN, -1L),
            SkladkiApi.getInstance(this)
        )
        // Either id reads as -1 when the intent lacks it.
        presenter.attachView(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_preview)
        setUp()
        presenter.loadPlayerPreview()
    }

    override fun setUp() {
        findViewById<Button>(R.id.btnBack).setOnClickListener { finish() }
        val adapter = TabsPagerAdapter(supportFragmentManager)
        adapter.addTab(getString(R.string.tab_ogolne), PlayerPreviewGeneralFragment())
        adapter.addTab(getString(R.string.tab_zalegle), UnpaidFragment())
        adapter.addTab(getString(R.string.tab_wplaty), PaymentsFragment())
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // With three pages, a limit of 2 keeps every tab's fragment alive whichever tab is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter
        findViewById<CustomTabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
    }

    override fun showPlayerPreview(player: ZawodnikPreview) {
        findViewById<TextView>(R.id.tvTitle).text = "${player.imie} ${player.nazwisko}"
        // A loaded player hides the empty view, which showEmptyState reveals.
        findViewById<View>(R.id.viewEmptyInfo).visibility = View.GONE
    }

    override fun showEmptyState() {
        findViewById<View>(R.id.viewEmptyInfo).visibility = View.VISIBLE
    }

    override fun showOverdueCount(count: Int) {
        // Index 1 is the unpaid tab, the second one added in setUp, so reordering the tabs there
        // moves this counter.
        findViewById<CustomTabLayout>(R.id.tabLayout).setTabCounter(1, count)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
