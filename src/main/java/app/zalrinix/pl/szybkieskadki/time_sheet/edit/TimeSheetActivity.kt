/*
 * Edits the attendance list for one training. onCreate builds the presenter, wires the three
 * adapters in setUp (leaders, group players and extra persons), then attaches the view and asks
 * the presenter to load the list. The presenter answers through showAttendanceList, which fills
 * the adapters and stores training and attendanceList for the later save. People are added through
 * UserSelectorActivity, started for a result, and onActivityResult sends each returned user to one
 * adapter by its state. Saving reads the adapters back into training.group, and a successful save
 * may send declaration SMS before the screen finishes.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.swipe.SwipeCallback
import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceExtraPerson
import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceList
import app.zalrinix.pl.szybkieskadki.common.data.model.Training
import app.zalrinix.pl.szybkieskadki.common.data.model.UserInfo
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewActivity
import app.zalrinix.pl.szybkieskadki.rozmiary_koszulek.RozmiaryKoszulekActivity
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.adapter.LeaderAdapter
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.adapter.PlayerAdapter
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.adapter.PlayerListAdapter
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog.CallDialog
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog.LegendDialog
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog.SendingDeclarationDialog
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity
import app.zalrinix.pl.szybkieskadki.validation.ContextUtils
import app.zalrinix.pl.szybkieskadki.validation.DateFormatter
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import java.util.Calendar

class TimeSheetActivity : BaseActivity(), TimeSheetEditView {

    /**
     * Lets showTutorialOnce consider the declaration dialog at most once per activity instance.
     */
    private var dialogShown = false
    /**
     * Caches the add-user dialog built by createAddUserDialog. onStop dismisses and clears it, so
     * the dialog is rebuilt after the activity comes back.
     */
    private var dialog: AlertDialog? = null
    private lateinit var presenter: TimeSheetEditPresenter<TimeSheetEditView>
    private lateinit var leaderAdapter: LeaderAdapter
    private lateinit var playerAdapter: PlayerListAdapter
    private lateinit var additionalPlayerAdapter: PlayerAdapter
    private lateinit var training: Training
    private val playersLayoutManager = LinearLayoutManager(this)
    /**
     * Read once when the activity is constructed and may be null. The add-user options need it and
     * its idKlub to be non-null, because they use !! on that id.
     */
    private val currentClub = SkladkiSingleton.getInstance().userSession?.currentClub
    /**
     * Stays null until the presenter delivers an existing list. saveTrainingDetails uses it to
     * skip extra persons that are already stored on that list.
     */
    private var attendanceList: AttendanceList? = null
    /**
     * Holds the unescaped text shown in tvDescription, and it is passed unchanged to the presenter
     * on save.
     */
    private var description: String? = null

    /**
     * Asks for SEND_SMS and READ_PHONE_STATE together. The callback runs only from onGranted, and
     * no other handler method is overridden here, so a refusal triggers nothing from this code.
     */
    override fun confirmSmsSend(onGranted: () -> Unit) {
        Permissions.check(
            this@TimeSheetActivity,
            arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE),
            null,
            null,
            object : PermissionHandler() {
                override fun onGranted() {
                    onGranted.invoke()
                }
            }
        )
    }

    /**
     * A shared listener that only dismisses. onBackPressed uses it as the negative action of the
     * leave dialog.
     */
    private class DismissClickListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        companion object {
            val instance = DismissClickListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_sheet)
        findViewById<AppCompatImageView>(ViewIds.ivLogo).apply {
            setImageResource(R.mipmap.logo_lista_obecnosci)
        }
        // setUp must run before attachView and loadAttendanceList. The presenter's callbacks use the
        // adapters, which are only assigned in setUp.
        presenter = TimeSheetEditPresenter(SkladkiApi.getInstance(application.applicationContext))
        setUp()
        presenter.attachView(this)
        presenter.handleLoginState()
        // Without a "date" extra, today's date is formatted by DateFormatter and used.
        val date = intent?.getStringExtra("date") ?: DateFormatter.getDate(Calendar.getInstance())
        // Each missing ID extra becomes 0; the trailing ?: 0 also covers a null intent.
        presenter.loadAttendanceList(intent?.getLongExtra("trening_ID", 0) ?: 0, intent?.getLongExtra("grupa_ID", 0) ?: 0, date, intent?.getLongExtra("lista_ID", 0) ?: 0)
        val club = currentClub?.nazwa ?: ""
        // The training name is still unknown here, so it starts empty. showAttendanceList calls
        // this again with the group name.
        setToolbarInfo(club, "")
        findViewById<Button>(ViewIds.btnAddUser).setOnClickListener {
            createAddUserDialog().show()
        }
        findViewById<Button>(ViewIds.btnDescription).setOnClickListener {
            DialogHelper.showEnterTextDialog(this, getString(R.string.enter_description_prompt), description ?: "") { text ->
                setDescription(text)
            }
        }
        playerAdapter.clearSelection()
    }

    override fun onStart() {
        super.onStart()
        // On the first start the view is attached twice: once in onCreate and again here.
        presenter.attachView(this)
    }

    override fun onStop() {
        // Detaches the presenter before the dialog is dismissed and the cache cleared.
        presenter.detachView()
        dialog?.dismiss()
        dialog = null
        super.onStop()
    }

    override fun setUp() {
        val club = SkladkiSingleton.getInstance().userSession?.currentClub
        // Tapping a leader row starts the call-permission flow for that leader.
        leaderAdapter = LeaderAdapter { _, profil -> requestLeaderCallPermission(profil) }
        val deleteIcon = ContextCompat.getDrawable(this, R.drawable.ic_delete_forever_black_24dp)!!
        // Swiping a leader row calls showDeleteLeaderDialog with the row position. The red
        // background and delete icon use a 12dp inset, converted to pixels for this screen.
        val swipeHandler = SwipeCallback(::showDeleteLeaderDialog, deleteIcon, ColorDrawable(Color.RED), ContextUtils.convertDpToPixel(this, 12f))
        ItemTouchHelper(swipeHandler).attachToRecyclerView(findViewById(ViewIds.rvLeaders))
        findViewById<RecyclerView>(ViewIds.rvLeaders).adapter = leaderAdapter

        findViewById<RecyclerView>(ViewIds.rvPlayers).layoutManager = playersLayoutManager
        // Tapping a player row opens that player's preview.
        playerAdapter = PlayerListAdapter { _, zawodnik -> openPlayerPreview(zawodnik) }
        val playerDeleteIcon = ContextCompat.getDrawable(this, R.drawable.ic_delete_forever_black_24dp)!!
        // Uses the same swipe setup as the leaders, but confirms through showDeletePlayerDialog.
        val playerSwipeHandler = SwipeCallback(::showDeletePlayerDialog, playerDeleteIcon, ColorDrawable(Color.RED), ContextUtils.convertDpToPixel(this, 12f))
        ItemTouchHelper(playerSwipeHandler).attachToRecyclerView(findViewById(ViewIds.rvPlayers))
        findViewById<RecyclerView>(ViewIds.rvPlayers).adapter = playerAdapter
        findViewById<RecyclerView>(ViewIds.rvPlayers).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ViewIds.rvPlayers).setHasFixedSize(false)

        findViewById<RecyclerView>(ViewIds.rvAdditionalPlayers).layoutManager = LinearLayoutManager(this)
        // Tapping an extra person asks for the call permission, then shows that person's contact
        // dialog.
        additionalPlayerAdapter = PlayerAdapter(object : PlayerAdapter.OnItemClickListener {
            override fun onItemClick(osoba: AttendanceExtraPerson) {
                showAdditionalPlayerContact(osoba)
            }
        })
        findViewById<RecyclerView>(ViewIds.rvAdditionalPlayers).adapter = additionalPlayerAdapter
        findViewById<RecyclerView>(ViewIds.rvAdditionalPlayers).itemAnimator = DefaultItemAnimator()

        findViewById<TextView>(ViewIds.tvLegend).setOnClickListener {
            showTimeSheetInfo()
        }

        // A missing club or club setting counts as disabled, so the button is hidden.
        if (club?.ustawieniaKlubu?.rozmiary_koszulek_aktywne == true) {
            findViewById<Button>(ViewIds.btnTShirtSizes).apply {
                setOnClickListener {
                    // Builds one ID per player, in list order; a null idUzytkownikTwin becomes 0L,
                    // so the list length always equals the player count.
                    val ids = playerAdapter.playerList.map { it.idUzytkownikTwin ?: 0L }
                    startActivity(RozmiaryKoszulekActivity.launcher.createIntent(this@TimeSheetActivity, ids))
                }
                visibility = View.VISIBLE
            }
        } else {
            findViewById<Button>(ViewIds.btnTShirtSizes).visibility = View.GONE
        }
    }

    /**
     * The swiped row has already moved off screen when this runs. Tapping tak removes the leader
     * and offers undo; declining or cancelling redraws the row where it was. For example,
     * confirming at position 2 removes that leader, and undo puts the same object back at position
     * 2.
     */
    private fun showDeleteLeaderDialog(position: Int) {
        with(AlertDialog.Builder(this)) {
            setTitle(android.R.string.dialog_alert_title)
            setMessage(getString(R.string.czy_chcesz_usunac_prowadzacego, leaderAdapter.getLeader(position).toString()))
            setPositiveButton(getString(R.string.tak)) { di, _ ->
                val leader = leaderAdapter.getLeader(position)
                leaderAdapter.removeLeader(position)
                // The empty-info view appears only when the last leader is removed; undo hides it
                // again.
                if (leaderAdapter.itemCount == 0) {
                    findViewById<TextView>(ViewIds.viewLeadersEmptyInfo).visibility = View.VISIBLE
                }
                Snackbar.make(findViewById<ConstraintLayout>(ViewIds.rootLayout), R.string.snackbar_undo_delete, Snackbar.LENGTH_LONG)
                        .setAction(R.string.snackbar_undo_delete_button) {
                            leaderAdapter.insertLeader(position, leader)
                            findViewById<TextView>(ViewIds.viewLeadersEmptyInfo).visibility = View.GONE
                        }
                        .show()
                di.dismiss()
            }
            // Restores the swiped row when deletion is declined or the dialog is cancelled
            setNegativeButton(R.string.nie) { di, _ -> leaderAdapter.notifyItemChanged(position); di.dismiss() }
            setOnCancelListener { leaderAdapter.notifyItemChanged(position) }
            show()
        }
    }

    /**
     * Follows the same confirm-and-undo flow as leader deletion, but has no empty-info view to
     * toggle.
     */
    private fun showDeletePlayerDialog(position: Int) {
        with(AlertDialog.Builder(this)) {
            setTitle(android.R.string.dialog_alert_title)
            setMessage(getString(R.string.czy_chcesz_usunac_zawodnika, playerAdapter.getPlayer(position).toString()))
            setPositiveButton(getString(R.string.tak)) { di, _ ->
                val player = playerAdapter.getPlayer(position)
                playerAdapter.removePlayer(position)
                Snackbar.make(findViewById<ConstraintLayout>(ViewIds.rootLayout), R.string.snackbar_undo_delete, Snackbar.LENGTH_LONG)
                        .setAction(R.string.snackbar_undo_delete_button) {
                            playerAdapter.insertPlayer(position, player)
                        }
                        .show()
                di.dismiss()
            }
            // Restores the swiped row when deletion is declined or the dialog is cancelled
            setNegativeButton(R.string.nie) { di, _ -> playerAdapter.notifyItemChanged(position); di.dismiss() }
            setOnCancelListener { playerAdapter.notifyItemChanged(position) }
            show()
        }
    }

    /**
     * Both user IDs are needed to open the preview. If either is null, a non-fatal exception is
     * recorded in Crashlytics and nothing opens.
     */
    fun openPlayerPreview(zawodnik: Zawodnik) {
        zawodnik.idUzytkownik ?: run {
            FirebaseCrashlytics.getInstance().recordException(Exception("Timesheet.openPlayerPreview ID is NULL"))
            return
        }
        zawodnik.idUzytkownikTwin ?: run {
            FirebaseCrashlytics.getInstance().recordException(Exception("Timesheet.openPlayerPreview ID is NULL"))
            return
        }
        // Both IDs are non-null here because of the two checks above.
        startActivity(PlayerPreviewActivity.launcher.createIntent(this@TimeSheetActivity, zawodnik.idUzytkownik!!, zawodnik.idUzytkownikTwin!!))
    }

    /**
     * Returns the cached dialog when one exists. Otherwise it inflates three options, and each one
     * starts UserSelectorActivity with request code 885, then dismisses the dialog.
     */
    private fun createAddUserDialog(): Dialog {
        if (dialog != null) {
            return dialog!!
        }

        val builder = AlertDialog.Builder(this)
        dialog = builder.create()
        val dialogTypeLayout = LayoutInflater.from(this).inflate(R.layout.dialog_user_add_type, null, false)
        dialogTypeLayout?.findViewById<TextView>(R.id.user_add_leader)?.setOnClickListener { v ->
            val leaders = leaderAdapter.itemCount
            val ids = LongArray(leaders)
            repeat(leaders) {
                ids[it] = leaderAdapter.getLeader(it).userId
            }
            startActivityForResult(
                    UserSelectorActivity.intentBuilder.createIntent(v.context, currentClub?.idKlub!!, UserSelectorActivity.SelectorType.LEADER, ids, null),
                    885
            )
            dialog?.dismiss()
        }
        dialogTypeLayout?.findViewById<TextView>(R.id.user_add_existing)?.setOnClickListener { v ->
            val players = playerAdapter.itemCount
            val ids = LongArray(players)
            repeat(players) {
                // Every player in the adapter must have a non-null idUzytkownik when this option
                // is picked.
                ids[it] = playerAdapter.getPlayer(it).idUzytkownik!!
            }
            startActivityForResult(
                    UserSelectorActivity.intentBuilder.createIntent(v.context, currentClub?.idKlub!!, UserSelectorActivity.SelectorType.SELECT_EXISTING_MULTI, ids, null),
                    885
            )
            dialog?.dismiss()
        }
        // Adding new people passes an empty ID array.
        dialogTypeLayout?.findViewById<TextView>(R.id.user_add_new)?.setOnClickListener { v ->

            startActivityForResult(
                    UserSelectorActivity.intentBuilder.createIntent(v.context, currentClub?.idKlub!!, UserSelectorActivity.SelectorType.ADD_NEW, LongArray(0), null),
                    885
            )

            dialog?.dismiss()
        }
        // The layout is attached only after all three listeners are set on it.
        dialog?.setView(dialogTypeLayout)

        return dialog!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 885 is the request code used when opening the user selector
        if (requestCode == 885 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val users = data.getParcelableArrayListExtra<User>("RESULT_USERS_LIST")
                // Each returned user is routed by state: LEADER goes to the leaders, SELECTED to
                // the players, CREATED to the extra persons, and any other state is ignored.
                users?.forEach { user ->
                    when (user.state) {
                        User.UserState.LEADER -> {
                            leaderAdapter.addLeader(UserInfo(user))
                        }
                        User.UserState.SELECTED -> {
                            playerAdapter.addPlayer(Zawodnik(user))
                        }
                        User.UserState.CREATED -> {
                            // Only a created user marked as selected can trigger the declaration
                            // tutorial.
                            if (user.isSelected) {
                                showTutorialOnce()
                            }
                            // firstName and lastName must be present for a CREATED user, because
                            // of the !! on both; isSelected is passed through as the last
                            // argument.
                            additionalPlayerAdapter.addItem(AttendanceExtraPerson(
                                    user.firstName!!,
                                    user.lastName!!,
                                    user.email,
                                    user.phone,
                                    user.isSelected
                            ))
                        }
                        else -> {
                        }
                    }
                    // Visibility is refreshed after each returned user, not once at the end.
                    refreshListVisibility()
                }
            }
        }
    }

    /**
     * Toggles the leader list and the extra-person list against their empty-info views. The main
     * player list is not toggled here.
     */
    private fun refreshListVisibility() {
        if (leaderAdapter.itemCount > 0) {
            findViewById<ViewGroup>(ViewIds.rvLeaders).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.viewLeadersEmptyInfo).visibility = View.GONE
        } else {
            findViewById<ViewGroup>(ViewIds.rvLeaders).visibility = View.GONE
            findViewById<TextView>(ViewIds.viewLeadersEmptyInfo).visibility = View.VISIBLE
        }
        if (additionalPlayerAdapter.itemCount > 0) {
            findViewById<ViewGroup>(ViewIds.rvAdditionalPlayers).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.viewAdditionalPlayersEmptyInfo).visibility = View.GONE
        } else {
            findViewById<ViewGroup>(ViewIds.rvAdditionalPlayers).visibility = View.GONE
            findViewById<TextView>(ViewIds.viewAdditionalPlayersEmptyInfo).visibility = View.VISIBLE
        }
    }

    /**
     * Requires training to have been set by showAttendanceList. Intent time extras take priority
     * over the training's own times.
     */
    private fun saveTrainingDetails() {
        training.group.prowadzacy = leaderAdapter.leaders
        training.group.zawodnicy = playerAdapter.playerList

        // Without the extra, the time text is split on colons; "17:30:00" gives hour 17 here and
        // minute 30 on the next line. If neither source exists, the !! in the presenter call below
        // throws.
        val hourStart = if (intent.hasExtra("hourStartTraining")) intent.getIntExtra("hourStartTraining", 0) else training.startTime?.split(":")?.get(0)?.toInt()
        val minStart = if (intent.hasExtra("minStartTraining")) intent.getIntExtra("minStartTraining", 0) else training.startTime?.split(":")?.get(1)?.toInt()
        val hourEnd = if (intent.hasExtra("hourEndTraining")) intent.getIntExtra("hourEndTraining", 0) else training.endTime?.split(":")?.get(0)?.toInt()
        val minEnd = if (intent.hasExtra("minEndTraining")) intent.getIntExtra("minEndTraining", 0) else training.endTime?.split(":")?.get(1)?.toInt()

        // For an existing list only persons not saved on it yet are passed on
        val friends = ArrayList<AttendanceExtraPerson>()
        // For an existing list, a person counts as already stored only when first name, last name,
        // phone and email all match one stored entry; any difference sends that person again.
        if (attendanceList != null) {
            friends.addAll(additionalPlayerAdapter.items.filter {
                f -> !attendanceList!!.extraPersons.any { sf ->
                    f.firstName == sf.firstName && f.lastName == sf.lastName && f.phone == sf.phone && f.email == sf.email
                }
            })
        } else {
            friends.addAll(additionalPlayerAdapter.items)
        }
        presenter.saveTrainingDetails(
                training, friends,
                intent?.getStringExtra("date") ?: DateFormatter.getDate(Calendar.getInstance()),
                intent?.getLongExtra("lista_ID", 0)!!,
                hourStart!!, minStart!!, hourEnd!!, minEnd!!, description)
    }

    /**
     * Called by the presenter once the list has loaded. training and attendance are handled on
     * their own, so either can be null without blocking the date, hours and status views.
     */
    override fun showAttendanceList(date: String, training: Training?, attendance: AttendanceList?) {
        val club = SkladkiSingleton.getInstance().userSession?.currentClub
        training?.let {
            // The toolbar uses the club's short name, then its full name, then an empty string.
            // The training name comes from the group.
            setToolbarInfo(club?.skrot ?: club?.nazwa ?: "", it.group.nazwaTxt)
            this@TimeSheetActivity.training = it
            playerAdapter.clearPlayers()
            // Each attendee's status_do_zapisu starts equal to status, before the attendees go
            // into the adapter.
            it.attendees.forEach { zawodnik -> zawodnik.status_do_zapisu = zawodnik.status }
            // When no attendance has been recorded yet, the group's players fill the list instead.
            if (it.attendees.isEmpty()) {
                playerAdapter.addPlayers(it.group.zawodnicy)
            }
            playerAdapter.addPlayers(it.attendees)
            leaderAdapter.clear()
            // Leaders are replaced by trainerAttendance when it exists; otherwise the list stays
            // cleared.
            it.trainerAttendance?.let { leaders ->
                leaderAdapter.leaders = leaders
            }
        }
        refreshListVisibility()
        attendance?.let {
            attendanceList = it
            setDescription(it.description)
            additionalPlayerAdapter.clear()
            additionalPlayerAdapter.addItems(it.extraPersons)
        } ?: setDescription(null)

        findViewById<TextView>(ViewIds.tvDate).text = date
        // Intent extras win and are zero-padded to two digits, so hour 9 and minute 5 become
        // "09:05". Otherwise the attendance time is used, then the training time.
        val startTime = when {
            intent.hasExtra("hourStartTraining") && intent.hasExtra("minStartTraining") -> {
                "${intent.getIntExtra("hourStartTraining", 0).toString().padStart(2, '0')}:${intent.getIntExtra("minStartTraining", 0).toString().padStart(2, '0')}"
            }
            else -> attendance?.startTime ?: training?.startTime
        }
        val endTime = when {
            intent.hasExtra("hourEndTraining") && intent.hasExtra("minEndTraining") -> {
                "${intent.getIntExtra("hourEndTraining", 0).toString().padStart(2, '0')}:${intent.getIntExtra("minEndTraining", 0).toString().padStart(2, '0')}"
            }
            else -> attendance?.endTime ?: training?.endTime
        }
        // Shows only the first five characters of each time, so "17:30:00" shows as "17:30".
        findViewById<TextView>(ViewIds.tvHours).text = "${startTime?.substring(0, 5)} - ${endTime?.substring(0, 5)}"
        refreshListVisibility()
        setLockedListVisible(attendance?.isBlocked ?: false)
        // Status banners appear only when an attendance list exists.
        updateStatusLists(attendance != null, attendance?.isCancelled ?: false)
    }

    override fun showSaveError(error: String?) {
        // Shows the presenter's error text, or a generic not-saved message when the error is null.
        Toast.makeText(this@TimeSheetActivity, error ?: getString(R.string.lista_nie_zostala_zapisana), Toast.LENGTH_LONG).show()
    }

    override fun showSaveSuccess() {
        Toast.makeText(this@TimeSheetActivity, R.string.lista_zostala_zapisana, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        // SMS are sent only if at least one extra person has sendLink set, but the presenter then
        // receives the whole extra-person list. finish runs right after the call either way.
        if (additionalPlayerAdapter.items.any { it.sendLink }) {
            presenter.sendDeclarationSms(this, additionalPlayerAdapter.items, training)
        }
        finish()
    }

    /**
     * Turns literal backslash-n and backslash-t sequences into a real newline and tab, so the
     * stored text "a\nb" displays on two lines. A null or empty value displays as "-".
     */
    private fun setDescription(value: String?) {
        description = value?.replace("\\n", "\n")?.replace("\\t", "\t")
        findViewById<TextView>(ViewIds.tvDescription).text = if (description.isNullOrEmpty()) "-" else description
    }

    private fun showTimeSheetInfo() {
        LegendDialog(this).show()
    }

    /**
     * Hides both banners first, so at most one is ever visible. A cancelled list shows the
     * cancelled banner, any other existing list shows the checked banner, and no list shows
     * neither.
     */
    private fun updateStatusLists(visible: Boolean, isCancelled: Boolean) {
        findViewById<RelativeLayout>(ViewIds.viewCheckedList).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.viewCancelledList).visibility = View.GONE

        if (visible) {
            if (isCancelled) {
                findViewById<RelativeLayout>(ViewIds.viewCancelledList).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(ViewIds.viewCheckedList).visibility = View.VISIBLE
            }
        }
    }

    private fun setLockedListVisible(isBlocked: Boolean) {
        findViewById<RelativeLayout>(ViewIds.viewLockedList).visibility = if (isBlocked) View.VISIBLE else View.GONE
    }

    /**
     * Opens CallDialog for the extra person only after CALL_PHONE has been granted.
     */
    fun showAdditionalPlayerContact(osoba: AttendanceExtraPerson) {
        Permissions.check(
                this@TimeSheetActivity,
                arrayOf(Manifest.permission.CALL_PHONE),
                null,
                null,
                object : PermissionHandler() {
                    override fun onGranted() {
                        CallDialog(this@TimeSheetActivity, osoba).show()
                    }
                }
        )
    }

    private fun showTutorialOnce() {
        if (dialogShown) return
        // The flag is set before shouldShow is asked, so a false answer is not asked again in this
        // instance.
        dialogShown = true
        if (SendingDeclarationDialog.shouldShow(this)) {
            SendingDeclarationDialog(this).show()
        }
    }

    /**
     * After the grant, control goes to showLeaderContact, which runs its own CALL_PHONE check
     * before opening the dialog.
     */
    fun requestLeaderCallPermission(prowadzacy: UserInfo) {
        Permissions.check(
                this@TimeSheetActivity,
                arrayOf(Manifest.permission.CALL_PHONE),
                null,
                null,
                object : PermissionHandler() {
                    override fun onGranted() {
                        showLeaderContact(prowadzacy)
                    }
                }
        )
    }

    fun showLeaderContact(prowadzacy: UserInfo) {
        // trim makes whitespace-only values count as blank. With neither a phone number nor an
        // email, a toast replaces the dialog.
        if (prowadzacy.phone.orEmpty().trim() == "" && prowadzacy.email.orEmpty().trim() == "") {
            Toast.makeText(this, R.string.brak_danych_kontaktowych, Toast.LENGTH_SHORT).show()
            return
        }

        Permissions.check(
                this@TimeSheetActivity,
                arrayOf(Manifest.permission.CALL_PHONE),
                null,
                null,
                object : PermissionHandler() {
                    override fun onGranted() {
                        CallDialog(this@TimeSheetActivity, prowadzacy).show()
                    }
                }
        )
    }

    /**
     * Back does not close the screen directly, because super is not called. Only confirming the
     * dialog finishes the activity, and it does so without saving.
     */
    override fun onBackPressed() {
        DialogHelper.showAlertDialog(
                this@TimeSheetActivity,
                getString(android.R.string.dialog_alert_title),
                getString(R.string.czy_chcesz_opuscic_liste_bez_zapisywania),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    this.finish()
                },
                DismissClickListener.instance)
    }

    /**
     * Sets the toolbar button text to the training name and sets the save and cancel listeners
     * again on every call. Cancel finishes immediately, with no confirmation, unlike the back
     * button.
     */
    fun setToolbarInfo(klub: String, nazwaTreningu: String) {
        findViewById<Button>(ViewIds.btnTimeSheetToolbar).text = nazwaTreningu
        findViewById<Button>(ViewIds.btnSave)?.setOnClickListener { saveTrainingDetails() }
        findViewById<Button>(ViewIds.btnCancel)?.setOnClickListener { this@TimeSheetActivity.finish() }
    }

}
