/*
 * Shows the general tab of a player preview: name, the player's and guardian's phone and email, an
 * information note, suspension, shirt size and medical exam validity. In onViewCreated the
 * fragment takes the presenter owned by the hosting PlayerPreviewActivity, registers itself as its
 * listener and asks it to notify, so onPlayerPreviewLoaded fills the views. Tapping a phone or
 * email starts a call or mail intent. The edit buttons open a text dialog, a shirt-size dialog or
 * a date picker, and each result goes back to the presenter.
 */
package app.zalrinix.pl.szybkieskadki.player_preview.general

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.data.model.UstawieniaKlubu
import app.zalrinix.pl.szybkieskadki.common.data.model.ZawodnikPreview
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.PlayerPreviewResponse
import app.zalrinix.pl.szybkieskadki.common.dialog.EditShirtSizeDialog
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewActivity
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewListener
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewPresenter
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewView
import app.zalrinix.pl.szybkieskadki.validation.DialogHelper
import app.zalrinix.pl.szybkieskadki.validation.Validators
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import java.util.Calendar
import java.util.Date

class PlayerPreviewGeneralFragment : Fragment(), PlayerPreviewListener {
    /**
     * Assigned in onViewCreated, so every handler that uses it must run after that. Any earlier
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PlayerPreviewPresenter<PlayerPreviewView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_player_preview_tab_general, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Underlines the four contact fields right away, so they look like links even before any
        // data has been loaded.
        requireView().findViewById<TextView>(ViewIds.tvZawodnikPhone).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        requireView().findViewById<TextView>(ViewIds.tvZawodnikEmail).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        requireView().findViewById<TextView>(ViewIds.tvOpiekunPhone).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        requireView().findViewById<TextView>(ViewIds.tvOpiekunEmail).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        // Assumes the host is PlayerPreviewActivity; any other host throws ClassCastException. The
        // fragment shares the activity's presenter instance rather than creating its own.
        presenter = (context as PlayerPreviewActivity).presenter
        presenter.setPlayerPreviewListener(this)

        // Must come after setPlayerPreviewListener, otherwise the notification would not reach
        // this fragment and the views would stay unfilled.
        presenter.notifyPreviewListener()
    }

    /**
     * Asks for CALL_PHONE through the Permissions library. Only onGranted is overridden, and only
     * that path starts ACTION_CALL, which places the call instead of just opening the dialer.
     */
    private fun callPhoneNumber(phone: String) {
        Permissions.check(context, arrayOf(Manifest.permission.CALL_PHONE), null, null, object: PermissionHandler() {
            override fun onGranted() {
                context?.startActivity(Intent(Intent.ACTION_CALL).apply {
                    data = "tel:$phone".toUri()
                })
            }
        })
    }

    /**
     * Does nothing for a null address. SENDTO with a bare mailto: URI limits the choice to mail
     * apps, and the address goes in EXTRA_EMAIL as a one-element array.
     */
    private fun sendEmail(email: String?) {
        email?.let {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = "mailto:".toUri()
                putExtra(Intent.EXTRA_EMAIL, arrayOf(it))
            }

            activity?.let {
                // Without this check, a device with no mail app would throw
                // ActivityNotFoundException; here the tap is silently ignored instead.
                if (intent.resolveActivity(it.packageManager) != null) {
                    startActivity(intent)
                }
            }
        }
    }

    private fun showMedicalDatePicker(preview: ZawodnikPreview) {
        // The picker opens on the stored expiry date, or on today when none is stored.
        val calendar = Calendar.getInstance()
        calendar.setTime(preview.dataWaznosciBadaniaLekarskiego ?: Date())
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(requireContext(), { view, selectedYear, selectedMonth, selectedDay ->
                val formatedDate = "$selectedYear-${(selectedMonth + 1).toString().padStart(2, '0')}-${selectedDay.toString().padStart(2, '0')}"
                presenter.updateMedicalExamValidity(formatedDate)
        }, year, month, day)
        // Blocks choosing a date earlier than the current moment, so a new expiry date cannot lie
        // in the past.
        datePickerDialog.datePicker.minDate = Date().time
        datePickerDialog.show()
    }

    private fun showEnterInfoDialog(preview: ZawodnikPreview) {
        // Pre-fills the dialog with the current note, or an empty field when there is none, and
        // passes the entered text to the presenter.
        DialogHelper.showEnterTextDialog(requireContext(), getString(R.string.enter_player_information_prompt), preview.informacje ?: "") { input ->
            presenter.updatePlayerInformation(input)
        }
    }

    private fun showShirtSizeDialog(preview: ZawodnikPreview, ustawieniaKlubu: UstawieniaKlubu) {
        val ctx = context
        val activ = activity
        // Skips the dialog when the fragment is detached or its activity is finishing, since a
        // dialog cannot be shown on a window that is going away.
        if (activ != null && !activ.isFinishing) {
            if (ctx != null) {
                val skladkiApi = SkladkiApi.getInstance(ctx)
                // Requires idUzytkownikTwin to be non-null; the !! throws NullPointerException
                // otherwise. After a successful save the presenter loads the preview again, which
                // refreshes this tab.
                EditShirtSizeDialog(ctx, skladkiApi, preview.idUzytkownikTwin!!, preview.rozmiarKoszulki, ustawieniaKlubu, object: EditShirtSizeDialog.SizeSavedListener {
                    override fun onSizeSaved() {
                        presenter.loadPlayerPreview()
                    }
                }).show()
            }
        }
    }

    override fun onPlayerPreviewLoaded(data: PlayerPreviewResponse) {
        // Without a player in the response, or without a view (onViewCreated asks again), no view
        // is touched and the previous content stays.
        val preview = data.zawodnik
            ?: return
        if (view == null) return

        requireView().findViewById<TextView>(ViewIds.tvZawodnik).apply {
            text = "${preview.imie} ${preview.nazwisko}"
        }

        // The phone row is shown only for a non-empty parsedTelefon. The click handler reads
        // parsedTelefon again at tap time and dials only if it is still non-null.
        if (!preview.parsedTelefon.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ViewIds.tvZawodnikPhone).apply {
                text = preview.parsedTelefon
                paintFlags = requireView().findViewById<TextView>(ViewIds.tvZawodnikPhone)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener {
                    preview.parsedTelefon?.let {
                        callPhoneNumber(it)
                    }
                }
            }
            requireView().findViewById<LinearLayout>(ViewIds.viewZawodnikPhone).apply {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.viewZawodnikPhone).apply {
                visibility = View.GONE
            }
        }

        // An email must be both non-empty and pass Validators.isValidEmail to be shown. If either
        // check fails, the whole row is hidden rather than showing an invalid link.
        if (!preview.email.isNullOrEmpty() && Validators.isValidEmail(preview.email)) {
            requireView().findViewById<TextView>(ViewIds.tvZawodnikEmail).apply {
                text = preview.email
                setOnClickListener {
                    sendEmail(preview.email)
                }
            }
            requireView().findViewById<LinearLayout>(ViewIds.viewZawodnikEmail).apply {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.viewZawodnikEmail).apply {
                visibility = View.GONE
            }
        }

        requireView().findViewById<TextView>(ViewIds.tvInformacje).apply {
            // Shows "-" when there is no note.
            text = preview.informacje ?: "-"
        }
        // The listener is bound again on every load, so the dialog always starts from the latest
        // preview rather than the first one.
        requireView().findViewById<Button>(ViewIds.btnEditInformation).apply {
            setOnClickListener {
                showEnterInfoDialog(preview = preview)
            }
        }

        if (preview.zawieszonyOd != null) {
            requireView().findViewById<TextView>(ViewIds.tvZawieszonyOd).apply {
                // The suspension date is inserted into the zawieszony_od string resource. The
                // label is hidden when there is no suspension date.
                text = getString(R.string.zawieszony_od, preview.zawieszonyOd)
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.tvZawieszonyOd).apply {
                visibility = View.GONE
            }
        }

        // Opiekun
        if (preview.opiekun != null) {
            // Guardian contacts follow the same show and hide rules as the player's own contacts.
            preview.opiekun?.let { opiekun ->
                requireView().findViewById<TextView>(ViewIds.tvOpiekun).apply {
                    text = "${opiekun.imie} ${opiekun.nazwisko}"
                }

                if (!opiekun.parsedTelefon.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(ViewIds.tvOpiekunPhone).apply {
                        text = opiekun.parsedTelefon
                        paintFlags = requireView().findViewById<TextView>(ViewIds.tvZawodnikPhone)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        setOnClickListener {
                            opiekun.parsedTelefon?.let {
                                callPhoneNumber(it)
                            }
                        }
                    }
                    requireView().findViewById<LinearLayout>(ViewIds.viewOpiekunPhone).apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(ViewIds.viewOpiekunPhone).apply {
                        visibility = View.GONE
                    }
                }

                if (!opiekun.email.isNullOrEmpty() && Validators.isValidEmail(opiekun.email)) {
                    requireView().findViewById<TextView>(ViewIds.tvOpiekunEmail).apply {
                        text = opiekun.email
                        setOnClickListener {
                            sendEmail(opiekun.email)
                        }
                    }
                    requireView().findViewById<LinearLayout>(ViewIds.viewOpiekunEmail).apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(ViewIds.viewOpiekunEmail).apply {
                        visibility = View.GONE
                    }
                }


            }

            // The guardian section is visible whenever a guardian exists, even if both of its
            // phone and email rows are hidden.
            requireView().findViewById<LinearLayout>(ViewIds.viewOpiekun).apply {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.viewOpiekun).apply {
                visibility = View.GONE
            }
        }

        // Rozmiar koszulki
        SkladkiSingleton.getInstance().userSession?.currentClub?.ustawieniaKlubu?.let { ustawieniaKlubu ->
            if (ustawieniaKlubu.rozmiary_koszulek_aktywne == true) {
                // This section is reached only when the session, current club and club settings
                // are all non-null. If any of them is null, the section keeps whatever visibility
                // it had before. It is shown only when rozmiary_koszulek_aktywne is true.
                requireView().findViewById<TextView>(ViewIds.tvRozmiarKoszulki).apply {
                    text = preview.strRozmiarKoszulki
                    // A size is shown in the warning colour only when it is set and the allowed
                    // list exists and does not contain it. If the allowed list is null, contains
                    // gives null, which is not false, so the text stays black.
                    if (preview.rozmiarKoszulki != null && ustawieniaKlubu.rozmiary_koszulek_wartosci?.contains(preview.rozmiarKoszulki!!) == false) {
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.warning))
                        requireView().findViewById<TextView>(ViewIds.tvRozmiarKoszulkiNieaktualnyInfo).apply {
                            visibility = View.VISIBLE
                        }
                    } else {
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                        requireView().findViewById<TextView>(ViewIds.tvRozmiarKoszulkiNieaktualnyInfo).apply {
                            visibility = View.GONE
                        }
                    }
                }
                requireView().findViewById<TextView>(ViewIds.tvRozmiarKoszulkiWymaganyInfo).apply {
                    // The "size required" hint appears only when the player has no size and the
                    // club marks sizes as required. A null flag counts as not required.
                    visibility = if (preview.rozmiarKoszulki == null && ustawieniaKlubu.rozmiary_koszulek_wymagane == true) View.VISIBLE else View.GONE
                }
                requireView().findViewById<Button>(ViewIds.btnShirtSize).apply {
                    setOnClickListener {
                        showShirtSizeDialog(preview = preview, ustawieniaKlubu = ustawieniaKlubu)
                    }
                }
                requireView().findViewById<LinearLayout>(ViewIds.viewRozmiarKoszulki).apply {
                    visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<LinearLayout>(ViewIds.viewRozmiarKoszulki).apply {
                    visibility = View.GONE
                }
            }
        }

        // Data ważności badania lekarskiego
        requireView().findViewById<TextView>(ViewIds.tvDataWaznosciBadaniaLekarskiego).apply {
            // Shows "-" when there is no formatted expiry date.
            text = preview.strDataWaznosciBadaniaLekarskiego ?: "-"
        }
        requireView().findViewById<Button>(ViewIds.btnMedicalDate).apply {
            setOnClickListener {
                showMedicalDatePicker(preview = preview)
            }
        }
        requireView().findViewById<TextView>(ViewIds.tvInfoKolejneBadanie).apply {
            // The next-exam warning is shown only when the flag is true; a null flag hides it.
            visibility = if (preview.kolejneBadanieOstrzezenie == true) View.VISIBLE else View.GONE
        }
    }
}
