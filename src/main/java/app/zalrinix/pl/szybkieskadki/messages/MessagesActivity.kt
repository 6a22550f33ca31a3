/*
 * Lets the user write one SMS and choose who receives it, either as everyone matching a set of
 * filters or as an explicit list picked in SelectPlayersActivity. The filters are a recipient
 * type, then discipline, year group and group spinners, role checkboxes and an optional birth-year
 * filter. MessagesPresenter loads data and sends, and this activity draws the results through its
 * SendSmsView callbacks. The send button checks the text and asks the presenter for SMS
 * permissions; requestPermissionsThenConfirm then opens confirmSend, startSending starts
 * SendOwnSmsService, and onProgress reports back. selectedPlayers is the shared state: null means
 * "all matching", and changing the type, discipline, year, group, role or birth-year filters
 * resets it to null.
 */
package app.zalrinix.pl.szybkieskadki.messages

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.common.Analytics
import app.zalrinix.pl.szybkieskadki.common.data.model.Dyscyplina
import app.zalrinix.pl.szybkieskadki.common.data.model.Grupa
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub
import app.zalrinix.pl.szybkieskadki.common.data.model.YearGroups
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.messages.select.SelectPlayersActivity
import app.zalrinix.pl.szybkieskadki.messages.select.SelectPlayersActivity.PlayerListType as Type
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import kotlinx.android.synthetic.main.activity_messages.*
import java.util.Calendar
import java.util.Locale

class MessagesActivity : BaseActivity(), SendSmsView, SendOwnSmsService.SmsProgressListener {

    /**
     * Last year confirmed in the birth-year dialog; the presenter keeps its own copy, and this one
     * is only passed to the player picker.
     */
    private var birthYear: Int? = null
    /**
     * Created in onCreate and replaced on each startSending; onProgress updates whichever instance
     * is current.
     */
    private var progressDialog: SendingSmsDialog? = null
    /**
     * Null sends to everyone matching the filters; non-null holds the explicit list returned by
     * SelectPlayersActivity.
     */
    private var selectedPlayers: Array<Zawodnik>? = null
    /**
     * Built in onCreate before setUp, because setUp and every listener call into it.
     */
    private lateinit var presenter: MessagesPresenter
    /**
     * These adapters are assigned only in setUp, so nothing may touch them before onCreate has run
     * setUp.
     */
    private lateinit var grupyAdapter: ArrayAdapter<Grupa>
    private lateinit var rocznikiAdapter: ArrayAdapter<YearGroups>
    private lateinit var dyscyplinyAdapter: ArrayAdapter<Dyscyplina>
    private lateinit var typeAdapter: ArrayAdapter<Type>

    /**
     * Shows the discipline, year, group and player-only filters for players, or the worker filters
     * for workers, then clears any explicit selection because it was built for the old type.
     */
    private val typeListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Other types leave every filter's visibility as it was and only reset the selection.
            when (getSelectedType()) {
                Type.Zawodnicy -> {

                    spinnerDyscypliny.visibility = View.VISIBLE
                    spinnerRoczniki.visibility = View.VISIBLE
                    spinnerGrupy.visibility = View.VISIBLE
                    spinnerDyscypliny.setSelection(0)
                    // The same position fires no selection, so the discipline's year and group
                    // spinners are set up here.
                    (spinnerDyscypliny.selectedItem as? Dyscyplina)?.let { presenter.selectDiscipline(it) }
                    viewDoOpiekunow.visibility = View.VISIBLE
                    cbDoZawieszonych.visibility = View.VISIBLE
                    viewWorkerFilters.visibility = View.GONE
                    viewPlayerFilters.visibility = View.VISIBLE
                }

                Type.Pracownicy -> {

                    spinnerDyscypliny.visibility = View.GONE
                    spinnerRoczniki.visibility = View.GONE
                    spinnerGrupy.visibility = View.GONE
                    viewDoOpiekunow.visibility = View.GONE
                    cbDoZawieszonych.visibility = View.GONE
                    viewWorkerFilters.visibility = View.VISIBLE
                    viewPlayerFilters.visibility = View.GONE
                }
                else -> {}
            }
            selectedPlayers = null
            updateRecipientsButton()
            presenter.onRecipientTypeSelected(getSelectedType())
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * Passes the chosen discipline to the presenter, which answers through showYearGroups.
     */
    private val disciplineListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val discipline = dyscyplinyAdapter.getItem(position)!!
            presenter.selectDiscipline(discipline)
            selectedPlayers = null
            updateRecipientsButton()
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * The id comes from getSelectedYearId, so the "all disciplines" entry always reports -1 here.
     */
    private val yearListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            presenter.selectYearGroup(getSelectedYearId())
            selectedPlayers = null
            updateRecipientsButton()
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    private val groupListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            presenter.onGroupSelected(getSelectedGroupId())
            selectedPlayers = null
            updateRecipientsButton()
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * Requires the discipline spinner to hold an item; the non-null cast fails when it is empty.
     */
    private fun getSelectedDisciplineId(): Long {
        val dyscyplina = spinnerDyscypliny.selectedItem as Dyscyplina
        return dyscyplina.idDyscyplina
    }

    /**
     * Cascades from the year: while the year id is -1, the group is 0 whatever the group spinner
     * shows. For example, discipline id 0 gives year -1 and therefore group 0.
     */
    private fun getSelectedGroupId(): Long {
        val group = spinnerGrupy.selectedItem as? Grupa
        return if (getSelectedYearId() != -1L) {
            group?.idGrupa ?: 0L
        } else 0L
    }

    /**
     * Returns -1 when the discipline id is 0 or no year entry is selected; otherwise the entry's
     * groupId, which is -1 for "all" and 0 for " - ".
     */
    private fun getSelectedYearId(): Long {
        val rocznik = spinnerRoczniki.selectedItem as? YearGroups
        return if (getSelectedDisciplineId() != 0L) {
            rocznik?.groupId ?: -1L
        } else -1L
    }

    /**
     * Assumes the type spinner always has a selection, which holds once setUp has set the enum
     * adapter.
     */
    private fun getSelectedType(): Type {
         return spinnerType.selectedItem as Type
    }

    /**
     * Opened from helpTextView to explain the "to guardians" option.
     */
    private fun showHelpDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.dialog_help_do_opiekunow_title).setMessage(R.string.dialog_help_do_opiekunow_message).setPositiveButton(R.string.OK) { dlg, _ ->
            dlg.dismiss()
        }
        dialog.show()
    }

    /**
     * Each flag only hides its role checkbox; a hidden box keeps its checked state, and
     * confirmSend and openSelectPlayers still read it.
     */
    override fun setSectionVisibility(administratorzyKlubu: Boolean, koordynatorzyKlubu: Boolean, koordynatorzyGrup: Boolean, trenerzy: Boolean) {
        cbAdministratorzyKlubu.visibility = if (administratorzyKlubu) View.VISIBLE else View.GONE
        cbKoordynatorzyKlubu.visibility = if (koordynatorzyKlubu) View.VISIBLE else View.GONE
        cbKoordynatorzyGrup.visibility = if (koordynatorzyGrup) View.VISIBLE else View.GONE
        cbTrenerzy.visibility = if (trenerzy) View.VISIBLE else View.GONE
    }

    /**
     * A year id of -1 hides the group spinner and keeps its old items; otherwise the items are
     * replaced, with null giving an empty but visible spinner.
     */
    override fun showGroups(yearGroupId: Long, groups: List<Grupa>?) {
        if (yearGroupId == -1L) {
            spinnerGrupy.visibility = View.GONE
            return
        }
        grupyAdapter.clear()
        if (groups != null) grupyAdapter.addAll(groups)
        grupyAdapter.notifyDataSetChanged()
        spinnerGrupy?.setSelection(0)
        spinnerGrupy.visibility = View.VISIBLE
        updateRecipientsButton()
    }

    /**
     * Order matters: all four adapters must exist before loadDisciplines, which fills the
     * discipline adapter and calls showYearGroups and showGroups on the other two.
     */
    override fun setUp() {
        presenter.loadRecipientCounts()
        btnOdbiorcy.setOnClickListener {
            presenter.selectRecipients()
        }

        // The spinner fires typeListener for its initial selection once laid out, which sets up
        // the filter visibility for the first type.
        typeAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, Type.values())
        spinnerType.adapter = typeAdapter
        spinnerType.onItemSelectedListener = typeListener

        val spinnerDataDisciplines = arrayListOf<Dyscyplina>()
        dyscyplinyAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerDataDisciplines)
        spinnerDyscypliny.adapter = dyscyplinyAdapter
        spinnerDyscypliny.onItemSelectedListener = disciplineListener

        val spinnerDataYears = arrayListOf<YearGroups>()
        rocznikiAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerDataYears)
        spinnerRoczniki.adapter = rocznikiAdapter
        spinnerRoczniki.onItemSelectedListener = yearListener

        val spinnerDataGroups = arrayListOf<Grupa>()
        grupyAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerDataGroups)
        spinnerGrupy.adapter = grupyAdapter
        spinnerGrupy.onItemSelectedListener = groupListener

        loadDisciplines()
        helpTextView.setOnClickListener { showHelpDialog() }

        // The label shows the "not chosen" placeholder until a year is confirmed in the dialog.
        cbRokUrodzenia.setText(getString(R.string.urodzeni_w_roku_x, getString(R.string.niewybrany)))

        // Checking the box with no stored year opens the dialog; unchecking only turns the filter
        // off in the presenter and keeps the stored year.
        cbRokUrodzenia.setOnCheckedChangeListener { view, checked ->
            selectedPlayers = null
            presenter.setBirthYearFilterEnabled(checked)
            if (checked && presenter.getBirthYear() == null) {
                showBirthYearDialog()
            }
            updateRecipientsButton()
        }
        
        btnSelectRokUrodzenia.setOnClickListener {
            showBirthYearDialog()
        }

        // One shared listener for the four role checkboxes, since each change only invalidates the
        // explicit selection.
        val checkBoxListener = CompoundButton.OnCheckedChangeListener { _, _ ->
            selectedPlayers = null
            updateRecipientsButton()
        }
        cbAdministratorzyKlubu.setOnCheckedChangeListener(checkBoxListener)
        cbKoordynatorzyKlubu.setOnCheckedChangeListener(checkBoxListener)
        cbKoordynatorzyGrup.setOnCheckedChangeListener(checkBoxListener)
        cbTrenerzy.setOnCheckedChangeListener(checkBoxListener)

        setupButtons()
    }

    /**
     * Starts from the presenter's stored year or, if none, the current calendar year. The last
     * lambda accepts only years from 1900 to 2100.
     */
    private fun showBirthYearDialog() {
        val title = getString(R.string.rok_urodzenia)
        val defaultYear = presenter.getBirthYear() ?: Calendar.getInstance().get(Calendar.YEAR)
        DialogHelper.showEnterNumberDialog(
                this,
                title,
                defaultYear,
                { year ->
                    birthYear = year
                    // The year must be stored before the box is checked below, because the checked
                    // listener reopens this dialog while getBirthYear() is still null.
                    presenter.setBirthYear(birthYear)

                    // Once a year exists, the change button lets the user pick another one without
                    // toggling the checkbox.
                    btnSelectRokUrodzenia.visibility = View.VISIBLE
                    cbRokUrodzenia.text = getString(R.string.urodzeni_w_roku_x, birthYear.toString())
                    // If the box was unchecked, this fires its listener, which enables the filter
                    // in the presenter; the year is already stored, so the dialog does not open
                    // again.
                    cbRokUrodzenia.isChecked = true
                    selectedPlayers = null
                    updateRecipientsButton()
                },
                {
                    // Cancelling with no stored year unchecks the box, and its listener then
                    // disables the filter; with a year already stored the box keeps its state.
                    if(cbRokUrodzenia.isChecked && presenter.getBirthYear() == null) {
                        cbRokUrodzenia.isChecked = false
                    }
                },
                { year -> year in 1900..2100})
    }

    /**
     * Label only: "all" while selectedPlayers is null, "selected" otherwise.
     */
    fun updateRecipientsButton() {
        btnOdbiorcy.setText(if (selectedPlayers == null) R.string.odbiorcy_wszyscy else R.string.odbiorcy_wybrani)
    }

    /**
     * Opens a yes/no dialog whose wording depends on whether an explicit selection exists; only
     * "yes" sends.
     */
    fun confirmSend() {
        var message = getString(R.string.czy_napewno_chcesz_wyslac_wiadomosc_sms_do_wybranych_zawodnikow)
        if (selectedPlayers == null) {
            message = getString(R.string.czy_napewno_chcesz_wyslac_wiadomosc_sms_do_wszystkich_zawodnikow)
        }
        DialogHelper.showAlertDialog(this@MessagesActivity, getString(android.R.string.dialog_alert_title), message, DialogInterface.OnClickListener { dialog, _ ->
            if (selectedPlayers == null) {

                // All filters are read fresh when the user confirms, so the values are the ones on
                // screen at that moment.
                val typeSelected: Type = getSelectedType()
                val disciplineId = getSelectedDisciplineId()
                val yearGroupId = getSelectedYearId()
                val groupId = getSelectedGroupId()
                val administratorzyKlubu = cbAdministratorzyKlubu.isChecked
                val koordynatorzyKlubu = cbKoordynatorzyKlubu.isChecked
                val koordynatorzyGrup = cbKoordynatorzyGrup.isChecked
                val trenerzy = cbTrenerzy.isChecked
                val doZawieszonych = cbDoZawieszonych.isChecked
                val doOpiekunow = cbDoOpiekunow.isChecked
                // This is the SMS body, shadowing the confirmation text declared above.
                val message = etMessage.text.toString()
                presenter.sendMessages(typeSelected, disciplineId, yearGroupId, groupId,
                        administratorzyKlubu, koordynatorzyKlubu, koordynatorzyGrup,
                        trenerzy, doZawieszonych, doOpiekunow, message)
            } else {

                // With an explicit list, the filter spinners are not passed; only the list, the
                // text and the two player-only flags go to prepareAndShow.
                val list = selectedPlayers?.toList()
                val message = etMessage.text.toString()
                // For any type other than players, both flags are forced to false whatever the
                // hidden checkboxes hold.
                val doZawieszonych = if(getSelectedType() == Type.Zawodnicy) cbDoZawieszonych.isChecked else false
                val doOpiekunow = if(getSelectedType() == Type.Zawodnicy) cbDoOpiekunow.isChecked else false
                presenter.prepareAndShow(list, message, doZawieszonych, doOpiekunow)
            }
            dialog.dismiss()
        }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
    }

    /**
     * Passes the current filters and the current selection, so the picker can start from the
     * players already chosen.
     */
    override fun openSelectPlayers() {
        val type = getSelectedType()
        val disciplineId = getSelectedDisciplineId()
        val yearGroupId = getSelectedYearId()

        val groupId = getSelectedGroupId()
        val administratorzyKlubu = cbAdministratorzyKlubu.isChecked
        val koordynatorzyKlubu = cbKoordynatorzyKlubu.isChecked
        val koordynatorzyGrup = cbKoordynatorzyGrup.isChecked
        val trenerzy = cbTrenerzy.isChecked
        // The birth year goes along only while its box is checked; otherwise the picker gets null.
        val birthYearFilter = if (cbRokUrodzenia.isChecked) birthYear else null
        val players = selectedPlayers?.toList()
        // the result is handled in onActivityResult under request code 123
        startActivityForResult(SelectPlayersActivity.IntentFactory.create(this, type, disciplineId, yearGroupId, groupId, administratorzyKlubu, koordynatorzyKlubu, koordynatorzyGrup, trenerzy, birthYearFilter, players), 123)
    }

    /**
     * Only the granted case is handled here, and it opens the confirmation dialog.
     */
    override fun requestPermissionsThenConfirm(permissions: Array<String>) {
        Permissions.check(this, permissions, null, null, object : PermissionHandler() {
            override fun onGranted() {
                confirmSend()
            }
        })
    }

    /**
     * The progress dialog starts at 0 of the list's size before the service starts, so it is
     * visible before the first onProgress call.
     */
    override fun startSending(message: String, smsList: ArrayList<String>) {
        progressDialog = SendingSmsDialog(this)
        progressDialog?.updateProgress(0, smsList.size)
        progressDialog?.show()
        startService(SendOwnSmsService.Companion.createIntent(this@MessagesActivity, message, smsList))
    }

    /**
     * A result without the players extra sets the selection back to null ("all"); a cancelled
     * result keeps the previous selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            selectedPlayers = if (data != null && data.hasExtra(SelectPlayersActivity.ARG_PLAYERS)) {
                // The picker returns the players as JSON, so Gson needs the array TypeToken to
                // rebuild Array<Zawodnik>.
                Gson().fromJson<Array<Zawodnik>>(data.getStringExtra(SelectPlayersActivity.ARG_PLAYERS), object : TypeToken<Array<Zawodnik>>() {}.type)
            } else null
            updateRecipientsButton()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The presenter must exist before setUp, which calls loadRecipientCounts on it first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        presenter = MessagesPresenter(SkladkiApi.getInstance(this))
        setUp()
        progressDialog = SendingSmsDialog(this@MessagesActivity)
    }

    /**
     * Refreshes the label after returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        updateRecipientsButton()
    }

    /**
     * The view is attached and the progress listener registered only while the activity is
     * started; onStop undoes both in reverse.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        presenter.checkLoginState()
        SendOwnSmsService.Companion.addListener(this)
    }

    override fun onStop() {
        presenter.detachView()
        SendOwnSmsService.Companion.removeListener(this)
        super.onStop()
    }

    /**
     * Each call records whether everything has been sent, and the last call wins. For example, 3
     * of 5 records false, and 5 of 5 records true.
     */
    override fun onProgress(sentCount: Int, totalCount: Int) {
        Analytics.instance.setLastSmsSendingStatus(this@MessagesActivity, sentCount == totalCount)
        progressDialog?.updateProgress(sentCount, totalCount)
    }

    /**
     * Builds the year list from an optional "all" entry (id -1), an optional " - " entry (id 0)
     * for groups without a year, and then the real years. For example, two years and one yearless
     * group give four entries: all, " - " and the two years.
     */
    override fun showYearGroups(years: List<YearGroups>, bezRocznika: List<Grupa>) {

        // The "all disciplines" entry has id 0, so year and group choice make no sense and both
        // spinners are hidden.
        if (getSelectedDisciplineId() == 0L) {
            spinnerRoczniki.visibility = View.GONE
            spinnerGrupy.visibility = View.GONE
            return
        }
        rocznikiAdapter.clear()

        // "All" is offered only when both kinds exist; with just one kind there is nothing to
        // combine.
        if (years.isNotEmpty() && bezRocznika.isNotEmpty()) {
            rocznikiAdapter.add(YearGroups(-1, getString(R.string.wszyscy), arrayListOf()))
        }

        if (bezRocznika.isNotEmpty()) {
            rocznikiAdapter.add(YearGroups(0, " - ", bezRocznika))
        }
        rocznikiAdapter.addAll(years)
        rocznikiAdapter.notifyDataSetChanged()
        spinnerRoczniki?.setSelection(0)
        spinnerRoczniki?.visibility = View.VISIBLE

        // With a single entry there is no real year choice, so its groups are listed at once. For
        // example, no years and two groups without a year give one " - " entry, and
        // showGroups(0, those two groups) fills the group spinner.
        if (rocznikiAdapter.count == 1) {
            // No real years means the single entry is " - ", whose groups are the yearless ones.
            if (years.isEmpty()) {
                showGroups(getSelectedYearId(), bezRocznika)
            } else {
                // Otherwise the single entry is a real year, and its own groups are shown.
                showGroups(getSelectedYearId(), rocznikiAdapter.getItem(0)?.yearGroups)
            }
        } else {
            // With several entries no groups are listed yet: id -1 hides the group spinner, and
            // any other id shows it empty.
            showGroups(getSelectedYearId(), null)
        }

        updateRecipientsButton()

    }

    /**
     * Reads the disciplines from the current club in the user session; without a session, club or
     * discipline list it returns before touching the spinner.
     */
    private fun loadDisciplines() {
        val userPrefs = SkladkiSingleton.getInstance().userSession
        val club = userPrefs?.currentClub

        val disciplines = club?.dyscypliny ?: return
        dyscyplinyAdapter.clear()

        // The synthetic "all" discipline with id 0 is added only when there is a real choice, that
        // is, more than one discipline.
        if (disciplines.size > 1) {
            val all = Dyscyplina(0, getString(R.string.wszyscy), 1, arrayListOf(), arrayListOf())
            dyscyplinyAdapter.addAll(all)
        }
        dyscyplinyAdapter.addAll(disciplines)
        dyscyplinyAdapter.notifyDataSetChanged()
        spinnerDyscypliny.setSelection(0)

        // With several disciplines the spinner sits on the id-0 "all" entry, so
        // showYearGroups hides the year and group spinners. With one, the last discipline
        // is the selected one.
        val lastDiscipline = disciplines.lastOrNull()
        lastDiscipline?.let {
            showYearGroups(it.roczniki,it.grupyBezRocznika)
        }

        updateRecipientsButton()
    }

    /**
     * Each header button is set up only if its view is present.
     */
    private fun setupButtons() {
        val buttonClub = buttonKlub
        val buttonClear = buttonCancel
        val buttonSend = buttonSend
        val textSend = textSend

        buttonClub?.let {
            buttonClub.visibility = View.VISIBLE
            val userPrefs = SkladkiSingleton.getInstance().userSession
            // Requires a logged-in session with a current club; the non-null assertion throws
            // otherwise.
            val club: Klub = userPrefs?.currentClub!!
            buttonClub.text = club.nazwa
        }

        textSend?.let {
            textSend.visibility = View.VISIBLE
            textSend.text = getString(R.string.wyslij)
            // The same checks as the send button: no empty text, permissions first.
            textSend.setOnClickListener { buttonSend?.performClick() }
        }

        buttonSend?.let {
            buttonSend.visibility = View.VISIBLE
            buttonSend.text = getString(R.string.wyslij).toUpperCase(Locale.getDefault())
            buttonSend.setCompoundDrawablesWithIntrinsicBounds(null, buttonSend.resources.getDrawable(R.mipmap.ic_send, buttonSend.context.theme), null, null)
            buttonSend.setOnClickListener {
                // An empty message is stopped here with an info dialog; a non-empty one goes to
                // the presenter's SMS permission step.
                if (etMessage.text.isNotEmpty()) {
                    presenter.requestSmsPermissions()
                } else {
                    DialogHelper.showInfoDialog(this@MessagesActivity, getString(android.R.string.dialog_alert_title), getString(R.string.wiadomosc_nie_moze_byc_pusta))
                }
            }
        }

        buttonClear?.let {
            buttonClear.visibility = View.VISIBLE
            buttonClear.text = getString(R.string.anuluj).toUpperCase(Locale.getDefault())
            buttonClear.setCompoundDrawablesWithIntrinsicBounds(null, buttonClear.resources.getDrawable(R.mipmap.ic_cancel, buttonClear.context.theme), null, null)
            // Cancel behaves exactly like the back button.
            buttonClear.setOnClickListener { onBackPressed() }
        }
    }
}
