package app.zalrinix.pl.szybkieskadki.validation

import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import java.net.URI

/**
 * Web links of the current club, on the same host as the API (string resource server_url), and
 * the session's logged-in mode.
 */
object Links {

    /** The logged-in mode stored in the session; only type is saved. */
    enum class LoginMode(val type: Int) {
        LOGGED_IN_MODE_LOGGED_IN(1),
        LOGGED_IN_MODE_LOGGED_OUT(0)
    }

    /** The current club's declaration form. */
    val declarationLink: String
        get() = clubLink("deklaracja")

    /** The current club's recruitment (training schedule) page. */
    val grafikLink: String
        get() = clubLink("grafik")

    private fun clubLink(page: String): String {
        val app = SkladkiSingleton.getInstance()
        val guid = app.userSession?.currentClub?.guid ?: ""
        return URI(app.getString(R.string.server_url)).resolve("../$page/$guid").toString()
    }
}
