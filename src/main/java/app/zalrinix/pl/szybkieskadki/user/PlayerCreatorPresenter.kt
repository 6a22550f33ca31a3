/*
 * Keeps one player given by the view and checks that both names hold non-whitespace text. Call
 * setPlayer first, because isPlayerValid dereferences the stored player with !! and throws
 * NullPointerException while it is null.
 */
package app.zalrinix.pl.szybkieskadki.user

import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter

class PlayerCreatorPresenter(
    dataManager: SkladkiApi
) : BasePresenter<MvpView>(dataManager), Presenter<MvpView> {

    private var player: User? = null

    fun setPlayer(zawodnik: User) {
        this.player = zawodnik
    }

    fun isPlayerValid(): Boolean {
        val firstName = player!!.firstName
        val lastName = player!!.lastName
        // Whitespace-only names count as missing: "  " trims to empty, so the result is false.
        return !(firstName == null || firstName.trim().isEmpty()
                || lastName == null || lastName.trim().isEmpty())
    }
}
