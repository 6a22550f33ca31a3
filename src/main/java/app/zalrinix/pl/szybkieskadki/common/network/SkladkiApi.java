/*
 * Wraps the Retrofit service interfaces in one lazily created, process-wide object. Most methods
 * build a request body from plain ids and values, then enqueue the call with the caller's
 * listener, so results arrive asynchronously through RemoteCallback or
 * RemoteCallbackWithErrorCode. The two search methods instead return RxJava Singles, and
 * downloadFile returns an unstarted Call. The instance is created on the first
 * getInstance(context) through InstanceHolder's double-checked lock and kept until clear() or
 * setInstance replaces it. insertTestSms works apart from the server: it builds random SMS rows
 * and writes them to the local database through SmsInsertMapper and SmsInsertObserver.
 */
package app.zalrinix.pl.szybkieskadki.common.network;

import android.content.Context;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginRequest;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;
import app.zalrinix.pl.szybkieskadki.common.data.model.TrainerRoles;
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel;
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.CreateMessagesThreadBody;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.CreateTrainingRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.MatchPaymentWithChargesBody;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.ReplyMessageBody;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.SendDeclarationRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.SendIdRemindRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.TrainingDeleteRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.UnmatchedParkingBody;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.UpdateDataWaznosciBadaniaLekarskiegoRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.UpdateSizeRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.UpdateZawodnikInformacjeRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.WalletBody;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ActionResultResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.AttendanceListResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.DataListResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.MessageResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.NaliczeniaResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.PlayerPreviewResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.RozmiaryKoszulekResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ThreadResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.TimesheetListResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.UnmatchedPaymentResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ZalegleSkladkiResponse;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.user.User;

import io.reactivex.Observable;
import io.reactivex.Single;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

/**
 * Facade for network calls.
 */
public final class SkladkiApi {

    /**
     * Volatile, so a thread that reads it outside the lock in InstanceHolder.getInstance sees a
     * fully constructed object once another thread has published it.
     */
    private static volatile SkladkiApi instance;
    /**
     * Service behind every callback-style method below.
     */
    private final ApiService api;
    /**
     * Separate service created from the factory's Retrofit; only the two search methods use it,
     * and they return Singles instead of taking a callback.
     */
    private final ListApi listApi;

    /**
     * Companion object exposing `getInstance(ctx)`.
     */
    public static final InstanceHolder Companion = new InstanceHolder();

    /**
     * The context is used only when no instance exists yet, so a later call with another context
     * still gets the first instance.
     */
    public static SkladkiApi getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Private, so instances come only from InstanceHolder; both services are built through
     * RetrofitClientFactory.INSTANCE with the context given on first creation.
     */
    private SkladkiApi(Context context) {
        RetrofitClientFactory factory = RetrofitClientFactory.INSTANCE;
        this.api = factory.getApiService(context);
        this.listApi = factory.getRetrofit(context).create(ListApi.class);
    }

    // Getter/setter for the singleton instance
    public static SkladkiApi getInstance() {
        // Returns the stored instance without creating one, so it is null before the first
        // getInstance(context) call and after clear().
        return instance;
    }

    public static void setInstance(SkladkiApi value) {
        // Public, so any caller can replace or null the shared instance; the next
        // getInstance(context) builds a new one only if the stored value is null.
        instance = value;
    }

    public void updateMedicalExamValidity(long clubId,
                                          long playerId,
                                          String validityDate,
                                          RemoteCallback<ResultResponse> listener) {
        // The date string goes into the request unchanged; no parsing or formatting happens here.
        api.updateExaminationExpiry(new UpdateDataWaznosciBadaniaLekarskiegoRequest(clubId, playerId, validityDate))
                .enqueue(listener);
    }

    public void parkUnmatchedPayment(long clubId,
                                     long unmatchedPaymentId,
                                     boolean parked,
                                     RemoteCallback<ResultResponse> listener) {
        // The flag is sent as an int: true becomes 1 and false becomes 0.
        api.parkUnmatchedPayment(new UnmatchedParkingBody(clubId, unmatchedPaymentId, parked ? 1 : 0))
                .enqueue(listener);
    }

    public void updateShirtSize(long clubId,
                                long playerId,
                                String size,
                                RemoteCallback<ResultResponse> listener) {
        api.updatePlayerSize(new UpdateSizeRequest(clubId, playerId, size))
                .enqueue(listener);
    }

    public void addWalletTransaction(long clubId,
                                     long playerId,
                                     Float amount,
                                     String opis,
                                     String wplacajacy,
                                     RemoteCallback<ResultResponse> listener) {
        // A new entry has no wallet entry id yet; updateWalletTransaction below sends the id of
        // the entry it changes.
        api.updateWallet(new WalletBody(null, clubId, playerId, amount, opis, wplacajacy))
                .enqueue(listener);
    }

    public void updateWalletTransaction(long walletEntryId,
                                        long clubId,
                                        long playerId,
                                        Float amount,
                                        String opis,
                                        String wplacajacy,
                                        RemoteCallback<ResultResponse> listener) {
        api.updateWallet(new WalletBody(walletEntryId, clubId, playerId, amount, opis, wplacajacy))
                .enqueue(listener);
    }

    public void updatePlayerInformation(long clubId,
                                        long playerId,
                                        String description,
                                        RemoteCallback<ResultResponse> listener) {
        api.updatePlayerDescription(new UpdateZawodnikInformacjeRequest(clubId, playerId, description))
                .enqueue(listener);
    }

    public void sendEmail(String mail,
                          long clubId,
                          RemoteCallback<ResultResponse> listener) {
        // Single-address variant: the mail field is set, the list is null and the archived flag is
        // 0; sendEmailsToList below uses the same endpoint with the opposite fields set.
        api.sendDeclaration(new SendDeclarationRequest(clubId, mail, null, 0))
                .enqueue(listener);
    }

    public void sendEmailsToList(List<String> mails,
                                 long clubId,
                                 boolean includeArchived,
                                 RemoteCallback<ResultResponse> listener) {
        // The list takes the place of the single address, which is null; includeArchived maps to 1
        // or 0, e.g. true gives 1.
        api.sendDeclaration(new SendDeclarationRequest(clubId, null, mails, includeArchived ? 1 : 0))
                .enqueue(listener);
    }

    public void sendEmailToPlayer(long clubId,
                                  long playerId,
                                  String mail,
                                  RemoteCallback<ResultResponse> listener) {
        api.sendIdRemind(new SendIdRemindRequest(clubId, playerId, mail))
                .enqueue(listener);
    }

    public void sendThreadMessage(long clubId,
                                  String message,
                                  String guidWatek,
                                  RemoteCallback<MessageResponse> listener) {
        api.replyToMessage(new ReplyMessageBody(clubId, message, guidWatek))
                .enqueue(listener);
    }

    public Single<List<User>> searchLeaders(String nazwa, long clubId) {
        // Returned as a Single rather than enqueued, so the caller picks the schedulers and
        // subscribes to get the list; no listener is involved.
        return listApi.searchLeaders(nazwa, clubId);
    }

    public Single<List<User>> searchPlayers(String nazwa, long clubId) {
        return listApi.searchPlayers(nazwa, clubId);
    }

    public void submitTimesheet(CreateTrainingRequest timeSheetRequest,
                                RemoteCallback<ResponseBody> listener) {
        // Typed as ResponseBody, so a successful reply reaches onSuccess as the raw, unparsed
        // body.
        api.saveTimesheet(timeSheetRequest)
                .enqueue(listener);
    }

    public void createThread(long clubId,
                             String message,
                             long userId,
                             RemoteCallback<ActionResultResponse> listener) {
        api.createMessage(new CreateMessagesThreadBody(clubId, message, userId))
                .enqueue(listener);
    }

    public void deleteTimesheet(TrainingDeleteRequest request,
                                RemoteCallback<ResponseBody> listener) {
        api.deleteTimesheet(request).enqueue(listener);
    }

    public void settleWalletEntry(long clubId,
                                  long walletEntryId,
                                  RemoteCallback<ResultResponse> listener) {
        // Only the entry and club ids are set; the player, amount and text fields are left null.
        api.deleteWallet(new WalletBody(walletEntryId, clubId, null, null, null, null))
                .enqueue(listener);
    }

    public retrofit2.Call<ResponseBody> downloadFile(String link) {
        // Returns the Call without enqueuing it, so nothing is fetched until the caller executes
        // or enqueues it, and the caller handles the response itself.
        return api.downloadFile(link);
    }

    /**
     * Stores 100 randomly generated test SMS entries for the current club and user.
     */
    public void insertTestSms(Function1<? super Integer, Unit> onDone) {
        // Reads the session through SkladkiSingleton; a missing session, user or club leaves the
        // matching id null.
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        Long userId = null;
        if (session != null) {
            LoginResponse currentUser = session.getCurrentUser();
            if (currentUser != null) {
                userId = currentUser.getUserId();
            }
        }

        Long clubId = null;
        // The session is fetched again for the club id, with the same null checks at each step.
        session = SkladkiSingleton.getInstance().getUserSession();
        if (session != null) {
            Klub currentClub = session.getCurrentClub();
            if (currentClub != null) {
                clubId = currentClub.getIdKlub();
            }
        }

        // Both ids are required; if either is missing, no rows are built and onDone gets 0 at once
        // on the calling thread.
        if (userId != null && clubId != null) {
            Random random = new Random();
            List<String> messages = kotlin.collections.CollectionsKt.listOf(
                    "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged",
                    "Lorem Ipsum is simply dummy text of the printing and typesetting industry.",
                    "Szybkie Składki przypominają o twojej zaległej płatności w wysokości 100zł!"
            );
            List<String> numbers = kotlin.collections.CollectionsKt.listOf(
                    "500000001",
                    "500000002",
                    "500000003",
                    "500000004",
                    "500000005"
            );

            // The list is collected first so that SmsInsertObserver can report its size after the
            // writes.
            ArrayList<Sms> smsList = new ArrayList<>();
            // Builds exactly 100 rows, each picking a message, a number and a status independently
            // at random, e.g. nextInt(3) picks one of the three messages.
            for (int i = 1; i <= 100; ++i) {
                String message = messages.get(random.nextInt(messages.size()));
                String number = numbers.get(random.nextInt(numbers.size()));
                // Any SmsAppStatus constant can be chosen, each with equal chance.
                SmsAppStatus status = SmsAppStatus.values()[random.nextInt(SmsAppStatus.values().length)];

                // Each row gets a fresh random UUID string as its first value, so rows from
                // repeated runs have distinct ids.
                smsList.add(
                        new Sms(java.util.UUID.randomUUID().toString(), 0L, clubId, message, number, userId, status, new java.util.Date(), 0, new java.util.Date())
                );
            }

            // flatMapCompletable runs the database write for every row and completes only after
            // all of them finish; the first failure ends the stream with an error. The work runs
            // on the io scheduler and the observer is called on the main thread, so onDone
            // receives 100 on success or 0 on failure there.
            Observable.fromIterable(smsList)
                    .flatMapCompletable(SmsInsertMapper.INSTANCE)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new SmsInsertObserver(onDone, smsList));
        } else {
            onDone.invoke(0);
        }
    }

    public void fetchClubs(RemoteCallback<List<Klub>> listener) {
        api.getClubs().enqueue(listener);
    }

    public void fetchThreads(long clubId,
                             RemoteCallback<DataListResponse<MessageThread>> listener) {
        api.getMessageList(clubId).enqueue(listener);
    }

    public void fetchThread(long clubId,
                            String threadGuid,
                            RemoteCallback<ThreadResponse> listener) {
        api.openMessageThread(clubId, threadGuid).enqueue(listener);
    }

    public void fetchDues(long userId,
                          long clubId,
                          RemoteCallback<NaliczeniaResponse> listener) {
        // The user id comes before the club id, in the same order getCharges takes them.
        api.getCharges(userId, clubId).enqueue(listener);
    }

    public void fetchUnmatchedPayment(long clubId,
                                      RemoteCallback<UnmatchedPaymentResponse> listener) {
        api.getUnmatchedPayment(clubId).enqueue(listener);
    }

    public void fetchPlayerPreview(long clubId,
                                   long playerId,
                                   RemoteCallback<PlayerPreviewResponse> listener) {
        api.getPlayerPreview(clubId, playerId).enqueue(listener);
    }

    public void fetchAttendanceList(long clubId,
                                    long trainingId,
                                    long groupId,
                                    String data,
                                    long listId,
                                    RemoteCallback<AttendanceListResponse> listener) {
        api.getAttendanceList(clubId, trainingId, groupId, data, listId)
                .enqueue(listener);
    }

    public void fetchPlayers(long clubId,
                             long disciplineId,
                             long yearGroupId,
                             long groupId,
                             Integer birthYear,
                             RemoteCallback<List<Zawodnik>> listener) {
        // birthYear is a boxed Integer, so a null value is passed on to getPlayersByGroup
        // unchanged.
        api.getPlayersByGroup(clubId, disciplineId, yearGroupId, groupId, birthYear)
                .enqueue(listener);
    }

    public void fetchShirtSizes(long clubId,
                                List<Long> zawodnicy,
                                RemoteCallback<RozmiaryKoszulekResponse> listener) {
        // Serializes the ids into a JSON array string, e.g. ids 3 and 7 become "[3,7]" and an
        // empty list becomes "[]"; a null element throws while the loop unboxes it.
        JSONArray jsonZawodnicy = new JSONArray();
        for (long id : zawodnicy) {
            jsonZawodnicy.put(id);
        }
        api.getShirtSizes(clubId, jsonZawodnicy.toString())
                .enqueue(listener);
    }

    public void fetchTimesheets(long clubId,
                                long userId,
                                String data,
                                RemoteCallback<TimesheetListResponse> listener) {
        // The three middle arguments are fixed at 0, so only the club, user and date vary between
        // calls.
        api.getTrainings(clubId, userId, 0L, 0L, 0L, data)
                .enqueue(listener);
    }

    public void fetchNewMessages(long clubId,
                                 RemoteCallback<DataListResponse<Object>> listener) {
        api.getNewMessages(clubId).enqueue(listener);
    }

    public void fetchVersion(RemoteCallbackWithErrorCode<ResponseBody> listener) {
        // Takes RemoteCallbackWithErrorCode, as login does, so the listener receives the HTTP
        // status with each error; the other callback-style calls here use RemoteCallback.
        api.getVersion().enqueue(listener);
    }

    public void fetchWallet(long clubId,
                            long playerId,
                            RemoteCallback<DataListResponse<UzytkownikPortfel>> listener) {
        api.getPlayerWallet(clubId, playerId).enqueue(listener);
    }

    public void fetchUserWallet(long userId,
                                RemoteCallback<DataListResponse<UzytkownikPortfel>> listener) {
        // Looks up the wallet by user id alone, with no club id, unlike fetchWallet above.
        api.getTrainerWallet(userId).enqueue(listener);
    }

    public void fetchWorkers(long clubId,
                             RemoteCallback<List<Zawodnik>> listener) {
        api.getWorkers(clubId).enqueue(listener);
    }

    public void fetchWorkersCount(long clubId,
                                  RemoteCallback<TrainerRoles> listener) {
        api.getWorkersCount(clubId).enqueue(listener);
    }

    public void fetchOverdueFees(long clubId,
                                 long playerId,
                                 RemoteCallback<ZalegleSkladkiResponse> listener) {
        api.getOverdueContributions(clubId, playerId)
                .enqueue(listener);
    }

    public void login(LoginRequest loginRequest,
                      RemoteCallbackWithErrorCode<LoginResponse> listener) {
        // Errors reach the listener with their HTTP code, so a caller can tell a rejected login,
        // with a server code, from a transport failure, which carries -1.
        api.login(loginRequest).enqueue(listener);
    }

    public void matchPaymentWithCharges(long clubId,
                                        long unmatchedPaymentId,
                                        String ids_naliczenia,
                                        RemoteCallback<ResultResponse> listener) {
        // ids_naliczenia is passed as one string rather than a list, so its format is whatever the
        // caller builds.
        api.confirmMatching(new MatchPaymentWithChargesBody(clubId, unmatchedPaymentId, ids_naliczenia))
                .enqueue(listener);
    }

    /**
     * Its constructor is private, so the shared Companion is the only holder, and its monitor
     * guards creation of the instance.
     */
    public static final class InstanceHolder {

        private InstanceHolder() { }

        public final SkladkiApi getInstance(Context ctx) {
            // Double-checked locking: the unlocked read skips the lock once an instance exists.
            // The second read inside the lock stops two threads that both saw null from each
            // building one, e.g. the second thread to enter finds the first thread's instance and
            // returns it.
            SkladkiApi current = SkladkiApi.getInstance();
            if (current == null) {
                synchronized (this) {
                    current = SkladkiApi.getInstance();
                    if (current == null) {
                        current = new SkladkiApi(ctx);
                        SkladkiApi.setInstance(current);
                    }
                }
            }
            return current;
        }

        public final void clear() {
            // Drops the shared instance; the next getInstance(context) builds a new one with that
            // context, while references held elsewhere keep the old one.
            SkladkiApi.setInstance(null);
        }
    }
}
