package app.zalrinix.pl.szybkieskadki.common.network;

import app.zalrinix.pl.szybkieskadki.user.User;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * People search for the user selector, through the RxJava 2 call adapter.
 */
public interface ListApi {

    /** The club's staff (group leaders) whose name, e-mail or phone contains the text. */
    @GET("uzytkownicy/prowadzacy")
    Single<List<User>> searchLeaders(@Query("nazwa") String nazwa, @Query("id_klub") long clubId);

    /** The club's players (members) whose name, identifier, e-mail or phone contains the text. */
    @GET("uzytkownicy/zawodnicy")
    Single<List<User>> searchPlayers(@Query("nazwa") String nazwa, @Query("id_klub") long clubId);
}
