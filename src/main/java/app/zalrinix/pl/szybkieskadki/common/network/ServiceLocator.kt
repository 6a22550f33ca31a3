package app.zalrinix.pl.szybkieskadki.common.network

import android.content.Context

/** The name the player selection uses for SkladkiApi's shared instance. */
object ServiceLocator {

    fun getInstance(context: Context): SkladkiApi = SkladkiApi.Companion.getInstance(context)
}
