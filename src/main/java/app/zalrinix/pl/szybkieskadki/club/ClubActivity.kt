/*
 * Main club screen that shows a two-column grid menu and serves as the view for ClubPresenter.
 * Menu taps go to the presenter by position, and the presenter calls back into the open*, SMS and
 * dialog methods here, which start other activities, dialogs or the SMS foreground service.
 * onResume rechecks the app version, syncs the group, rebuilds the menu and schedules refreshes,
 * and onPause stops them. Receiving cash is a two-step flow: a user picker started for result with
 * request code 7, then ReceiveCashDialog for the chosen user. An update goes from the update
 * dialog through a storage permission check to a presenter download, whose callbacks update a
 * progress dialog and then launch the package installer.
 */
package app.zalrinix.pl.szybkieskadki.club

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.chat.watki.WatkiActivity
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub
import app.zalrinix.pl.szybkieskadki.common.data.model.MenuItem
import app.zalrinix.pl.szybkieskadki.common.data.model.Uzytkownik
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.messages.MessagesActivity
import app.zalrinix.pl.szybkieskadki.pairing_payments.PairingPaymentsActivity
import app.zalrinix.pl.szybkieskadki.portfel.PortfelActivity
import app.zalrinix.pl.szybkieskadki.portfel.ReceiveCashDialog
import app.zalrinix.pl.szybkieskadki.send_declaration.SendDeclarationActivity
import app.zalrinix.pl.szybkieskadki.send_id.SendIdActivity
import app.zalrinix.pl.szybkieskadki.settings.SettingsActivity
import app.zalrinix.pl.szybkieskadki.sms_service.SMSService
import app.zalrinix.pl.szybkieskadki.time_sheet.list.TimeSheetListActivity
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import app.zalrinix.pl.szybkieskadki.validation.DownloadingDialog
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import kotlinx.android.synthetic.main.activity_club.*
import java.io.File
import kotlin.system.exitProcess

class ClubActivity : BaseActivity(), ClubView, ClubAdapter.OnClubItemClickListener {

    /**
     * Assigned in onCreate before setUp and resumeSmsService; any presenter call before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ClubPresenter<ClubView>
    /**
     * Starts empty; showMenu replaces its whole content.
     */
    private val adapter: ClubAdapter = ClubAdapter(ArrayList())
    private val layoutManager: GridLayoutManager = GridLayoutManager(this, 2)

    /**
     * Both dialogs are kept in fields only so onDetachedFromWindow can dismiss whichever is still
     * open.
     */
    private var structureDialog: ClubStructureDialog? = null
    private var walletDialog: ReceiveCashDialog? = null

    override fun showClubStructureDialog() {
        structureDialog = ClubStructureDialog(this)
        structureDialog?.show()
    }

    override fun openThreads() {
        startActivity(WatkiActivity.launcher.createIntent(this))
    }

    override fun openWallet() {
        startActivity(PortfelActivity.createIntent(this))
    }

    override fun openReceiveCash() {
        // Without a session or current club the picker is not opened and nothing is shown.
        val club = SkladkiSingleton.getInstance().userSession?.currentClub ?: return
        // Request code 7 is what onActivityResult matches to continue into showReceiveCashDialog.
        startActivityForResult(UserSelectorActivity.intentBuilder.createIntent(
            this,
            club.idKlub,
            UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE,
            null,
            getString(R.string.wybierz_zawodnika_ktory_wplaca_gotowke)), 7)
    }

    override fun openSendId() {
        startActivity(SendIdActivity.createIntent(this))
    }

    override fun stopSmsService() {
        stopService(SMSService.intentFactory.createIntent(this))
        showToastResource(R.string.sms_job_stoped)
        presenter.replaceSendItem()
    }

    override fun startSmsService() {
        val club = SkladkiSingleton.getInstance().userSession?.currentClub ?: return
        // apiRolaId is force-unwrapped, so a club with no role id throws here. Any id greater than
        // KoordynatorGrupy's rolaId is refused with a toast, and an equal or smaller id passes.
        if (club.apiRolaId!! > Uzytkownik.Role.KoordynatorGrupy.rolaId) {
            Toast.makeText(this, getString(R.string.za_male_uprawnienia_do_wysylania_sms), Toast.LENGTH_LONG).show()
            return
        }
        // Stops a second foreground start while the service already runs, so the scheduled toast
        // and onJobScheduled happen once per start.
        if (presenter.isSmsServiceRunning(this)) {
            Log.w("ClubActivity", "startJob: SMS Service already running")
            return
        }

        // startForegroundService requires the started service to promote itself to the foreground
        // shortly after start on newer Android versions.
        ContextCompat.startForegroundService(this, SMSService.intentFactory.createIntent(this))
        showToastResource(R.string.sms_job_scheduled)
        presenter.onJobScheduled()
    }

    override fun openPairingPayments() {
        startActivity(Intent(this, PairingPaymentsActivity::class.java))
    }

    override fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun showUpdateDialog(type: Int, mandatory: Boolean, link: String, description: String, dateAvailable: String) {
        // The lambda receives the URL from the update dialog. The download starts at once only
        // when write storage is already granted. Otherwise only a permission request with code 4
        // is made, and this branch does not start the download.
        DialogHelper.showUpdateDialog(this, type, mandatory, link, description, dateAvailable) { url ->
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                downloadUpdate(url, mandatory)
            }
            else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    4)
            }
        }
    }

    override fun showClub(club: Klub?) {
        // A null club leaves the button as it was. The label prefers the short name skrot and
        // falls back to nazwa when skrot is null.
        club?.let {
            btn_change_group?.visibility = View.VISIBLE
            btn_change_group?.text = club.skrot ?: club.nazwa
        }
    }

    override fun showMenu(list: List<MenuItem>) {
        adapter.clearItems()
        adapter.addItems(list)
    }

    override fun openDeclaration() {
        startActivity(SendDeclarationActivity.createIntent(this))
    }

    override fun openMessages() {
        startActivity(Intent(this, MessagesActivity::class.java))
    }

    /**
     * Only the position is forwarded; the presenter maps it to an entry of the list it last passed
     * to showMenu.
     */
    override fun onItemClick(v: View, position: Int) {
        presenter.onMenuItemClicked(position)
    }

    override fun openAttendanceLists() {
        startActivity(Intent(this, TimeSheetListActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results are ignored. On RESULT_OK the picker must return a User under
        // RESULT_USER, or the !! throws.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            val user = data?.getParcelableExtra<User>("RESULT_USER")!!
            showReceiveCashDialog(user)
        }
    }

    private fun showReceiveCashDialog(user: User) {
        // Uses the guardian's full name when both parts exist, for example "Anna" and "Nowak" give
        // "Anna Nowak". Otherwise it uses the user's own toString, and trim strips any outer
        // spaces.
        val guardian = if (user.guardianFirstName != null && user.guardianLastName != null) {
            "${user.guardianFirstName} ${user.guardianLastName}"
        } else {
            "$user"
        }

        // twinUserId is force-unwrapped, so a user without it throws before the dialog is built.
        // The trailing lambda shows the cash-received toast when the dialog invokes it.
        walletDialog = ReceiveCashDialog(
            this,
            SkladkiApi.getInstance(this),
            user.twinUserId!!,
            guardian.trim()) {
            Toast.makeText(this, getString(R.string.gotowka_zostala_odebrana), Toast.LENGTH_LONG).show()
        }
        // The player label is always the user's toString, even when the guardian line above uses
        // the guardian's name.
        walletDialog?.setPlayerName("$user")
        walletDialog?.show()
    }

    private fun downloadUpdate(url: String, mandatory: Boolean) {
        // The dialog is local and captured by the three callbacks below, which each post their UI
        // work with runOnUiThread.
        val progressDialog = DownloadingDialog(this)
        progressDialog.setProgress(0)
        progressDialog.show()
        presenter.downloadUpdate(this, url, object : ClubPresenter.DownloadCallback {
            override fun onProgress(progress: Int) {
                runOnUiThread {
                    progressDialog.setProgress(progress)
                }
            }

            override fun onDownloadFailed() {
                runOnUiThread {
                    progressDialog.dismiss()
                    val title = getString(R.string.Error)
                    val message = getString(R.string.err_downloading_update)
                    DialogHelper.showInfoDialog(this@ClubActivity, title, message,
                        onConfirm = {
                            if (mandatory) {
                                // For a mandatory update a failed download leaves no way on;
                                // confirming the error ends the process.
                                exitProcess(0)
                            }
                        }
                    )
                }
            }

            override fun onDownloaded(file: File) {
                runOnUiThread {
                    try {
                        // The file is shared through a FileProvider whose authority must be
                        // packageName + ".provider". The read grant flag lets the installer open
                        // that content URI.
                        val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                        intent.setDataAndType(
                            FileProvider.getUriForFile(this@ClubActivity,
                                packageName + ".provider", file),
                            "application/vnd.android.package-archive")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    }
                    catch (error: ActivityNotFoundException) {
                        val title = getString(R.string.install_package_not_found_title)
                        val message = getString(R.string.install_package_not_found_message, url)
                        val okText = getString(R.string.install_package_not_found_button_ok)
                        val openLinkText = getString(R.string.install_package_not_found_button_open_link)

                        DialogHelper.showAlertDialog(this@ClubActivity, title, message,
                            DialogInterface.OnClickListener { _, _ ->
                                if (mandatory) {
                                    exitProcess(0)
                                }
                            },
                            DialogInterface.OnClickListener { _, _ ->
                                startActivity(Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url)))
                                if (mandatory) {
                                    exitProcess(0)
                                }
                            },
                            okText,
                            openLinkText)

                    }
                    // Runs after both the install path and the fallback alert, so the progress
                    // dialog is dismissed either way.
                    progressDialog.dismiss()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club)
        // The view is attached before setUp and resumeSmsService so that presenter callbacks from
        // them have a view.
        presenter = ClubPresenter(SkladkiApi.getInstance(this))
        presenter.attachView(this)
        setUp()

        resumeSmsService()
    }

    private fun resumeSmsService() {
        // Acts only when the launching intent carries the flag as true; createIntent writes false
        // by default.
        intent?.takeIf { it.getBooleanExtra(ARG_ENABLE_SMS_SERVICE, false) }?.let {
            presenter.startSmsService()
        }
    }

    /**
     * Closes dialogs still showing when the window goes away, so they do not outlive it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        structureDialog?.dismiss()
        walletDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with scheduleRefresh in onResume, so refreshing runs only while the screen is in
        // the foreground.
        presenter.stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the version check and menu rebuild repeat
        // after returning from other screens.
        presenter.checkAppVersion()
        presenter.syncSelectedGroup()
        presenter.buildMenu()
        presenter.scheduleRefresh()
    }

    override fun requestSmsPermissions(permissions: Array<String>) {
        // Null rationale and options use the library defaults. Only onGranted is overridden, so a
        // denial triggers nothing here.
        Permissions.check(
            this, permissions,null, null,
            object: PermissionHandler() {
                override fun onGranted() {
                    presenter.onSmsPermissionsGranted()
                }
            })
    }

    override fun setUp() {
        // Called once from onCreate. The adapter reports clicks back to this activity through
        // onItemClick.
        rvList.layoutManager = layoutManager
        rvList.adapter = adapter
        adapter.setListener(this)
    }

    companion object {
        const val ARG_ENABLE_SMS_SERVICE = "ARG_ENABLE_SMS_SERVICE"

        /**
         * enableSmsService defaults to false. Passing true makes onCreate ask the presenter to
         * start the SMS service.
         */
        fun createIntent(context: Context, enableSmsService: Boolean = false): Intent {
            val intent = Intent(context, ClubActivity::class.java)
            intent.putExtra(ARG_ENABLE_SMS_SERVICE, enableSmsService)
            return intent
        }
    }
}
