/*
 * Retrofit declarations for the SMS endpoints: a POST that reports one message's status and a GET
 * that fetches a batch of pending messages for a club. Both send the session token in an X-Token
 * header and JSON headers.
 */
package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.common.data.model.PendingSms;
import app.zalrinix.pl.szybkieskadki.common.data.model.SmsRequest;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.List;

public interface SmsApi {

  /**
   * Returns Completable, so subscribers learn only whether the request succeeded or failed.
   */
  @Headers({"Accept:application/json", "Content-Type:application/json; charset=UTF-8"})
  @POST("sms/update")
  Completable updateSms(@Header("X-Token") String token, @Body SmsRequest body);

  /**
   * The path carries the club id and the number of records requested.
   */
  @GET("sms/{id}/{quantity}")
  @Headers({"Accept:application/json", "Content-Type:application/json; charset=UTF-8"})
  Maybe<List<PendingSms>> getSmsQuota(
      @Header("X-Token") String token,
      @Path("id") long clubId,
      @Path("quantity") int quantity
  );
}
