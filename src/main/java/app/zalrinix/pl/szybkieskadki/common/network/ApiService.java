/*
 * Retrofit interface in which each method returns an unexecuted Call that the caller runs with
 * execute or enqueue. No path has a leading slash, so each resolves under the base URL's /api/
 * segment. Most GET calls pass the club as an id_klub query value; the new-messages and
 * single-thread calls put it in the path instead. Responses typed as ResponseBody are left
 * unparsed, and the rest go through the converter the Retrofit instance was built with.
 */
package app.zalrinix.pl.szybkieskadki.common.network;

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

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The server's REST endpoints, relative to the base URL (which ends in "/api/"). AuthInterceptor
 * adds the X-Token header to every call except the login.
 */
public interface ApiService {

    /**
     * The body is a LoginRequest; per the interface comment, this is the one call sent without the
     * X-Token header.
     */
    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest body);

    @GET("kluby")
    Call<List<Klub>> getClubs();

    /**
     * Left as a raw ResponseBody, so no converter model is needed for it.
     */
    @GET("wersja")
    Call<ResponseBody> getVersion();

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String link);

    /**
     * The club id goes into the path, and the body is a generic DataListResponse whose items are
     * untyped Objects.
     */
    @GET("kluby/{id_klub}/wiadomosci/nowe")
    Call<DataListResponse<Object>> getNewMessages(@Path("id_klub") long clubId);

    /**
     * All ids are primitive longs, so each is always sent. Retrofit leaves a null data string out
     * of the query.
     */
    @GET("treningi")
    Call<TimesheetListResponse> getTrainings(@Query("id_klub") long clubId,
                                             @Query("id_uzytkownik") long userId,
                                             @Query("id_dyscyplina") long disciplineId,
                                             @Query("id_rocznik") long yearGroupId,
                                             @Query("id_grupa") long groupId,
                                             @Query("data") String data);

    @GET("listy-obecnosci")
    Call<AttendanceListResponse> getAttendanceList(@Query("id_klub") long clubId,
                                                   @Query("id_trening") long trainingId,
                                                   @Query("id_grupa") long groupId,
                                                   @Query("data") String data,
                                                   @Query("id_lista") long listId);

    /**
     * Save and delete both return raw bodies; the POST bodies are serialized by the converter.
     */
    @POST("listy-obecnosci")
    Call<ResponseBody> saveTimesheet(@Body CreateTrainingRequest body);

    @POST("listy-obecnosci/usun")
    Call<ResponseBody> deleteTimesheet(@Body TrainingDeleteRequest body);

    /**
     * The players travel as one string in the zawodnicy query value; any joining of several ids
     * into it happens before this call.
     */
    @GET("rozmiary-koszulek")
    Call<RozmiaryKoszulekResponse> getShirtSizes(@Query("id_klub") long clubId,
                                                 @Query("zawodnicy") String ids);

    @POST("zawodnicy/rozmiar-koszulki")
    Call<ResultResponse> updatePlayerSize(@Body UpdateSizeRequest body);

    @GET("zawodnik")
    Call<PlayerPreviewResponse> getPlayerPreview(@Query("id_klub") long clubId,
                                                 @Query("id_zawodnik") long playerId);

    @POST("zawodnicy/informacje")
    Call<ResultResponse> updatePlayerDescription(@Body UpdateZawodnikInformacjeRequest body);

    @POST("zawodnicy/badania")
    Call<ResultResponse> updateExaminationExpiry(@Body UpdateDataWaznosciBadaniaLekarskiegoRequest body);

    @GET("zawodnicy/zalegle-skladki")
    Call<ZalegleSkladkiResponse> getOverdueContributions(@Query("id_klub") long clubId,
                                                         @Query("id_zawodnik") long playerId);

    /**
     * birthYear is a nullable Integer. Retrofit drops a null query value, so passing null omits
     * rok_urodzenia from the URL.
     */
    @GET("zawodnicy")
    Call<List<Zawodnik>> getPlayersByGroup(@Query("id_klub") long clubId,
                                           @Query("id_dyscyplina") long disciplineId,
                                           @Query("id_rocznik") long yearGroupId,
                                           @Query("id_grupa") long groupId,
                                           @Query("rok_urodzenia") Integer birthYear);

    @GET("pracownicy")
    Call<List<Zawodnik>> getWorkers(@Query("id_klub") long clubId);

    /**
     * Same id_klub as pracownicy, but a separate path that returns a TrainerRoles object instead
     * of a list.
     */
    @GET("pracownicy/liczba")
    Call<TrainerRoles> getWorkersCount(@Query("id_klub") long clubId);

    @POST("deklaracje/wyslij")
    Call<ResultResponse> sendDeclaration(@Body SendDeclarationRequest body);

    @POST("identyfikator/przypomnij")
    Call<ResultResponse> sendIdRemind(@Body SendIdRemindRequest body);

    /**
     * The two wallet reads differ in key: a player is looked up with the club, a trainer by user
     * id alone.
     */
    @GET("portfel/zawodnik")
    Call<DataListResponse<UzytkownikPortfel>> getPlayerWallet(@Query("id_klub") long clubId,
                                                              @Query("id_zawodnik") long playerId);

    @GET("portfel/trener")
    Call<DataListResponse<UzytkownikPortfel>> getTrainerWallet(@Query("id_uzytkownik") long userId);

    /**
     * Both wallet writes take the same WalletBody; only the path, portfel or portfel/rozlicz,
     * differs.
     */
    @POST("portfel")
    Call<ResultResponse> updateWallet(@Body WalletBody body);

    @POST("portfel/rozlicz")
    Call<ResultResponse> deleteWallet(@Body WalletBody body);

    /**
     * Unmatched payments are read per club; parkuj and paruj post different body types.
     */
    @GET("platnosci/niesparowane")
    Call<UnmatchedPaymentResponse> getUnmatchedPayment(@Query("id_klub") long clubId);

    @POST("platnosci/parkuj")
    Call<ResultResponse> parkUnmatchedPayment(@Body UnmatchedParkingBody body);

    @POST("platnosci/paruj")
    Call<ResultResponse> confirmMatching(@Body MatchPaymentWithChargesBody body);

    /**
     * The query values are named, so the user-then-club parameter order only changes their order
     * in the query string.
     */
    @GET("naliczenia")
    Call<NaliczeniaResponse> getCharges(@Query("id_uzytkownik") long userId,
                                        @Query("id_klub") long clubId);

    @GET("watki")
    Call<DataListResponse<MessageThread>> getMessageList(@Query("id_klub") long clubId);

    /**
     * Both the club id and the thread guid are path segments; Retrofit URL-encodes the guid as a
     * path value.
     */
    @GET("watki/{id_klub}/{guid}")
    Call<ThreadResponse> openMessageThread(@Path("id_klub") long clubId,
                                           @Path("guid") String threadGuid);

    /**
     * New threads answer with ActionResultResponse, and replies with MessageResponse.
     */
    @POST("watki")
    Call<ActionResultResponse> createMessage(@Body CreateMessagesThreadBody body);

    @POST("watki/odpowiedz")
    Call<MessageResponse> replyToMessage(@Body ReplyMessageBody body);
}
