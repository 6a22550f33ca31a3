package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.common.data.model.RemoteSms;
import app.zalrinix.pl.szybkieskadki.common.data.model.SmsRequest;

import c.a.b_2;
import c.a.g_2;

import i.z.a_2;
import i.z.f_2;
import i.z.i_2;
import i.z.k;
import i.z.o;
import i.z.s;

import java.util.List;

/**
 * Server endpoints for SMS records. Every call authenticates with the session token in the X-Token
 * header.
 */
public interface SmsApi {

  @k({"Accept:application/json", "Content-Type:application/json; charset=UTF-8"})
  @o("sms/update")
  b_2 updateSms(@i_2("X-Token") String token, @a_2 SmsRequest body);

  /**
   * The path carries the user id and the number of records requested.
   */
  @f_2("sms/{id}/{quantity}")
  @k({"Accept:application/json", "Content-Type:application/json; charset=UTF-8"})
  g_2<List<RemoteSms>> getSmsQuota(
      @i_2("X-Token") String token,
      @s("id") long user,
      @s("quantity") int quantity
  );
}
