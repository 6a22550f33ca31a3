/*
 * Lets the user pick a player's shirt size from a spinner filled with the club's allowed sizes and
 * saves the choice through SkladkiApi. While the request runs, setBusy disables the controls and
 * shows a progress bar. On an OK result the dialog closes and notifies SizeSavedListener. On a
 * failed result the server message is shown as a toast and the dialog stays open. On error or
 * unauthorized, the controls are simply re-enabled.
 */
package app.zalrinix.pl.szybkieskadki.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.UstawieniaKlubu;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class EditShirtSizeDialog extends BaseDialog {
    public EditShirtSizeDialog(final Context context, final SkladkiApi dataManager, final long playerId, String currentSize, UstawieniaKlubu ustawienia, final SizeSavedListener listener) {
        super(context);
        setFullWidth(true);
        setContentView(R.layout.dialog_edit_rozmiar_koszulki);
        ArrayList list = new ArrayList();
        // A "-" entry, meaning no size, is offered when the player has no size yet or when the
        // club does not require sizes.
        if (currentSize == null || Intrinsics.areEqual(ustawienia.getRozmiary_koszulek_wymagane(), Boolean.FALSE)) {
            list.add("-");
        }
        List<String> rozmiary_koszulek_wartosci = ustawienia.getRozmiary_koszulek_wartosci();
        if (rozmiary_koszulek_wartosci != null) {
            list.addAll(rozmiary_koszulek_wartosci);
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, list);
            final Spinner sRozmiarKoszulki = findViewById(ViewIds.sRozmiarKoszulki);
            sRozmiarKoszulki.setAdapter(adapter);
            // The selection is the current size's position in the combined list. For example, with
            // sizes [S, M, L] not required and current size "M", the list is ["-", S, M, L] and
            // the index is 2.
            sRozmiarKoszulki.setSelection(CollectionsKt.indexOf(list, currentSize));
            findViewById(ViewIds.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    cancel();
                }
            });

            findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
                    Klub currentKlub = userPrefs != null ? userPrefs.getCurrentClub() : null;
                    // Without a current club in the session, pressing OK does nothing and the
                    // dialog stays open.
                    if (currentKlub != null) {
                        String value = (String) sRozmiarKoszulki.getSelectedItem();
                        // "-" stands for no size
                        if (Intrinsics.areEqual(value, "-")) {
                            value = null;
                        }
                        // Disables the inputs before the call so the user cannot send the same
                        // update twice.
                        setBusy(EditShirtSizeDialog.this, true);
                        dataManager.updateShirtSize(currentKlub.getIdKlub(), playerId, value, new RemoteCallback<ResultResponse>() {
                            @Override
                            public void onError(Throwable throwable) {
                                setBusy(EditShirtSizeDialog.this, false);
                            }

                            @Override
                            public void onUnauthorized() {
                                setBusy(EditShirtSizeDialog.this, false);
                            }

                            @Override
                            public void onSuccess(ResultResponse resultResponse) {
                                setBusy(EditShirtSizeDialog.this, false);
                                // A null response only re-enables the controls; there is no toast
                                // and the dialog is not dismissed.
                                if (resultResponse != null) {
                                    if (resultResponse.isOk()) {
                                        EditShirtSizeDialog.this.dismiss();
                                        listener.onSizeSaved();
                                        return;
                                    }
                                    Toast.makeText(context, resultResponse.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    }

            });
            return;
        }
        // Reached only when the club settings hold no size list, so construction ends with an
        // exception instead of showing an empty picker.
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Static entry point used by the anonymous callbacks; it forwards to the private
     * applyLoadingState.
     */
    public static final void setBusy(EditShirtSizeDialog dialog, boolean busy) {
        dialog.applyLoadingState(busy);
    }

    /**
     * Busy state is expressed only through enabled flags and the progress bar's visibility, so
     * calling this twice with the same value is harmless.
     */
    private final void applyLoadingState(boolean busy) {
        Spinner sRozmiarKoszulki = findViewById(ViewIds.sRozmiarKoszulki);
        sRozmiarKoszulki.setEnabled(!busy);
        Button btnOk = findViewById(ViewIds.btnOk);
        btnOk.setEnabled(!busy);
        Button btnCancel = findViewById(ViewIds.btnCancel);
        btnCancel.setEnabled(!busy);
        ProgressBar pbProgress = findViewById(ViewIds.pbProgress);
        pbProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    public interface SizeSavedListener {
        void onSizeSaved();
    }
}
