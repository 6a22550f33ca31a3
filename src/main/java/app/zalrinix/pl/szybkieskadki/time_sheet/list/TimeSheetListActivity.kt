package app.zalrinix.pl.szybkieskadki.time_sheet.list

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.CustomTabLayout
import app.zalrinix.pl.szybkieskadki.common.TabsPagerAdapter
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.time_sheet.add.AddTrainingActivity
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.TimeSheetActivity
import app.zalrinix.pl.szybkieskadki.validation.toStringDate
import com.afollestad.materialcab.MaterialCab

/**
 * Attendance lists of a day: three tabs (not checked, checked, cancelled) filled by one presenter.
 * The tabs take the presenter from here in their onViewCreated.
 */
class TimeSheetListActivity : BaseActivity(), TimeSheetListView {

    private lateinit var timeSheetPresenter: TimeSheetListPresenterImpl<TimeSheetListView>

    fun getPresenter(): TimeSheetListPresenter<TimeSheetListView> = timeSheetPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, which may already restore the tabs that ask for it.
        timeSheetPresenter = TimeSheetListPresenterImpl(SkladkiApi.getInstance(this))
        timeSheetPresenter.attachView(this)
        // The list shows one day, today until another date is picked.
        timeSheetPresenter.setDateSelected(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_sheet_list)
        setUp()
        timeSheetPresenter.showClubName()
    }

    override fun setUp() {
        // Tabs in the order of TimeSheetListFragment.Status, so a status ordinal is its tab position.
        val pagerAdapter = TabsPagerAdapter(supportFragmentManager)
        pagerAdapter.addTab(getString(R.string.tab_niesprawdzone), TimeSheetListFragment.newInstance(TimeSheetListFragment.Status.NotChecked))
        pagerAdapter.addTab(getString(R.string.tab_sprawdzone), TimeSheetListFragment.newInstance(TimeSheetListFragment.Status.Checked))
        pagerAdapter.addTab(getString(R.string.tab_anulowane), TimeSheetListFragment.newInstance(TimeSheetListFragment.Status.Cancelled))
        val pager = findViewById<ViewPager>(R.id.viewPager)
        // All three tabs stay created, so each one receives its trainings on every load.
        pager.offscreenPageLimit = 2
        pager.adapter = pagerAdapter
        findViewById<CustomTabLayout>(R.id.tabs).setupWithViewPager(pager)

        findViewById<Button>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnToolbar2).apply {
            text = timeSheetPresenter.getSelectedDate().time.toStringDate()
            setOnClickListener { timeSheetPresenter.pickDate() }
        }
        findViewById<Button>(R.id.btnAddTraining).setOnClickListener {
            timeSheetPresenter.openAddTraining(timeSheetPresenter.getSelectedDate().time.toStringDate())
        }
    }

    override fun onResume() {
        super.onResume()
        // Also reloads after coming back from the attendance editor or the add screen.
        timeSheetPresenter.loadTimesheetList()
    }

    override fun onBackPressed() {
        if (MaterialCab.isActive) {
            MaterialCab.destroy()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The action bar keeps this activity statically; it must not outlive it.
        MaterialCab.destroy()
        timeSheetPresenter.detachView()
        super.onDestroy()
    }

    override fun showTabCount(tab: TimeSheetTab, count: Int) {
        findViewById<CustomTabLayout>(R.id.tabs).setTabCounter(tab.status.ordinal, count)
    }

    override fun openTimeSheet(bundle: Bundle) {
        startActivity(Intent(this, TimeSheetActivity::class.java).putExtras(bundle))
    }

    override fun showClub(clubName: String, subtitle: String) {
        findViewById<Button>(R.id.btnToolbar1).text = clubName
    }

    override fun openAddTraining(bundle: Bundle) {
        startActivity(Intent(this, AddTrainingActivity::class.java).putExtras(bundle))
    }

    override fun showDatePicker() {
        val calendar = timeSheetPresenter.getSelectedDate()
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            timeSheetPresenter.setDateSelected(true)
            findViewById<Button>(R.id.btnToolbar2).text = calendar.time.toStringDate()
            timeSheetPresenter.loadTimesheetList()
        }, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DAY_OF_MONTH)).show()
    }

    override fun showFreeDayInfo(freeDay: Boolean) {
        findViewById<TextView>(R.id.tvFreeDay).visibility = if (freeDay) View.VISIBLE else View.GONE
    }
}
