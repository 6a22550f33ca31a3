/*
 * Stand-in server (see StubServer): trainings by club, user and date (with the free-day flag), the attendance list
 * of a training, saving a list (creates the training and the list when new), deleting lists, players' shirt sizes.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.server.Db.*;

final class Trainings {
    private Trainings() { }

    static void register(StubServer s) {
        Db db = s.db;
        // GET treningi?id_klub&id_uzytkownik&id_dyscyplina&id_rocznik&id_grupa&data ("0" = any date)
        s.route("GET", "treningi", c -> {
            long clubId = c.q("id_klub"), userId = c.q("id_uzytkownik") != 0 ? c.q("id_uzytkownik") : c.userId;
            String date = c.qs("data");
            boolean anyDate = date == null || date.equals("0") || date.isEmpty();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject[] g : db.groupsOf(userId, clubId)) {
                if (c.q("id_dyscyplina") != 0 && num(g[1], "id_dyscyplina") != c.q("id_dyscyplina")) continue;
                if (c.q("id_rocznik") != 0 && (g[2] == null || num(g[2], "idGrupa") != c.q("id_rocznik"))) continue;
                if (c.q("id_grupa") != 0 && num(g[0], "id_grupa") != c.q("id_grupa")) continue;
                for (JsonObject t : db.table("treningi")) {
                    if (num(t, "id_grupa") == num(g[0], "id_grupa") && (anyDate || date.equals(str(t, "data")))) {
                        out.add(training(db, t, g, clubId, false));
                    }
                }
            }
            out.sort(Comparator.comparing((JsonObject t) -> str(t, "data")).thenComparing(t -> str(t, "czas_start")));
            boolean free = false;
            for (JsonElement d : db.club(clubId) != null ? db.club(clubId).getAsJsonArray("dni_wolne") : new JsonArray()) {
                free |= !anyDate && d.getAsString().equals(date);
            }
            return obj("treningi", arr(out), "dzien_wolny", free);
        });
        // GET listy-obecnosci?id_klub&id_trening&id_grupa&data&id_lista -> AttendanceListResponse
        s.route("GET", "listy-obecnosci", c -> {
            long clubId = c.q("id_klub");
            JsonObject t = db.find("treningi", "id_trening", c.q("id_trening"));
            JsonObject[] g = db.group(t != null ? num(t, "id_grupa") : c.q("id_grupa"));
            if (g == null || num(g[3], "id_klub") != clubId) return StubServer.Reply.error(404, "Nie ma takiej grupy w klubie");
            String date = t != null ? str(t, "data") : c.qs("data");
            if (t == null) t = obj("id_trening", 0, "id_grupa", num(g[0], "id_grupa"), "data", date);
            JsonObject list = c.q("id_lista") != 0 ? db.find("listy_obecnosci", "id_lista_obecnosci", c.q("id_lista")) : null;
            if (list == null) list = firstList(db, num(t, "id_trening"));
            JsonObject r = obj("trening", training(db, t, g, clubId, true), "data", date, "idLista", list != null ? num(list, "id_lista_obecnosci") : 0);
            if (list != null) r.add("listaObecnosci", listJson(list));
            return r;
        });
        // POST listy-obecnosci (CreateTrainingRequest) -> {"success", "message"}
        s.route("POST", "listy-obecnosci", c -> {
            JsonObject b = c.body;
            long clubId = num(b, "id_klub");
            JsonObject[] g = db.group(num(b, "id_grupa"));
            if (g == null || num(g[3], "id_klub") != clubId) return result(false, "Nie ma takiej grupy w klubie");
            if (db.roleIn(c.userId, clubId) == 0) return result(false, "Brak uprawnień do tego klubu");
            String date = str(b, "data");
            LocalDate.parse(date);
            String from = String.format("%02d:%02d", num(b, "czas_od_hr"), num(b, "czas_od_min"));
            String to = String.format("%02d:%02d", num(b, "czas_do_hr"), num(b, "czas_do_min"));
            if (from.compareTo(to) >= 0) return result(false, "Godzina zakończenia musi być późniejsza niż rozpoczęcia");
            JsonObject t = db.find("treningi", "id_trening", num(b, "id_trening"));
            if (t == null) {
                t = obj("id_trening", db.nextId("treningi", "id_trening"), "id_grupa", num(g[0], "id_grupa"), "data", date,
                        "czas_start", from + ":00", "czas_koniec", to + ":00");
                db.tableArray("treningi").add(t);
            }
            JsonObject list = num(b, "id_lista") != 0 ? db.find("listy_obecnosci", "id_lista_obecnosci", num(b, "id_lista")) : firstList(db, num(t, "id_trening"));
            if (list != null && bool(list, "zablokowana")) return result(false, "Lista jest zablokowana i nie można jej zmienić");
            if (list == null) {
                list = obj("id_lista_obecnosci", db.nextId("listy_obecnosci", "id_lista_obecnosci"), "id_trening", num(t, "id_trening"),
                        "anulowana", 0, "zablokowana", false, "dodatkoweOsoby", new JsonArray());
                db.tableArray("listy_obecnosci").add(list);
            }
            list.addProperty("data", date);
            list.addProperty("czas_od", from);
            list.addProperty("czas_do", to);
            list.addProperty("opis", str(b, "opis"));
            JsonArray players = new JsonArray();
            for (JsonObject z : list(b, "zawodnicy")) {
                if (db.player(clubId, num(z, "id_uzytkownik")) == null) continue;
                int status = (int) (has(z, "statusObecnosc") ? num(z, "statusObecnosc") : num(z, "status"));
                players.add(obj("id_uzytkownik", db.player(clubId, num(z, "id_uzytkownik")).get("id_uzytkownik"), "statusObecnosc", status));
            }
            list.add("zawodnicy", players);
            JsonArray leaders = new JsonArray();
            for (long id : ids(b, "prowadzacy")) if (db.roleIn(id, clubId) > 0) leaders.add(id);
            list.add("prowadzacy", leaders);
            JsonArray extra = list.getAsJsonArray("dodatkoweOsoby");
            for (JsonObject p : list(b, "dodatkowe_osoby")) {
                JsonObject person = obj("imie", str(p, "imie"), "nazwisko", str(p, "nazwisko"), "email", str(p, "email"), "telefon", str(p, "telefon"));
                if (!extra.contains(person)) extra.add(person);
            }
            return obj("success", true, "message", "Lista obecności została zapisana", "id_trening", num(t, "id_trening"),
                    "id_lista", num(list, "id_lista_obecnosci"));
        });
        // POST listy-obecnosci/usun {items: [list ids]}
        s.route("POST", "listy-obecnosci/usun", c -> {
            List<Long> wanted = ids(c.body, "items");
            JsonArray lists = db.tableArray("listy_obecnosci");
            int removed = 0;
            for (int i = lists.size() - 1; i >= 0; i--) {
                JsonObject l = lists.get(i).getAsJsonObject();
                JsonObject t = db.find("treningi", "id_trening", num(l, "id_trening"));
                JsonObject[] g = t != null ? db.group(num(t, "id_grupa")) : null;
                if (wanted.contains(num(l, "id_lista_obecnosci")) && g != null && db.roleIn(c.userId, num(g[3], "id_klub")) > 0) {
                    lists.remove(i);
                    removed++;
                }
            }
            if (removed == 0) return StubServer.Reply.error(404, "Nie znaleziono list do usunięcia");
            return obj("success", true, "usuniete", removed);
        });
        // GET rozmiary-koszulek?id_klub&zawodnicy=[ids] -> RozmiaryKoszulekResponse
        s.route("GET", "rozmiary-koszulek", c -> {
            JsonObject k = db.club(c.q("id_klub"));
            if (k == null) return StubServer.Reply.error(404, "Nie ma takiego klubu");
            if (!bool(k.getAsJsonObject("ustawienia_klubu"), "rozmiary_koszulek_aktywne")) return obj("success", false, "zawodnicy", new JsonArray());
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement id : JsonParser.parseString(c.qs("zawodnicy")).getAsJsonArray()) {
                JsonObject p = db.player(c.q("id_klub"), id.getAsLong());
                if (p == null) continue;
                String updated = str(p, "rozmiar_aktualizacja");
                out.add(obj("id_uzytkownik_twin", num(p, "id_uzytkownik_twin"), "imie", str(p, "imie"), "nazwisko", str(p, "nazwisko"),
                        "rozmiar_koszulki", str(p, "rozmiar_koszulki"), "ostatnia_aktualizacja", updated, "updated_at", updated,
                        "ostatnia_aktualizacja_ostrzezenie", updated == null || LocalDate.parse(updated).isBefore(LocalDate.now().minusDays(365))));
            }
            return obj("success", true, "zawodnicy", arr(out));
        });
    }

    static JsonObject firstList(Db db, long trainingId) {
        return trainingId == 0 ? null : db.find("listy_obecnosci", "id_trening", trainingId);
    }

    static JsonObject listJson(JsonObject l) {
        boolean absences = false;
        for (JsonObject z : list(l, "zawodnicy")) absences |= num(z, "statusObecnosc") >= 2;
        return obj("id_lista_obecnosci", num(l, "id_lista_obecnosci"), "data", str(l, "data"), "czas_od", str(l, "czas_od"),
                "czas_do", str(l, "czas_do"), "opis", str(l, "opis"), "anulowana", num(l, "anulowana"), "zablokowana", bool(l, "zablokowana"),
                "dodatkoweOsoby", l.has("dodatkoweOsoby") ? l.get("dodatkoweOsoby") : new JsonArray(), "nieobecnosci", absences);
    }

    /** Training as the app reads it; full = with the group's players and the list's attendees and leaders. */
    static JsonObject training(Db db, JsonObject t, JsonObject[] g, long clubId, boolean full) {
        long id = num(t, "id_trening");
        List<JsonObject> lists = new ArrayList<>();
        for (JsonObject l : db.table("listy_obecnosci")) if (id != 0 && num(l, "id_trening") == id) lists.add(listJson(l));
        JsonObject o = obj("id_trening", id, "id_grupa", num(g[0], "id_grupa"), "data", str(t, "data"), "czas_start", str(t, "czas_start"),
                "czas_koniec", str(t, "czas_koniec"), "grupa", db.groupJson(g, clubId, full), "listyObecnosci", arr(lists));
        List<JsonObject> attendees = new ArrayList<>();
        List<JsonObject> leaders = new ArrayList<>();
        JsonObject list = firstList(db, id);
        if (list != null) {
            for (JsonObject z : list(list, "zawodnicy")) {
                JsonObject p = db.player(clubId, num(z, "id_uzytkownik"));
                if (p != null) attendees.add(db.zawodnik(p, (int) num(z, "statusObecnosc")));
            }
            for (long l : ids(list, "prowadzacy")) if (db.staff(l) != null) leaders.add(db.userInfo(db.staff(l), clubId));
        } else if (full) {
            for (long l : ids(g[0], "prowadzacy")) if (db.staff(l) != null) leaders.add(db.userInfo(db.staff(l), clubId));
        }
        o.add("lista_obecnosci", arr(attendees));
        o.add("lista_obecnosci_prowadzacy", arr(leaders));
        return o;
    }
}
