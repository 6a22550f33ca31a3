/*
 * Stand-in server (see StubServer): message threads with families - the club's threads with unread counts (and
 * the charge of a fee thread), opening a thread (marks it read), creating a thread (returns its link), replying.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static stubs.server.Db.*;

final class Threads {
    private Threads() { }

    static void register(StubServer s) {
        Db db = s.db;
        // GET watki?id_klub -> {status, data: [MessageThread]} newest first
        s.route("GET", "watki", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return People.NO_CLUB;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.table("watki")) if (num(t, "id_klub") == clubId) out.add(thread(db, t, c.userId, false));
            out.sort(Comparator.comparing((JsonObject t) -> str(t, "updated_at")).reversed());
            return obj("status", "OK", "data", arr(out));
        });
        // GET watki/{id_klub}/{guid} -> {watek: MessageThread with wiadomosci}; the others' messages become read
        s.route("GET", "watki/(\\d+)/([^/]+)", c -> {
            JsonObject t = find(db, Long.parseLong(c.path[0]), c.path[1]);
            if (t == null || db.roleIn(c.userId, num(t, "id_klub")) == 0) return StubServer.Reply.error(404, "Nie znaleziono wątku");
            for (JsonObject m : list(t, "wiadomosci")) {
                if (!has(m, "czas_przeczytania") && num(m, "id_uzytkownik_autor") != c.userId) {
                    m.addProperty("czas_przeczytania", now());
                    m.addProperty("id_uzytkownik_przeczytal", c.userId);
                }
            }
            return obj("watek", thread(db, t, c.userId, true));
        });
        // POST watki {idClub, tresc, idZawodnik (player or guardian user id)} -> ActionResultResponse with the link
        s.route("POST", "watki", c -> {
            long clubId = num(c.body, "idClub"), to = num(c.body, "idZawodnik");
            String text = str(c.body, "tresc");
            if (db.roleIn(c.userId, clubId) == 0) return obj("success", false, "message", "Brak dostępu do tego klubu");
            if (text == null || text.trim().length() < 3) return obj("success", false, "message", "Wiadomość jest za krótka");
            JsonObject p = db.player(clubId, to);
            JsonObject recipient = p;
            if (p == null) {
                p = db.playerOfGuardian(clubId, to);
                recipient = p != null ? p.getAsJsonObject("opiekun") : null;
            }
            if (p == null) return obj("success", false, "message", "Nie znaleziono odbiorcy");
            String guid = "w" + UUID.randomUUID().toString().substring(0, 8);
            long id = db.nextId("watki", "id_watek");
            JsonArray messages = new JsonArray();
            messages.add(message(db, text, c.userId));
            db.tableArray("watki").add(obj("id_watek", id, "id_klub", clubId, "guid", guid, "typ", "5", "email", str(recipient, "email"),
                    "id_zawodnik", num(p, "id_uzytkownik"), "id_adresat", to, "id_uzytkownik_autor", c.userId,
                    "created_at", now(), "updated_at", now(), "wiadomosci", messages));
            return obj("success", true, "status", "OK", "message", "Wątek został utworzony", "link", c.baseUrl + "watek/" + guid);
        });
        // POST watki/odpowiedz {idClub, tresc, guidWatek} -> MessageResponse
        s.route("POST", "watki/odpowiedz", c -> {
            JsonObject t = find(db, num(c.body, "idClub"), str(c.body, "guidWatek"));
            String text = str(c.body, "tresc");
            if (t == null || db.roleIn(c.userId, num(t, "id_klub")) == 0) return obj("status", "ERROR", "message", "Nie znaleziono wątku");
            if (text == null || text.trim().length() < 3) return obj("status", "ERROR", "message", "Wiadomość jest za krótka");
            JsonObject m = message(db, text, c.userId);
            t.getAsJsonArray("wiadomosci").add(m);
            t.addProperty("updated_at", now());
            return obj("status", "OK", "message", "Wiadomość została wysłana", "wiadomosc", messageJson(db, t, m),
                    "link", c.baseUrl + "watek/" + str(t, "guid"));
        });
    }

    static JsonObject find(Db db, long clubId, String guid) {
        for (JsonObject t : db.table("watki")) if (num(t, "id_klub") == clubId && str(t, "guid").equals(guid)) return t;
        return null;
    }

    static JsonObject message(Db db, String text, long author) {
        long id = 0;
        for (JsonObject t : db.table("watki")) for (JsonObject m : list(t, "wiadomosci")) id = Math.max(id, num(m, "id_wiadomosc"));
        return obj("id_wiadomosc", id + 1, "tresc", text.trim(), "id_uzytkownik_autor", author, "created_at", now());
    }

    /** Message as the app reads it; margin marks the club's side (staff authors). */
    static JsonObject messageJson(Db db, JsonObject t, JsonObject m) {
        long author = num(m, "id_uzytkownik_autor");
        return obj("id_wiadomosc", num(m, "id_wiadomosc"), "id_watek", num(t, "id_watek"), "tresc", str(m, "tresc"),
                "czas_przeczytania", str(m, "czas_przeczytania"), "id_uzytkownik_autor", author, "uzytkownik_autor", db.personJson(author),
                "id_uzytkownik_przeczytal", has(m, "id_uzytkownik_przeczytal") ? num(m, "id_uzytkownik_przeczytal") : null,
                "created_at", str(m, "created_at"), "updated_at", str(m, "created_at"), "margin", db.staff(author) != null);
    }

    /** MessageThread as the app reads it. */
    static JsonObject thread(Db db, JsonObject t, long userId, boolean withMessages) {
        long clubId = num(t, "id_klub");
        int unread = 0;
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject m : list(t, "wiadomosci")) {
            if (!has(m, "czas_przeczytania") && num(m, "id_uzytkownik_autor") != userId) unread++;
            messages.add(messageJson(db, t, m));
        }
        JsonObject charge = has(t, "id_naliczenie") ? db.find("naliczenia", "id_naliczenie", num(t, "id_naliczenie")) : null;
        JsonObject[] g = has(t, "id_grupa") ? db.group(num(t, "id_grupa")) : null;
        JsonObject p = has(t, "id_zawodnik") ? db.player(clubId, num(t, "id_zawodnik")) : null;
        JsonObject chargeJson = charge != null ? db.charge(charge) : null;
        if (chargeJson != null) chargeJson.addProperty("kwota", str(charge, "kwota"));
        JsonObject o = obj("id_watek", num(t, "id_watek"), "id_klub", clubId, "email", str(t, "email"), "typ", str(t, "typ"),
                "id_naliczenie", charge != null ? num(charge, "id_naliczenie") : null, "naliczenie", chargeJson,
                "id_grupa", g != null ? num(g[0], "id_grupa") : null, "grupa", g != null ? db.groupJson(g, clubId, false) : null,
                "guid", str(t, "guid"), "id_zawodnik", p != null ? num(p, "id_uzytkownik") : null, "zawodnik", p != null ? db.zawodnik(p, 1) : null,
                "id_uzytkownik_autor", num(t, "id_uzytkownik_autor"), "created_at", str(t, "created_at"), "updated_at", str(t, "updated_at"),
                "nieprzeczytane", unread);
        if (withMessages) o.add("wiadomosci", arr(messages));
        return o;
    }
}
