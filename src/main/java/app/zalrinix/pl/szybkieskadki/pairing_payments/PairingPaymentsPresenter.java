/*
 * Drives the screen that pairs one unmatched payment of the current club with charges. It fetches
 * the payment and its suggested charges, draws them, and sends the user's skip or match choice
 * back to the server. Attaching a view starts loadPairing, which stores a good result in
 * pairingResponse and draws it through refresh. skipPayment and matchCharges both read the payment
 * id from that stored response, and they call loadPairing again when the server answers ok, so the
 * screen moves on. Each network call needs a user session with a current club and turns the
 * loading indicator on, and every callback branch turns it off again.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;
import app.zalrinix.pl.szybkieskadki.common.data.model.PlatnoscNiesparowana;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.UnmatchedPaymentResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class PairingPaymentsPresenter<V extends ContributionView> extends BasePresenter<V> implements ContributionPresenter<V> {

    /**
     * Last response that came back with status true and a payment. Only loadPairing sets it, and
     * loadPairing also clears it on an empty or failed status. An error or an expired session
     * leaves the previous value in place. refresh, skipPayment, matchCharges and
     * getUnpairedPayment all read it.
     */
    private UnmatchedPaymentResponse pairingResponse;

    /**
     * Suggested charges after the first one, filled by refresh; null when the response holds fewer
     * than two. It is a subList, so it is a view backed by the response's own list rather than a
     * copy.
     */
    private List<Naliczenie> remainingNaliczenia;

    /**
     * First suggested charge, taken by refresh with getOrNull, so an empty list gives null instead
     * of throwing.
     */
    private Naliczenie firstNaliczenie;

    /**
     * Change it only through setAutomaticMatch so the view stays in step. isAutomaticMatch reports this
     * flag.
     */
    private boolean automaticMatch;

    public PairingPaymentsPresenter(SkladkiApi dataManager) {
        super(dataManager);
    }

    /**
     * Fetches the unmatched payment for the current club and picks the screen state. With no
     * session or no current club, nothing happens and the loading indicator is never shown.
     * onSuccess has three outcomes: a payment is present and is drawn by refresh; the status is
     * true but there is no payment, so state is cleared and the empty state shown; or any other
     * status or a null response clears state and shows that matching is unavailable.
     */
    private final void loadPairing() {
        UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
        if (userPrefs != null) {
            Klub club = userPrefs.getCurrentClub();
            if (club != null) {
                final long clubId = club.getIdKlub();

                ContributionView view = getView();
                if (view != null) {
                    view.setLoading(true);
                }
                // The callbacks run later, so each one reads getView again before every view call
                // and skips that call when no view is attached.
                getDataManager().fetchUnmatchedPayment(clubId, new RemoteCallback<UnmatchedPaymentResponse>() {
                    // A failed request keeps whatever pairingResponse already held, while the
                    // screen still switches to the empty state after the error message.
                    @Override
                    public void onError(@NotNull Throwable throwable) {
                        ContributionView v = getView();
                        if (v != null) {
                            v.setLoading(false);
                        }
                        v = getView();
                        if (v != null) {
                            v.showGenericError();
                        }
                        v = getView();
                        if (v != null) {
                            v.showEmptyState();
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        ContributionView v = getView();
                        if (v != null) {
                            v.setLoading(false);
                        }
                        v = getView();
                        if (v != null) {
                            v.showSessionExpired();
                        }
                    }

                    @Override
                    public void onSuccess(UnmatchedPaymentResponse response) {
                        ContributionView v;
                        // Comparing with Boolean.TRUE treats a null status like false, so that
                        // case falls to the unavailable branch.
                        if (response != null && Intrinsics.areEqual(response.getStatus(), Boolean.TRUE)) {
                            if (response.getNiesparowana() != null) {
                                // The response must be stored before refresh, because refresh
                                // reads only the field. The loading indicator is turned off after
                                // the redraw.
                                PairingPaymentsPresenter.this.pairingResponse = response;
                                PairingPaymentsPresenter.this.refresh();
                                v = getView();
                                if (v == null) {
                                    return;
                                }
                            } else {
                                // All three fields are cleared together. getUnpairedPayment then
                                // returns null, and a later refresh only clears the selection.
                                PairingPaymentsPresenter.this.pairingResponse = null;
                                PairingPaymentsPresenter.this.firstNaliczenie = null;
                                PairingPaymentsPresenter.this.remainingNaliczenia = null;
                                v = getView();
                                if (v != null) {
                                    v.showEmptyState();
                                }
                                v = getView();
                                if (v == null) {
                                    return;
                                }
                            }
                            // Reached by both the payment branch and the empty branch; each
                            // returns early instead when the view is gone.
                            v.setLoading(false);
                        } else {
                            PairingPaymentsPresenter.this.pairingResponse = null;
                            PairingPaymentsPresenter.this.firstNaliczenie = null;
                            PairingPaymentsPresenter.this.remainingNaliczenia = null;
                            v = getView();
                            if (v != null) {
                                v.setLoading(false);
                            }
                            v = getView();
                            if (v != null) {
                                v.showMatchingServiceUnavailable();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps the flag and the view's matching mode equal.
     */
    private final void setAutomaticMatch(boolean automaticMatch) {
        // The field is written even when no view is attached; only the view update is skipped.
        this.automaticMatch = automaticMatch;
        ContributionView view = getView();
        if (view != null) {
            view.setAutomaticMatch(automaticMatch);
        }
    }

    /**
     * Used when there is no suggested match: the flag is set and the selection is shown empty so
     * the user can pick charges.
     */
    private final void showNoMatch() {
        // This sets the same value refresh sets when a suggestion exists, so the flag is true
        // after any refresh that has a stored response.
        setAutomaticMatch(true);
        ContributionView view = getView();
        if (view != null) {
            view.setSelectionEmpty(true);
        }
    }

    @Override
    public boolean isAutomaticMatch() {
        return this.automaticMatch;
    }

    @Override
    public void skipPayment() {
        // Parks the current payment on the server with the flag true and, on success, loads the
        // next one. It returns silently, without showing loading, when the session, club, stored
        // response, payment or payment id is missing.
        UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
        if (userPrefs != null) {
            Klub club = userPrefs.getCurrentClub();
            if (club != null) {
                final long clubId = club.getIdKlub();
                UnmatchedPaymentResponse pairingResponse = this.pairingResponse;
                if (pairingResponse != null) {
                    PlatnoscNiesparowana niesparowana = pairingResponse.getNiesparowana();
                    if (niesparowana != null) {
                        Long id_platnosc_niesparowana = niesparowana.getId_platnosc_niesparowana();
                        if (id_platnosc_niesparowana != null) {
                            final long paymentId = id_platnosc_niesparowana.longValue();

                            ContributionView view = getView();
                            if (view != null) {
                                view.setLoading(true);
                            }
                            getDataManager().parkUnmatchedPayment(clubId, paymentId, true, new RemoteCallback<ResultResponse>() {
                                // As in loadPairing, an error here ends in the empty state,
                                // whereas a server answer that is not ok only shows the generic
                                // error and keeps the current screen.
                                @Override
                                public void onError(@NotNull Throwable throwable) {
                                    ContributionView v = getView();
                                    if (v != null) {
                                        v.setLoading(false);
                                    }
                                    v = getView();
                                    if (v != null) {
                                        v.showGenericError();
                                    }
                                    v = getView();
                                    if (v != null) {
                                        v.showEmptyState();
                                    }
                                }

                                @Override
                                public void onUnauthorized() {
                                    ContributionView v = getView();
                                    if (v != null) {
                                        v.setLoading(false);
                                    }
                                    v = getView();
                                    if (v != null) {
                                        v.showSessionExpired();
                                    }
                                }

                                @Override
                                public void onSuccess(ResultResponse response) {
                                    ContributionView v = getView();
                                    if (v != null) {
                                        v.setLoading(false);
                                    }
                                    // Loading is turned off just before, and loadPairing turns it
                                    // on again for the next fetch.
                                    if (response != null && response.isOk()) {
                                        PairingPaymentsPresenter.this.loadPairing();
                                    } else {
                                        v = getView();
                                        if (v != null) {
                                            v.showGenericError();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the charge as added and always ends with the automatic-match flag cleared.
     */
    @Override
    public void addContribution(@NotNull Naliczenie naliczenie) {
        // Only the view and the flag change; firstNaliczenie and remainingNaliczenia stay as
        // refresh set them.
        ContributionView view = getView();
        if (view != null) {
            view.showAddedItem(naliczenie);
        }
        setAutomaticMatch(false);
    }

    @Nullable
    @Override
    public PlatnoscNiesparowana getUnpairedPayment() {
        // Null before the first successful load and after an empty or failed status.
        UnmatchedPaymentResponse pairingResponse = this.pairingResponse;
        return pairingResponse != null ? pairingResponse.getNiesparowana() : null;
    }

    /**
     * Redraws the screen from the stored response, and does nothing when none is stored. The
     * selection is cleared first and the list is drawn last.
     */
    @Override
    public void refresh() {
        this.resetView();
        UnmatchedPaymentResponse pairingResponse = this.pairingResponse;
        if (pairingResponse != null) {
            List<Naliczenie> dopasowania = pairingResponse.getDopasowania();
            // Example: matches [A, B, C] give firstNaliczenie A and remaining [B, C]. Matches [A]
            // give A and null. An empty or null list gives null for both, which leads to
            // showNoMatch.
            this.firstNaliczenie = dopasowania != null ? CollectionsKt.getOrNull(dopasowania, 0) : null;
            this.remainingNaliczenia = pairingResponse.getDopasowania() != null && pairingResponse.getDopasowania().size() > 1
                    ? pairingResponse.getDopasowania().subList(1, pairingResponse.getDopasowania().size())
                    : null;

            ContributionView paymentView = this.getView();
            if (paymentView != null) {
                PlatnoscNiesparowana niesparowana = pairingResponse.getNiesparowana();
                // The payment is expected here because loadPairing stores only responses that have
                // one. If it is null while a view is attached, Intrinsics.throwNpe throws a
                // NullPointerException.
                if (niesparowana == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                paymentView.showUnpairedPayment(niesparowana);
            }

            Naliczenie first = this.firstNaliczenie;
            if (first != null) {
                if (first == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // replaceSelection ends by clearing the flag. setAutomaticMatch(true) must follow it
                // so the flag ends true when a match exists.
                this.replaceSelection(first);
                this.setAutomaticMatch(true);
            } else {
                // showNoMatch also ends with the flag true, so the flag is true after refresh
                // either way; only the selection-empty hint differs.
                this.showNoMatch();
            }

            ContributionView listView = this.getView();
            if (listView != null) {
                List<Naliczenie> remaining = this.remainingNaliczenia;
                // Fewer than two matches leaves remaining null, so an empty list is passed instead.
                if (remaining == null) {
                    remaining = CollectionsKt.emptyList();
                }

                listView.showContributionList(remaining);
            }
        }
    }

    /**
     * Called from refresh and replaceSelection. It only clears the view's selection and leaves the
     * flag and the stored fields alone.
     */
    public void resetView() {
        ContributionView view = getView();
        if (view != null) {
            view.clearSelection();
        }
    }

    @Override
    public void attachView(@NotNull V view) {
        // The base attach runs first so that loadPairing finds the view when it turns on loading;
        // every attach starts a fresh fetch.
        super.attachView(view);
        loadPairing();
    }

    @Override
    public void matchCharges(@NotNull List<Naliczenie> naliczenia) {
        // Sends the chosen charges as the match for the current payment. With no session or club
        // it returns before showing loading. A payment with an id must already be loaded, or
        // Intrinsics.throwNpe throws a NullPointerException.
        UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
        if (userPrefs != null) {
            Klub club = userPrefs.getCurrentClub();
            if (club != null) {
                long clubId = club.getIdKlub();
                ContributionView view = getView();
                if (view != null) {
                    view.setLoading(true);
                }

                SkladkiApi api = getDataManager();
                UnmatchedPaymentResponse pairingResponse = this.pairingResponse;
                PlatnoscNiesparowana niesparowana;
                Long idPlatnoscNiesparowana;

                if (pairingResponse == null) {
                    idPlatnoscNiesparowana = null;
                } else {
                    niesparowana = pairingResponse.getNiesparowana();
                    idPlatnoscNiesparowana = niesparowana != null ? niesparowana.getId_platnosc_niesparowana() : null;
                }

                if (idPlatnoscNiesparowana == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                long paymentId = idPlatnoscNiesparowana.longValue();
                // charge ids joined without spaces, e.g. "1,2,3"
                String naliczenieString = StringsKt.replace(CollectionsKt.joinToString(naliczenia, ", ", "", "", -1, "...", NaliczenieIdFormatter.INSTANCE), " ", "", false);

                api.matchPaymentWithCharges(clubId, paymentId, naliczenieString, new RemoteCallback<ResultResponse>() {
                    // Unlike the other two calls, an error here does not switch to the empty
                    // state, so the current selection stays on screen.
                    @Override
                    public void onError(@NotNull Throwable throwable) {
                        ContributionView v = getView();
                        if (v != null) {
                            v.setLoading(false);
                        }
                        v = getView();
                        if (v != null) {
                            v.showGenericError();
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        ContributionView v = getView();
                        if (v != null) {
                            v.setLoading(false);
                        }
                        v = getView();
                        if (v != null) {
                            v.showSessionExpired();
                        }
                    }

                    // A not-ok answer shows the server's message as a toast; when the response
                    // itself is null, the toast gets null.
                    @Override
                    public void onSuccess(ResultResponse response) {
                        ContributionView v = getView();
                        if (v != null) {
                            v.setLoading(false);
                        }
                        if (response != null && response.isOk()) {
                            PairingPaymentsPresenter.this.loadPairing();
                        } else {
                            v = getView();
                            if (v != null) {
                                v.showToast(response != null ? response.getMessage() : null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the selection and shows the charge as added. The automatic-match flag ends false.
     */
    @Override
    public void replaceSelection(@NotNull Naliczenie naliczenie) {
        // addContribution already clears the flag, so the view receives setAutomaticMatch(false)
        // twice in a row.
        resetView();
        addContribution(naliczenie);
        setAutomaticMatch(false);
    }

    @Override
    public void removeNaliczenie(@NotNull Naliczenie naliczenie) {
        // Only the view is told; the automatic-match flag and the stored lists are unchanged.
        ContributionView view = getView();
        if (view != null) {
            view.showRemovedItem(naliczenie);
        }
    }

}
