/*
 * Screen for adding a training entry: it gathers a discipline, a year group, a group, a date and
 * start and finish times, then hands them to the presenter on save. onCreate builds the spinners
 * and default times, creates the presenter, reads the optional "date" extra, fills the toolbar,
 * attaches the view and calls loadTimeSheet. The show* methods refill the spinner adapters, and
 * spinner selections flow back to the presenter while updating selectedYearId and selectedGroupId.
 * Both time dialogs share one onTimeSet callback, told apart by pickerMode, and the save button
 * passes the collected state to openTimeSheetEditor.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.add

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TimePicker
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.common.data.model.Dyscyplina
import app.zalrinix.pl.szybkieskadki.common.data.model.Grupa
import app.zalrinix.pl.szybkieskadki.common.data.model.YearGroups
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.TimeSheetActivity
import app.zalrinix.pl.szybkieskadki.validation.DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddTrainingActivity : BaseActivity(), AddTimeSheetView, TimePickerDialog.OnTimeSetListener {

    /**
     * Assigned in onCreate only after setUp has installed the listeners; every spinner listener
     * and button handler dereferences it.
     */
    lateinit var presenter: TimeSheetAddPresenter<AddTimeSheetView>
    var disciplineAdapter: ArrayAdapter<Dyscyplina>? = null
    var yearAdapter:ArrayAdapter<YearGroups>? = null
    var groupAdapter:ArrayAdapter<Grupa>? = null

    var selectedDate: String? = null
    /**
     * Parses selectedDate for the date dialog; its pattern matches the zero-padded string built in
     * onDateSet.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * -1 means no year group or no group is selected; both ids reach openTimeSheetEditor
     * unchanged.
     */
    var selectedYearId:Long = -1
    var selectedGroupId:Long = -1

    /**
     * These four ints are what save sends; setUp fills them from the calendars and onTimeSet
     * overwrites them.
     */
    private var startHour:Int=0
    private var startMinute:Int=0
    private var finishHour:Int=0
    private var finishMinute:Int=0

    // 1: start time is being picked, 2: finish time is being picked
    private var pickerMode:Int=1

    /**
     * Both calendars only seed the default button labels and the hours the dialogs open on; picked
     * times are never written back into them.
     */
    private val startCalendar: Calendar = Calendar.getInstance()
    private val finishCalendar: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_training)
        setUp()
        presenter = TimeSheetAddPresenter(SkladkiApi.getInstance(this));
        // The extra may be absent, in which case the toolbar shows "Data" and save falls back to
        // today's date.
        selectedDate = intent?.getStringExtra("date")
        // Prefers the club's short name, then its full name, then an empty label.
        setupToolbar(SkladkiSingleton.getInstance().userSession?.currentClub?.skrot ?: SkladkiSingleton.getInstance().userSession?.currentClub?.nazwa ?: "", selectedDate ?: "Data")
        presenter.attachView(this)
        presenter.loadTimeSheet()
    }

    override fun setUp() {
        // Discipline, year and group spinners
        disciplineAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<Dyscyplina>())
        findViewById<Spinner>(R.id.spinnerDyscypliny).adapter = disciplineAdapter
        findViewById<Spinner>(R.id.spinnerDyscypliny).onItemSelectedListener = disciplineListener

        yearAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<YearGroups>())
        findViewById<Spinner>(R.id.spinnerRoczniki).adapter = yearAdapter
        findViewById<Spinner>(R.id.spinnerRoczniki).onItemSelectedListener = yearListener

        groupAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<Grupa>())
        findViewById<Spinner>(R.id.spinnerGrupy).adapter = groupAdapter
        findViewById<Spinner>(R.id.spinnerGrupy).onItemSelectedListener = groupListener

        findViewById<Button>(R.id.btnStartTraining).setOnClickListener { presenter.pickStartTime() }
        findViewById<Button>(R.id.btnFinishTraining).setOnClickListener { presenter.pickFinishTime() }

        // Truncates the start to the current whole hour, so at 14:37 the start becomes 14:00.
        startCalendar.set(Calendar.MINUTE, 0)
        startCalendar.set(Calendar.SECOND, 0)
        startCalendar.set(Calendar.MILLISECOND, 0)

        // Finish defaults to one hour after the start (14:00 gives 15:00); at 23:00 the lenient
        // Calendar turns hour 24 into 00:00 of the next day.
        finishCalendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY) + 1)
        finishCalendar.set(Calendar.MINUTE, 0)
        finishCalendar.set(Calendar.SECOND, 0)
        finishCalendar.set(Calendar.MILLISECOND, 0)

        findViewById<Button>(R.id.btnStartTraining).setText(DateFormatter.getTime(startCalendar))
        findViewById<Button>(R.id.btnFinishTraining).setText(DateFormatter.getTime(finishCalendar))

        // Copies the defaults so a save without any picking still sends valid times.
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY)
        startMinute = startCalendar.get(Calendar.MINUTE)
        finishHour = finishCalendar.get(Calendar.HOUR_OF_DAY)
        finishMinute = finishCalendar.get(Calendar.MINUTE)

    }

    override fun showDisciplines(dyscypliny: List<Dyscyplina>?) {
        disciplineAdapter?.clear()
        if (dyscypliny != null) {
            disciplineAdapter?.addAll(dyscypliny)
        }
        disciplineAdapter?.notifyDataSetChanged()

        // Runs when the list is null or non-empty; setListVisible has an empty body in this class.
        if (dyscypliny?.isEmpty() != true) {
            setListVisible(false)
        }

        // Index 1 skips the " - " entry that showGroupDetails puts at index 0, landing on the
        // first real year group.
        if (dyscypliny != null && dyscypliny.size == 1 && dyscypliny[0].roczniki.size > 0) {
            findViewById<Spinner>(R.id.spinnerRoczniki).setSelection(1)
        }
    }

    override fun showStartTimePicker() {
        // Mode 1 makes onTimeSet write the start fields; the dialog opens on the start calendar's
        // hour at minute 0, in 24-hour format.
        pickerMode=1
        val timePickerDialog = TimePickerDialog(
                this@AddTrainingActivity,
                this@AddTrainingActivity,
                startCalendar.get(Calendar.HOUR_OF_DAY),
                0, true)
        timePickerDialog.show()
    }

    override fun showAttendees(groups: List<Grupa>?) {
        groupAdapter?.clear()
        if (groups != null) {
            groupAdapter?.addAll(groups)
        }
        groupAdapter?.notifyDataSetChanged()
        // Mirrors the spinner's implicit first-item selection, so the first group's id is kept; a
        // null or empty list gives -1.
        selectedGroupId = if(groups==null || groups.isEmpty()) {-1} else {groups[0].idGrupa}
    }

    override fun showFinishTimePicker() {
        pickerMode=2
        // Suggests the start calendar's hour plus one, wrapping 23 to 0; that hour comes from
        // setUp, not from a start time picked later.
        finishCalendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY))
        finishCalendar.add(Calendar.HOUR_OF_DAY, 1)

        val timePickerDialog = TimePickerDialog(
            this@AddTrainingActivity,
            this@AddTrainingActivity,
            finishCalendar.get(Calendar.HOUR_OF_DAY),
            0, true)
        timePickerDialog.show()
    }

    override fun openSaveScreen(bundle: Bundle) {
        // Reassigns this activity's intent property to the new Intent before starting the editor
        // with the given bundle.
        intent = Intent(this, TimeSheetActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, 100)
        // Finishing removes this screen, so leaving the editor does not return here.
        finish()
    }

    override fun showGroupDetails(roczniki: List<YearGroups>?, bezRocznika:List<Grupa>) {
        yearAdapter?.clear()
        // A synthetic first entry with groupId 0 holds the groups that have no year group, and
        // filterByGroup(0) shows them at once.
        yearAdapter?.add(YearGroups(0, " - ", bezRocznika))
        if (roczniki != null) {
            yearAdapter?.addAll(roczniki)
        }
        yearAdapter?.notifyDataSetChanged()
        presenter.filterByGroup(0)
    }

    private var disciplineListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // An item without an adapter entry sends -1 as the discipline id.
            presenter.selectDiscipline(disciplineAdapter?.getItem(position)?.idDyscyplina ?: -1)
        }
        override fun onNothingSelected(p0: AdapterView<*>) {}
    }
    private var groupListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Stores the id locally for save and also reports it, so the presenter and the saved
            // value stay in step.
            selectedGroupId = groupAdapter?.getItem(position)?.idGrupa ?: -1
            presenter.onGroupSelectionChanged(groupAdapter?.getItem(position)?.idGrupa ?: -1)
        }
        override fun onNothingSelected(p0: AdapterView<*>) {}
    }
    private var yearListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            selectedYearId = yearAdapter?.getItem(position)?.groupId ?: -1
            // Clears the group before filtering so a group from the previously chosen year is not
            // kept; showAttendees then picks the new list's first group.
            selectedGroupId = -1
            presenter.filterByGroup(selectedYearId)
        }
        override fun onNothingSelected(p0: AdapterView<*>) {}
    }

    /**
     * pickerMode decides which pair of fields the result fills; for example 9 and 5 are shown as
     * "09:05".
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        if (pickerMode==1) {
            startHour = hourOfDay
            startMinute = minute
            findViewById<Button>(R.id.btnStartTraining).setText(
                    String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute))
        } else if (pickerMode==2) {
            finishHour=hourOfDay
            finishMinute=minute
            findViewById<Button>(R.id.btnFinishTraining).setText(
                    String.format(Locale.getDefault(), "%02d:%02d", finishHour, finishMinute))
        }
    }

    fun setupToolbar(nazwaKlubu: String, nazwaTreningu: String) {
        // Each toolbar button is looked up as nullable, so a layout without it is simply skipped.
        findViewById<Button?>(R.id.btnToolbar1)?.apply {
            visibility = View.VISIBLE
            text = nazwaKlubu
        }

        findViewById<Button?>(R.id.btnToolbar2)?.apply {
            visibility = View.VISIBLE
            text = nazwaTreningu
            setOnClickListener { _ ->
                val c = Calendar.getInstance()
                // The dialog opens on the chosen date if one is set, otherwise on today.
                selectedDate?.let { c.time = dateFormat.parse(it) }
                val dialog = DatePickerDialog(
                        this@AddTrainingActivity,
                        object: DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(p0: DatePicker?, year: Int, month: Int, date: Int) {
                            // DatePicker months are zero-based, hence the +1; parts are
                            // zero-padded, so month index 2 and day 5 give "...-03-05".
                            selectedDate = "$year-${(month + 1).toString().padStart(2, '0')}-${date.toString().padStart(2, '0')}"
                            findViewById<Button>(R.id.btnToolbar2).text = selectedDate
                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH))
                dialog.show()
            }
        }

        findViewById<Button?>(R.id.btnToolbarSave)?.apply {
            visibility = View.VISIBLE
            // The save label is the string resource uppercased, with the save icon drawn above the
            // text.
            text = getString(R.string.zapisz).toUpperCase()
            setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.ic_save, context.theme), null, null)
            setOnClickListener { _ ->
                onSaveClicked()
            }
        }

        findViewById<Button?>(R.id.btnToolbarCancel)?.apply {
            visibility = View.VISIBLE
            text = getString(R.string.anuluj).toUpperCase()
            setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.ic_cancel, context.theme), null, null)
            // Cancel behaves exactly like the back button, so nothing is handed to the presenter.
            setOnClickListener { _ ->
                onBackPressed()
            }
        }
    }

    override fun setListVisible(visible: Boolean) {

    }

    private fun onSaveClicked() {
        // Without a chosen date, the current date formatted by DateFormatter.getDate is sent
        // instead.
        presenter.openTimeSheetEditor(selectedGroupId, selectedYearId, selectedDate ?: DateFormatter.getDate(Calendar.getInstance()), startHour, startMinute, finishHour, finishMinute)
    }
}
