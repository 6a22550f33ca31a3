/*
 * Stand-in server (see StubServer): SmsApi - the club's pending SMS messages for the automatic SMS service
 * (GET sms/{club}/{quantity}, each message given out once) and their delivery statuses (POST sms/update, recorded in
 * "sms_statusy" and on the message, so a test can read them back). The token comes in the X-Token header.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Db.*;

final class SmsQueue {
    private SmsQueue() { }

    static void register(StubServer s) {
        Db db = s.db;
        // GET sms/{id_klub}/{quantity} -> [PendingSms] up to quantity messages not given out yet
        s.route("GET", "sms/(\\d+)/(\\d+)", c -> {
            long clubId = Long.parseLong(c.path[0]);
            int quantity = Integer.parseInt(c.path[1]);
            if (db.roleIn(c.userId, clubId) == 0) return People.NO_CLUB;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : db.table("sms_oczekujace")) {
                if (out.size() >= quantity) break;
                if (num(m, "id_klub") != clubId || bool(m, "wydany")) continue;
                m.addProperty("wydany", true);
                out.add(obj("id_sms", num(m, "id_sms"), "id_klub", clubId, "tresc", str(m, "tresc"), "telefon", str(m, "telefon"),
                        "data_wyslania", str(m, "data_wyslania")));
            }
            return arr(out);
        });
        // POST sms/update {items: [{id_sms, status, data_wyslania}]}
        s.route("POST", "sms/update", c -> {
            List<JsonObject> items = list(c.body, "items");
            if (items.isEmpty()) return StubServer.Reply.error(400, "Brak pozycji");
            for (JsonObject i : items) {
                JsonObject m = db.find("sms_oczekujace", "id_sms", num(i, "id_sms"));
                if (m == null || db.roleIn(c.userId, num(m, "id_klub")) == 0) return StubServer.Reply.error(404, "Nie znaleziono SMS " + num(i, "id_sms"));
                m.addProperty("status", str(i, "status"));
                db.tableArray("sms_statusy").add(obj("id_sms", num(i, "id_sms"), "status", str(i, "status"),
                        "data_wyslania", str(i, "data_wyslania"), "id_uzytkownik", c.userId, "zapisano", now()));
            }
            return obj("success", true, "zapisane", items.size());
        });
    }
}
