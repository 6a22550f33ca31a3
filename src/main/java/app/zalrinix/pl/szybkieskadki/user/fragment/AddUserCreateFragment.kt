/*
 * Shows a form for creating a new player and hands the result to the attached
 * UserSelectorListener. setUp builds the presenter and wires the buttons. On create, the form is
 * checked field by field, a User in CREATED state with zero ids is built, the presenter re-checks
 * its names, and the single user is passed to the listener as a one-element list. Editing the
 * e-mail or phone field shows the send-link checkbox only while one of them holds a valid value,
 * and that checkbox feeds the user's isSelected flag. Cancel finishes the host activity with
 * RESULT_CANCELED.
 */
package app.zalrinix.pl.szybkieskadki.user.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseFragment
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView
import app.zalrinix.pl.szybkieskadki.common.mvp.UiHelper
import app.zalrinix.pl.szybkieskadki.user.ListenerAttachable
import app.zalrinix.pl.szybkieskadki.user.PlayerCreatorPresenter
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorListener
import app.zalrinix.pl.szybkieskadki.validation.TextChangeWatcher
import app.zalrinix.pl.szybkieskadki.validation.Validators
import kotlinx.android.synthetic.main.fragment_add_user_create.*
import java.lang.ref.WeakReference

class AddUserCreateFragment : BaseFragment(), MvpView, ListenerAttachable {

    /**
     * Held weakly so the fragment does not keep its listener alive. If the listener has been
     * collected, get() returns null and the created player is not delivered.
     */
    private var usersListener: WeakReference<UserSelectorListener>? = null
    private var presenter: PlayerCreatorPresenter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // attachView runs only when a presenter already exists from an earlier setUp, because
        // setUp creates the presenter without attaching the view itself.
        presenter?.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_user_create, container, false)

    }

    override fun setUp() {
        // context!! requires the fragment to be attached when setUp runs.
        presenter = PlayerCreatorPresenter(SkladkiApi.getInstance(context!!))

        user_creator_create.setOnClickListener {
            if (presenter == null) return@setOnClickListener
            if (validateForm()) {
                val player = buildPlayer()
                // setPlayer must come before isPlayerValid, because the check reads the stored
                // player.
                presenter!!.setPlayer(player)

                // The presenter checks the untrimmed names stored by buildPlayer, while
                // validateForm checked the trimmed ones.
                if (presenter!!.isPlayerValid()) {
                    usersListener?.get()?.onUsersSelected(arrayListOf(player))
                } else {
                    showToast(R.string.user_creator_error)
                }
            }
        }

        user_creator_cancel.setOnClickListener {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }

        // One watcher serves both fields, so an edit to either one re-evaluates the checkbox from
        // both current values.
        val watcher = TextChangeWatcher {
            updateSendLinkVisibility()
        }

        user_creator_email.addTextChangedListener(watcher)
        user_creator_phone_number.addTextChangedListener(watcher)
    }

    override fun releaseResources() {
    }

    override fun logout() {
        UiHelper.INSTANCE.logout(requireContext())
    }

    override fun showError(throwable: Throwable) {
        UiHelper.INSTANCE.showErrorToast(requireContext(), throwable)
    }

    override fun showGenericError() {
        UiHelper.INSTANCE.showGenericError(requireContext())
    }

    override fun showLoading(visible: Boolean) {
        UiHelper.INSTANCE.showLoading(requireContext(), visible)
    }

    override fun showSessionExpired() {
        UiHelper.INSTANCE.showSessionExpired(requireContext())
    }

    override fun showToast(message: String) {
        UiHelper.INSTANCE.showToastText(requireContext(), message)
    }

    override fun attachListener(listener: UserSelectorListener) {
        usersListener = WeakReference(listener)
    }

    /**
     * The names are read untrimmed here, unlike in the getters used for validation, so surrounding
     * spaces are kept. E-mail and phone are stored as validated, trimmed.
     */
    private fun buildPlayer(): User {
        val player = User(User.UserState.CREATED)
        player.userId = 0L
        player.twinUserId = 0L
        player.firstName = user_creator_name.text.toString()
        player.lastName = user_creator_surname.text.toString()
        player.email = getEmail()
        player.phone = getPhoneNumber()
        // True only when the checkbox is both shown and ticked. A box that was ticked and then
        // hidden by an edit counts as false.
        player.isSelected = cbSendLink.visibility == View.VISIBLE &&
                cbSendLink.isChecked
        return player
    }

    /**
     * Checks run in a fixed order and report only the first failure as a long toast: the names,
     * then the e-mail format, then the phone format. An empty e-mail or phone is accepted. For
     * example, blank names together with a bad e-mail show just the name message.
     */
    private fun validateForm(): Boolean {
        val msg = if (getName().isEmpty() || getSurname().isEmpty()) {
            R.string.err_name_lastname_is_required
        } else if (getEmail().isNotEmpty() && !Validators.isValidEmail(getEmail())) {
            R.string.err_bad_email
        } else if (getPhoneNumber().isNotEmpty() && !Validators.isValidPhone(getPhoneNumber())) {
            R.string.err_bad_phone
        } else {
            return true
        }
        Toast.makeText(context, getString(msg), Toast.LENGTH_LONG).show()
        return false
    }

    /**
     * Hides the box only when neither field holds a valid value, so an empty e-mail with a valid
     * phone shows it. This runs only from the text watcher, so the layout decides the checkbox's
     * visibility until the first edit.
     */
    private fun updateSendLinkVisibility() {
        cbSendLink.visibility = if ((getEmail().isEmpty() || !Validators.isValidEmail(getEmail()))
            && (getPhoneNumber().isEmpty() || !Validators.isValidPhone(getPhoneNumber()))) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * These getters trim, so every validation ignores leading and trailing spaces, and e-mail and
     * phone are stored in that trimmed form.
     */
    fun getEmail(): String {
        return user_creator_email.text.toString().trim()
    }

    fun getName(): String {
        return user_creator_name.text.toString().trim()
    }

    fun getSurname(): String {
        return user_creator_surname.text.toString().trim()
    }

    fun getPhoneNumber(): String {
        return user_creator_phone_number.text.toString().trim()
    }
}
