/*
 * Presenter for the club menu screen. buildMenu fills the menu list, and onMenuItemClicked reads
 * that list by position to call a ClubView screen method. swapSmsItem and refreshBadge replace
 * single tiles in the list, then push a copy to the view. A Handler on the main looper reposts
 * refreshRunnable every REFRESH_INTERVAL_MS between scheduleRefresh and stopRefresh to poll the
 * threads badge. checkAppVersion compares the server's version code with the installed one, and
 * downloadUpdate fetches a file on its own thread.
 */
package app.zalrinix.pl.szybkieskadki.club

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub
import app.zalrinix.pl.szybkieskadki.common.data.model.MenuItem
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.DataListResponse
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallbackWithErrorCode
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * The club menu. ClubView's callbacks open the screens as ClubActivity implements them (see
 * onMenuItemClicked). It also keeps the threads badge fresh while shown, offers app updates
 * reported by the server's version endpoint and swaps the automatic SMS start/stop tile.
 */
class ClubPresenter<V : ClubView>(dataManager: SkladkiApi) : BasePresenter<V>(dataManager) {

    /** Called from a background thread while the update downloads. */
    interface DownloadCallback {
        fun onProgress(progress: Int)
        fun onDownloadFailed()
        fun onDownloaded(file: File)
    }

    /**
     * Tiles in display order. A click position indexes this list, so it must match what the view
     * was last given.
     */
    private val menu = ArrayList<MenuItem>()
    /**
     * Null until the first buildMenu asks isSmsServiceRunning. After that the cached value wins
     * and only swapSmsItem changes it, so a rebuilt menu keeps the last known start or stop tile.
     */
    private var smsRunning: Boolean? = null
    private var newMessages = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Polls once and reposts itself, so a single post from scheduleRefresh becomes a loop that
     * runs until removeCallbacks takes it off the main looper's queue.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshBadge()
            handler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    private fun currentClub(): Klub? = SkladkiSingleton.getInstance()?.userSession?.currentClub

    /** Builds the tiles and shows them; the last tile starts or stops the automatic SMS. */
    fun buildMenu() {
        val running = smsRunning ?: isSmsServiceRunning(SkladkiSingleton.getInstance())
        smsRunning = running
        menu.clear()
        menu.add(MenuItem(ID_ATTENDANCE, R.string.menu_listy_obecnosci, R.drawable.ic_menu_listy_obecnosci, 0, true))
        menu.add(MenuItem(ID_SMS, R.string.menu_wiadomosci_sms, R.drawable.ic_menu_sms, 0, true))
        menu.add(MenuItem(ID_THREADS, R.string.menu_watki, R.drawable.ic_menu_watki, newMessages, false))
        menu.add(MenuItem(ID_WALLET, R.string.menu_portfel, R.drawable.ic_menu_portfel, 0, false))
        menu.add(MenuItem(ID_RECEIVE_CASH, R.string.menu_odbierz_gotowke, R.drawable.ic_menu_gotowka, 0, false))
        menu.add(MenuItem(ID_SEND_ID, R.string.menu_wyslij_id, R.drawable.ic_menu_wyslij_id, 0, false))
        menu.add(MenuItem(ID_DECLARATION, R.string.menu_deklaracja, R.drawable.ic_menu_deklaracja, 0, false))
        menu.add(MenuItem(ID_PAIRING, R.string.menu_parowanie_platnosci, R.drawable.ic_menu_parowanie, 0, false))
        menu.add(MenuItem(ID_SETTINGS, R.string.menu_ustawienia, R.drawable.ic_menu_ustawienia, 0, false))
        // The start or stop variant follows running; swapSmsItem later finds this tile by its id.
        menu.add(smsItem(running))
        // A copy goes to the view, so later edits to menu reach it only through the next showMenu.
        view?.showMenu(ArrayList(menu))
    }

    private fun smsItem(running: Boolean): MenuItem =
        if (running) MenuItem(ID_STOP_SMS, R.string.menu_stop_sms, R.drawable.ic_menu_stop_sms, 0, false)
        else MenuItem(ID_START_SMS, R.string.menu_start_sms, R.drawable.ic_menu_start_sms, 0, false)

    fun onMenuItemClicked(position: Int) {
        val item = menu.getOrNull(position) ?: return
        val view = view ?: return
        // Only the attendance and SMS tiles are built with requireClubStructure true. For those
        // two, a club without disciplines gets the dialog instead of the screen.
        if (item.requireClubStructure && !hasStructure(currentClub())) {
            view.showClubStructureDialog()
            return
        }
        when (item.id) {
            ID_ATTENDANCE -> view.openAttendanceLists()
            ID_SMS -> view.openMessages()
            ID_THREADS -> view.openThreads()
            ID_WALLET -> view.openWallet()
            ID_RECEIVE_CASH -> view.openReceiveCash()
            ID_SEND_ID -> view.openSendId()
            ID_DECLARATION -> view.openDeclaration()
            ID_PAIRING -> view.openPairingPayments()
            ID_SETTINGS -> view.openSettings()
            ID_START_SMS -> startSmsService()
            ID_STOP_SMS -> view.stopSmsService()
        }
    }

    private fun hasStructure(club: Klub?): Boolean = !club?.dyscypliny.isNullOrEmpty()

    /** Asks for the permissions the SMS service needs; onSmsPermissionsGranted starts it once granted. */
    fun startSmsService() {
        // From TIRAMISU on, POST_NOTIFICATIONS is added, since that platform needs a runtime grant
        // to post notifications.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.POST_NOTIFICATIONS)
        else arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS)
        view?.requestSmsPermissions(permissions)
    }

    /** The permissions are granted: the view starts the service (role and running checks are its own). */
    fun onSmsPermissionsGranted() {
        view?.startSmsService()
    }

    /** The service was started: the start tile becomes the stop tile. */
    fun onJobScheduled() {
        swapSmsItem(true)
    }

    /** The service was stopped: the stop tile becomes the start tile. */
    fun replaceSendItem() {
        swapSmsItem(false)
    }

    private fun swapSmsItem(running: Boolean) {
        smsRunning = running
        // The tile is found by either id, so this works whichever state it was in. If no tile
        // exists yet, for example before the first buildMenu, the whole menu is built instead.
        val index = menu.indexOfFirst { it.id == ID_START_SMS || it.id == ID_STOP_SMS }
        if (index < 0) {
            buildMenu()
            return
        }
        menu[index] = smsItem(running)
        view?.showMenu(ArrayList(menu))
    }

    /** Refreshes the threads badge now and then every REFRESH_INTERVAL_MS until stopRefresh. */
    fun scheduleRefresh() {
        // Removing first keeps repeated calls from starting a second polling loop.
        handler.removeCallbacks(refreshRunnable)
        handler.post(refreshRunnable)
    }

    fun stopRefresh() {
        handler.removeCallbacks(refreshRunnable)
    }

    private fun refreshBadge() {
        val club = currentClub() ?: return
        dataManager.fetchNewMessages(club.idKlub, object : RemoteCallback<DataListResponse<Any>>() {
            override fun onSuccess(data: DataListResponse<Any>) {
                // A reply that arrives after the view detached is dropped, leaving the old count.
                if (!isViewAttached) return
                newMessages = data.count
                val index = menu.indexOfFirst { it.id == ID_THREADS }
                // The view is redrawn only when the count changed. For example, a badge of 2 and a
                // fresh count of 2 cost no showMenu.
                if (index >= 0 && menu[index].badge != newMessages) {
                    val old = menu[index]
                    // MenuItem has no badge setter, so the tile is rebuilt with the same id, name,
                    // icon and flag and the new count.
                    menu[index] = MenuItem(old.id, old.name, old.resourceId, newMessages, old.requireClubStructure)
                    view?.showMenu(ArrayList(menu))
                }
            }

            override fun onError(t: Throwable) {}

            override fun onUnauthorized() {
                // Polling stops here so an expired session ends the loop instead of repeating the
                // same unauthorized call every minute.
                stopRefresh()
                view?.showSessionExpired()
            }
        })
    }

    /** Shows the stored club at once, then the server's fresh copy of it. */
    fun syncSelectedGroup() {
        val club = currentClub() ?: return
        view?.showClub(club)
        dataManager.fetchClubs(object : RemoteCallback<List<Klub>>() {
            override fun onSuccess(data: List<Klub>) {
                // Matched by idKlub. If the club is no longer in the server's list, the stored
                // copy stays.
                val fresh = data.firstOrNull { it.idKlub == club.idKlub } ?: return
                // Written back to the session before the view check, so the fresh copy is stored
                // even when the screen has gone.
                SkladkiSingleton.getInstance()?.userSession?.currentClub = fresh
                if (isViewAttached) view?.showClub(fresh)
            }

            override fun onError(t: Throwable) {}

            override fun onUnauthorized() {
                view?.showSessionExpired()
            }
        })
    }

    /**
     * Asks the server for the current app version. A higher version code than this app's offers
     * the update: view.showUpdateDialog(type, mandatory, link, description, date).
     */
    fun checkAppVersion() {
        val context = SkladkiSingleton.getInstance() ?: return
        dataManager.fetchVersion(object : RemoteCallbackWithErrorCode<ResponseBody>() {
            override fun onSuccess(data: ResponseBody) {
                // An unreadable body, or text that is not a JSON object, ends the check without a
                // dialog.
                val json = try {
                    JSONObject(data.string())
                } catch (e: Exception) {
                    return
                }
                val serverCode = json.optInt("kod_wersji", 0)
                // A missing kod_wersji reads as 0 and does not offer an update. For example,
                // server code 42 against installed 41 shows the dialog, while 41 does not.
                if (serverCode <= appVersionCode(context) || !isViewAttached) return
                view?.showUpdateDialog(
                    json.optInt("typ", 1),
                    json.optBoolean("obowiazkowa", false),
                    json.optString("link"),
                    json.optString("opis"),
                    json.optString("data"))
            }

            override fun onErrorWithCode(code: Int, error: Throwable) {}

            override fun onUnauthorized() {}
        })
    }

    private fun appVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API level P on. Older releases only have the int
        // versionCode, widened here so both compare against the server's code the same way.
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    /** Downloads the file at url into the app's files, reporting progress in percent. */
    fun downloadUpdate(context: Context, url: String, callback: DownloadCallback) {
        val call = dataManager.downloadFile(url)
        // Falls back to internal storage when external files are unavailable. The file name is
        // fixed and FileOutputStream truncates, so each download overwrites the previous one.
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        val file = File(dir, "szybkieskadki-update.apk")
        // Every callback, including onDownloaded, runs on this worker thread, so receivers must
        // post to the main thread to touch views.
        Thread {
            try {
                val response = call.execute()
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    callback.onDownloadFailed()
                    return@Thread
                }
                // contentLength is -1 when the size is unknown. In that case no percentages are
                // sent until the final 100.
                val total = body.contentLength()
                var done = 0L
                var lastProgress = -1
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                // Whole percent, reported once per change. For example, 3,500 of
                                // 10,000 bytes gives 35, and later chunks still at 35 send
                                // nothing.
                                val progress = (done * 100 / total).toInt()
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    callback.onProgress(progress)
                                }
                            }
                        }
                    }
                }
                callback.onProgress(100)
                callback.onDownloaded(file)
            } catch (e: Exception) {
                // A partly written file is deleted before the failure is reported.
                file.delete()
                callback.onDownloadFailed()
            }
        }.start()
    }

    companion object {
        private const val REFRESH_INTERVAL_MS = 60_000L

        const val ID_ATTENDANCE = 1
        const val ID_SMS = 2
        const val ID_THREADS = 3
        const val ID_WALLET = 4
        const val ID_RECEIVE_CASH = 5
        const val ID_SEND_ID = 6
        const val ID_DECLARATION = 7
        const val ID_PAIRING = 8
        const val ID_SETTINGS = 9
        const val ID_START_SMS = 10
        const val ID_STOP_SMS = 11
    }
}
