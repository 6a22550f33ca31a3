/*
 * Backs the screen for editing an attendance sheet. It loads a training's attendance list, saves
 * the filled-in sheet, and sends declaration links to flagged extra attendees by email and SMS.
 * Each network method reads the current club from the session at call time, hands the request to
 * the data manager, and turns the callback into view calls, hiding the loading indicator before it
 * shows any outcome. loadAttendanceList drops results once the view is detached, while the save
 * callbacks rely only on getView null checks. SMS sending goes through the view, which must invoke
 * a callback before the sending service starts.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit;

import android.content.Context;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.Analytics;
import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceExtraPerson;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.Training;
import app.zalrinix.pl.szybkieskadki.common.data.model.UserInfo;
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.CreateTrainingRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.AttendanceListResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class TimeSheetEditPresenter<V extends TimeSheetEditView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * Shows the session-expired message only when the session is in logged-out mode. A missing
     * session or an unknown mode does nothing, the same as logged in.
     */
    public void handleLoginState() {
        UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
        Integer loggedInMode = null;
        if (userPrefs != null) {
            loggedInMode = userPrefs.getLoggedInModeType();
        }

        Links.LoginMode loginMode =  Links.LoginMode.LOGGED_IN_MODE_LOGGED_OUT;

        if (loggedInMode != null && loggedInMode == loginMode.getType()) {
            TimeSheetEditView view = this.getView();
            if (view != null) {
                view.showSessionExpired();
            }
        } else {
            loginMode = Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN;
            if (loggedInMode != null && loggedInMode == loginMode.getType()) {
                // A logged-in user needs no further handling here.
            }
        }
    }

    public void loadAttendanceList(long trainingId, long groupId, String data, long listId) {
        TimeSheetEditView view = this.getView();
        if (view != null) {
            view.showLoading(true);
        }

        UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();

        Klub clubData = userPrefs != null? userPrefs.getCurrentClub(): null;
        // With no session or club the id falls back to -1, and the request is still sent with that
        // id.
        this.getDataManager().fetchAttendanceList(clubData != null ? clubData.getIdKlub(): -1L, trainingId, groupId,data, listId, new RemoteCallback<AttendanceListResponse>() {
            @Override
            public void onSuccess(AttendanceListResponse response) {
                // Results that arrive after the view detaches are dropped entirely, including
                // hiding the loading indicator.
                if (checkViewAttached(TimeSheetEditPresenter.this)) {
                    TimeSheetEditView  view = TimeSheetEditPresenter.this.getView();
                    if (view != null) {
                        view.showLoading(false);
                    }

                    // A null response counts as a failure and shows the generic error toast.
                    if (response == null) {
                        view = TimeSheetEditPresenter.this.getView();
                        if (view != null) {
                            view.showToast(R.string.An_Error_occured_please_try_again_later);
                        }

                    } else {
                         view = TimeSheetEditPresenter.this.getView();
                        if (view != null) {
                            // The date, training and attendance list from the response go to the
                            // view as they are, without null checks.
                            view.showAttendanceList(response.getData(),response.getTrening(), response.getListaObecnosci());
                        }

                    }
                }
            }

            @Override
            public void onUnauthorized() {
                if (checkViewAttached(TimeSheetEditPresenter.this)) {
                    TimeSheetEditView  view = TimeSheetEditPresenter.this.getView();
                    if (view != null) {
                        view.showLoading(false);
                    }

                     view = TimeSheetEditPresenter.this.getView();
                    if (view != null) {
                        view.showSessionExpired();
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (checkViewAttached(TimeSheetEditPresenter.this)) {
                    TimeSheetEditView view = TimeSheetEditPresenter.this.getView();
                    if (view != null) {
                        view.showLoading(false);
                    }

                    view = TimeSheetEditPresenter.this.getView();
                    if (view != null) {
                        view.showError(throwable);
                    }

                }
            }
        });
    }

    /**
     * Only attendees flagged by getSendLink are contacted. Those with a non-empty email go to the
     * server in one batch, and those with a non-empty phone get an SMS once the user confirms. For
     * example, if A is flagged with only an email, B is flagged with only a phone, and C is
     * unflagged with both, the email list holds A's email, the phone list holds B's number, and C
     * gets nothing.
     */
    public void sendDeclarationSms(Context context, final List<AttendanceExtraPerson> dodatkoweOsoby, final Training trening) {

        UserPrefs  userPrefs = SkladkiSingleton.getInstance().getUserSession();

        Klub club = userPrefs != null?userPrefs.getCurrentClub(): null;
        if (club != null) {
            long clubId = club.getIdKlub();
            userPrefs = SkladkiSingleton.getInstance().getUserSession();

             // The club is read from the session twice. The id comes from the first read and the
             // name from the second, and without a club or a club name nothing is sent.
             club = userPrefs != null?userPrefs.getCurrentClub(): null;
            if (club != null) {
                 String clubName = club.getNazwa();
                if (clubName != null) {
                     // Only a getNabory value of exactly 1 sets the flag. The flag picks the SMS
                     // template and its link, and it is also sent with the email request.
                     boolean nabory = trening.getGroup().getNabory() == 1;
                    Collection<AttendanceExtraPerson> sendLinkPersons = new ArrayList<>();

                    Iterator<AttendanceExtraPerson> personIterator = dodatkoweOsoby.iterator();
                    while (personIterator.hasNext()) {
                        AttendanceExtraPerson person = personIterator.next();
                        if (person.getSendLink())  {
                            sendLinkPersons.add(person);
                        }
                    }

                    Collection<AttendanceExtraPerson> sendToEmail = new ArrayList<>();
                    personIterator = sendLinkPersons.iterator();

                    while (personIterator.hasNext()) {
                        AttendanceExtraPerson person = personIterator.next();

                        CharSequence email = person.getEmail();

                        boolean emailIsNullOrEmpty = email == null || email.length() == 0;

                        if (!emailIsNullOrEmpty)  {
                            sendToEmail.add(person);
                        }
                    }

                    ArrayList<String> sendToEmailData= new ArrayList<>();

                    for (AttendanceExtraPerson person: sendToEmail) {
                        String email = person.getEmail();
                        if( null == email  )  {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        sendToEmailData.add( email);
                    }

                    if (!sendToEmailData.isEmpty()) {
                        // The email outcome is ignored in all three callbacks, so a failure shows
                        // nothing. The SMS step runs right after this request is started, without
                        // waiting for it.
                        this.getDataManager().sendEmailsToList( sendToEmailData, clubId, nabory, new RemoteCallback<ResultResponse>() {
                            @Override
                            public void onSuccess(ResultResponse response) {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onUnauthorized() {
                            }
                        });
                    }

                    String declarationText;
                    if (!nabory) {
                        // Both templates take the club name and then a link, and the flag decides
                        // which link is used.
                        declarationText = context.getString( R.string.sms_declaration_template,clubName,  Links.INSTANCE.getDeclarationLink());
                    }else{
                        declarationText = context.getString( R.string.sms_declaration_nabory_template,clubName,  Links.INSTANCE.getGrafikLink());
                    }

                        personIterator = sendLinkPersons.iterator();
                        String phone;


                        Collection<AttendanceExtraPerson> sendToPhone  = new ArrayList<>();
                        // Collects flagged attendees with a non-empty phone, filtering the same
                        // way as the email list above.
                        do {
                            if (!personIterator.hasNext()) {

                                break;
                            }

                            AttendanceExtraPerson dodatkowaOs = personIterator.next();
                            phone = dodatkowaOs.getPhone();

                            boolean phoneIsNotNullOrEmpty = !(null == phone || phone.length() == 0);

                            if( phoneIsNotNullOrEmpty ) {
                                sendToPhone.add(dodatkowaOs);
                            }
                        } while( true);


                        ArrayList<String> phonesNumbers = new ArrayList<>();
                        for( AttendanceExtraPerson itm: sendToPhone ) {
                            phone = itm.getPhone();
                            if(  null == phone ) {
                                Intrinsics.throwNpe();
                                throw null;
                            }

                            phonesNumbers.add(phone);
                        }

                        // With no phone numbers no confirmation is asked. Otherwise the service
                        // starts only if the view invokes the callback, which captures the
                        // context, the text and the numbers.
                        if (!phonesNumbers.isEmpty()) {
                            TimeSheetEditView view = this.getView();
                            if (view != null) {

                                    view.confirmSmsSend(() ->{
                                        context.startService(SendOwnSmsService.Companion.createIntent(context, declarationText, phonesNumbers) );
                                        return Unit.INSTANCE;
                                    } );
                            }
                        }

                    }
                }
            }


    }

    /**
     * Builds the request from the training's group, using its instructors' ids and its players.
     * Here the club id falls back to 0, not -1 as in loadAttendanceList.
     */
    public void saveTrainingDetails( Training trening, List<AttendanceExtraPerson> dodatkoweOsoby, String data, long idLista, int hourstart,int minstart,int hourEnd,int minEnd,  String commentData) {

        TimeSheetEditView  view = this.getView();

        if (view != null) {
            view.showLoading(true);
        }

        UserPrefs   userPrefs = SkladkiSingleton.getInstance().getUserSession();

         Klub club = userPrefs != null? userPrefs.getCurrentClub(): null;
        long idKlub = club != null? club.getIdKlub(): 0L;

        long idGrupa = trening.getGroupId();
        long idTrening = trening.getTrainingId();
        Iterable<UserInfo> prowadzacy = trening.getGroup().getProwadzacy();
        // The list is sized to the instructors' count when prowadzacy is a Collection, and to 10
        // otherwise. It gets one id per instructor in order, with null ids included.
        Collection<Long> instruktorzyIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(prowadzacy, 10));
        Iterator<UserInfo> iterator = prowadzacy.iterator();

        while(iterator.hasNext()) {
            UserInfo instruktor = iterator.next();
            Long userId = instruktor.getUserId();
            instruktorzyIds.add(userId);
        }

        // The cast holds because instruktorzyIds was created as an ArrayList.
        List<Long> instruktorzyIName = (List<Long>) instruktorzyIds;
        List<Zawodnik> zawodnicyIName = trening.getGroup().getZawodnicy();

        String commentText;
        // A null comment is sent as an empty string.
        if(null != commentData ) {
            commentText = commentData;
        }else{
            commentText = "";
        }

        // The group and training ids come from the training, and the date, list id and times come
        // from the caller. dodatkoweOsoby is sent whole, flagged or not.
        CreateTrainingRequest createTrening = new CreateTrainingRequest(idKlub, idGrupa, idTrening, instruktorzyIName, zawodnicyIName, dodatkoweOsoby, idLista, hourstart, minstart, hourEnd, minEnd, data, commentText);
        this.getDataManager().submitTimesheet(createTrening, new RemoteCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                // Unlike loadAttendanceList, these callbacks do not check isViewAttached. The getView
                // null checks are the only guard.
                try {
                    boolean  success = false;
                    TimeSheetEditView  view = TimeSheetEditPresenter.this.getView();
                    if (view != null) {
                        view.showLoading(false);
                    }

                    // A null body shows the generic toast and returns before the analytics event
                    // is logged.
                    if (response == null) {
                        view = TimeSheetEditPresenter.this.getView();
                        if (view != null) {
                            view.showToast(R.string.An_Error_occured_please_try_again_later);
                        }
                        return;

                    } else {
                        // Reading the body can throw IOException, which the catch below treats as
                        // a failed save.
                        String body = response.string();
                        // The body must be a JSON object with a boolean "success". A non-JSON body
                        // or a missing key throws after loading was already hidden, and is shown
                        // as a failed save below.
                        JSONObject responseData = new JSONObject(body);
                        success = responseData.getBoolean("success");
                        // The message is optional, so it is null when absent and is passed to
                        // showSaveError that way.
                        String msg = responseData.has("message") ? responseData.getString("message"): null;

                        if (success) {
                             view = TimeSheetEditPresenter.this.getView();
                            if (view != null) {
                                view.showSaveSuccess();
                            }
                        } else {
                            view = TimeSheetEditPresenter.this.getView();
                            if (view != null) {
                                view.showSaveError(msg);
                            }
                        }

                    }
                    // Logged only after a body was read and parsed, with the parsed success flag.
                    Analytics.AnalyticsEvent.Companion.logEvent("attendance_list_save", success);
                }catch(org.json.JSONException | java.io.IOException unreadable) {
                    // A read or parse failure shows a save error with no message, and no analytics
                    // event is logged.
                    TimeSheetEditView view = TimeSheetEditPresenter.this.getView();
                    if (view != null) {
                        view.showSaveError(null);
                    }
                }catch(Throwable throwable) {
                    // Any other throwable, such as a runtime exception from a view call,
                    // propagates unchanged. rethrowUnchecked throws itself, so this outer throw is
                    // never reached.
                    throw rethrowUnchecked(throwable);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A transport error hides the loading indicator and then hands the throwable to
                // the view.
                TimeSheetEditView  view = TimeSheetEditPresenter.this.getView();
                if (view != null) {
                    view.showLoading(false);
                }

                 view = TimeSheetEditPresenter.this.getView();
                if (view != null) {
                    view.showError(throwable);
                }

            }

            @Override
            public void onUnauthorized() {
                // An unauthorized reply hides the loading indicator and then shows the
                // session-expired message.
                TimeSheetEditView  view = TimeSheetEditPresenter.this.getView();
                if (view != null) {
                    view.showLoading(false);
                }

                view = TimeSheetEditPresenter.this.getView();
                if (view != null) {
                    view.showSessionExpired();
                }

            }

            // Rethrows checked exceptions (e.g. from JSON parsing) without declaring them.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // Called as the operand of a throw, T is inferred as RuntimeException, so the cast
                // is unchecked and the original throwable leaves with its own type.
                throw (T) thrown;
            }
        });
    }

    public TimeSheetEditPresenter(SkladkiApi dataManager) {
        super(dataManager);
    }




    /**
     * Used only by loadAttendanceList's callbacks to drop results once the view has been detached.
     */
    private static final  boolean checkViewAttached(TimeSheetEditPresenter presenter) {
        return presenter.isViewAttached();
    }

}
