/*
 * Stand-in server (see StubServer): people of a club - user search (leaders, members), players by filters, staff
 * with roles and their counts, the player preview and its updates (information, shirt size, medical exam date),
 * and the e-mails the server sends (player ID reminder, declaration), recorded in "wyslane_maile".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubs.server.Db.*;

final class People {
    private People() { }

    static final StubServer.Reply NO_CLUB = StubServer.Reply.error(403, "Brak dostępu do tego klubu");

    static void register(StubServer s) {
        Db db = s.db;
        // GET uzytkownicy/prowadzacy?nazwa&id_klub -> [User] staff matching the text
        s.route("GET", "uzytkownicy/prowadzacy", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return NO_CLUB;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : db.table("uzytkownicy")) {
                int role = db.roleIn(num(u, "id_uzytkownik"), clubId);
                if (role > 0 && matches(c.qs("nazwa"), str(u, "imie"), str(u, "nazwisko"), str(u, "email"), str(u, "telefon"))) {
                    out.add(obj("id_uzytkownik", num(u, "id_uzytkownik"), "id_uzytkownik_twin", num(u, "id_uzytkownik"), "imie", str(u, "imie"),
                            "nazwisko", str(u, "nazwisko"), "email", str(u, "email"), "telefon", str(u, "telefon"), "rola", ROLE_NAMES[role]));
                }
            }
            return sorted(out);
        });
        // GET uzytkownicy/zawodnicy?nazwa&id_klub -> [User] players matching the text, with their guardians
        s.route("GET", "uzytkownicy/zawodnicy", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return NO_CLUB;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.table("zawodnicy")) {
                JsonObject g = has(p, "opiekun") ? p.getAsJsonObject("opiekun") : null;
                if (num(p, "id_klub") != clubId || !matches(c.qs("nazwa"), str(p, "imie"), str(p, "nazwisko"), str(p, "identyfikator"),
                        str(p, "email"), str(p, "telefon"), str(g, "imie"), str(g, "nazwisko"))) continue;
                out.add(obj("id_uzytkownik", num(p, "id_uzytkownik"), "id_uzytkownik_twin", num(p, "id_uzytkownik_twin"),
                        "identyfikator", str(p, "identyfikator"), "imie", str(p, "imie"), "nazwisko", str(p, "nazwisko"),
                        "email", str(p, "email"), "telefon", str(p, "telefon"), "rola", "Zawodnik",
                        "opiekun_id", g != null ? num(g, "id_uzytkownik") : null, "opiekun_imie", str(g, "imie"),
                        "opiekun_nazwisko", str(g, "nazwisko"), "opiekun_email", str(g, "email"), "opiekun_telefon", str(g, "telefon")));
            }
            return sorted(out);
        });
        // GET zawodnicy?id_klub&id_dyscyplina&id_rocznik&id_grupa&rok_urodzenia -> [Zawodnik]
        // (discipline 0 = all; year -1 = all, 0 = groups without a year; group 0 = all; birth year 0 = all)
        s.route("GET", "zawodnicy", c -> {
            long clubId = c.q("id_klub"), year = c.q("id_rocznik"), groupId = c.q("id_grupa"), born = c.q("rok_urodzenia");
            if (db.roleIn(c.userId, clubId) == 0) return NO_CLUB;
            List<Long> wanted = new ArrayList<>();
            boolean groupKnown = groupId == 0;
            for (JsonObject[] g : db.groups(clubId)) {
                groupKnown |= num(g[0], "id_grupa") == groupId;
                if (c.q("id_dyscyplina") != 0 && num(g[1], "id_dyscyplina") != c.q("id_dyscyplina")) continue;
                if (year == 0 && g[2] != null || year > 0 && (g[2] == null || num(g[2], "idGrupa") != year)) continue;
                if (groupId != 0 && num(g[0], "id_grupa") != groupId) continue;
                for (long id : ids(g[0], "zawodnicy")) if (!wanted.contains(id)) wanted.add(id);
            }
            if (!groupKnown) return StubServer.Reply.error(404, "Grupa nie istnieje");
            List<JsonObject> out = new ArrayList<>();
            for (long id : wanted) {
                JsonObject p = db.player(clubId, id);
                if (p != null && (born == 0 || num(p, "rok_urodzenia") == born)) out.add(db.zawodnik(p, 1));
            }
            return sorted(out);
        });
        // GET pracownicy?id_klub -> [Zawodnik] the club's staff with id_rola
        s.route("GET", "pracownicy", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return NO_CLUB;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : db.table("uzytkownicy")) if (db.roleIn(num(u, "id_uzytkownik"), clubId) > 0) out.add(db.worker(u, clubId));
            return sorted(out);
        });
        // GET pracownicy/liczba?id_klub -> TrainerRoles (staff counted per role)
        s.route("GET", "pracownicy/liczba", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return NO_CLUB;
            int[] count = new int[8];
            for (JsonObject u : db.table("uzytkownicy")) count[db.roleIn(num(u, "id_uzytkownik"), clubId)]++;
            return obj("Administrator klubu", count[3], "Koordynator klubu", count[4], "Koordynator grupy", count[5], "Trener", count[6]);
        });
        // GET zawodnik?id_klub&id_zawodnik -> PlayerPreviewResponse ({} when unknown)
        s.route("GET", "zawodnik", c -> {
            if (db.roleIn(c.userId, c.q("id_klub")) == 0) return NO_CLUB;
            JsonObject p = db.player(c.q("id_klub"), c.q("id_zawodnik"));
            if (p == null) return new JsonObject();
            String exam = str(p, "data_waznosci_badania_lekarskiego");
            JsonObject z = db.zawodnik(p, 1);
            for (String k : new String[]{"statusObecnosc", "status", "rola", "id_rola", "czy_zalegle_skladki"}) z.remove(k);
            z.addProperty("informacje", str(p, "informacje"));
            z.addProperty("rozmiar_koszulki", str(p, "rozmiar_koszulki"));
            z.addProperty("data_waznosci_badania_lekarskiego", exam);
            z.addProperty("kolejne_badanie_ostrzezenie", exam == null || LocalDate.parse(exam).isBefore(LocalDate.now().plusDays(30)));
            return obj("zawodnik", z);
        });
        // POST zawodnicy/informacje {id_klub, id_uzytkownik, informacje}
        s.route("POST", "zawodnicy/informacje", c -> {
            JsonObject p = editable(db, c, num(c.body, "id_uzytkownik"));
            if (p == null) return result(false, "Nie znaleziono zawodnika");
            p.addProperty("informacje", str(c.body, "informacje"));
            return result(true, "Zapisano informacje o zawodniku");
        });
        // POST zawodnicy/badania {id_klub, id_uzytkownik, data_waznosci_badania_lekarskiego: yyyy-MM-dd}
        s.route("POST", "zawodnicy/badania", c -> {
            JsonObject p = editable(db, c, num(c.body, "id_uzytkownik"));
            if (p == null) return result(false, "Nie znaleziono zawodnika");
            String date = str(c.body, "data_waznosci_badania_lekarskiego");
            if (date != null && !date.matches("\\d{4}-\\d{2}-\\d{2}")) return result(false, "Nieprawidłowa data: " + date);
            if (date != null) LocalDate.parse(date);
            p.addProperty("data_waznosci_badania_lekarskiego", date);
            return result(true, "Zapisano datę ważności badań lekarskich");
        });
        // POST zawodnicy/rozmiar-koszulki {id_klub, id_uzytkownik_twin, rozmiar_koszulki (null = none)}
        s.route("POST", "zawodnicy/rozmiar-koszulki", c -> {
            JsonObject p = editable(db, c, num(c.body, "id_uzytkownik_twin"));
            if (p == null) return result(false, "Nie znaleziono zawodnika");
            JsonObject settings = db.club(num(p, "id_klub")).getAsJsonObject("ustawienia_klubu");
            String size = str(c.body, "rozmiar_koszulki");
            if (!bool(settings, "rozmiary_koszulek_aktywne")) return result(false, "Rozmiary koszulek są w klubie wyłączone");
            if (size == null && bool(settings, "rozmiary_koszulek_wymagane")) return result(false, "Rozmiar koszulki jest wymagany");
            if (size != null && !settings.getAsJsonArray("rozmiary_koszulek_array").contains(tree(size))) return result(false, "Nieznany rozmiar: " + size);
            p.addProperty("rozmiar_koszulki", size);
            p.addProperty("rozmiar_aktualizacja", today());
            return result(true, "Zapisano rozmiar koszulki");
        });
        // POST identyfikator/przypomnij {id_klub, id_zawodnik, mail}
        s.route("POST", "identyfikator/przypomnij", c -> {
            JsonObject p = editable(db, c, num(c.body, "id_zawodnik"));
            String mail = str(c.body, "mail");
            if (p == null) return result(false, "Nie znaleziono zawodnika");
            if (mail == null || !mail.contains("@")) return result(false, "Nieprawidłowy adres e-mail");
            JsonObject club = db.club(num(p, "id_klub"));
            record(db, "identyfikator", num(p, "id_klub"), mail, str(club, "nazwa") + " - identyfikator zawodnika",
                    "Identyfikator zawodnika " + fullName(p) + ": " + str(p, "identyfikator") + ". Podaj go w tytule przelewu.");
            return result(true, "Identyfikator wysłano na adres " + mail);
        });
        // POST deklaracje/wyslij {id_klub, mail | mails: [..], nabory: 0|1}
        s.route("POST", "deklaracje/wyslij", c -> {
            long clubId = num(c.body, "id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return result(false, "Brak dostępu do tego klubu");
            List<String> to = new ArrayList<>();
            if (has(c.body, "mail")) to.add(str(c.body, "mail"));
            if (has(c.body, "mails")) for (JsonElement m : c.body.getAsJsonArray("mails")) to.add(m.getAsString());
            if (to.isEmpty()) return result(false, "Nie podano adresu e-mail");
            for (String m : to) if (!m.contains("@")) return result(false, "Nieprawidłowy adres e-mail: " + m);
            JsonObject club = db.club(clubId);
            String link = c.baseUrl + "deklaracja/" + str(club, "guid") + (num(c.body, "nabory") == 1 ? "?nabory=1" : "");
            for (String m : to) record(db, "deklaracja", clubId, m, str(club, "nazwa") + " - deklaracja członkowska",
                    "Wypełnij deklarację członkowską: " + link);
            return result(true, to.size() == 1 ? "Deklarację wysłano na adres " + to.get(0) : "Deklarację wysłano na " + to.size() + " adresy");
        });
    }

    /** A player of a club the user works in, or null. */
    static JsonObject editable(Db db, StubServer.Call c, long id) {
        long clubId = num(c.body, "id_klub");
        if (db.roleIn(c.userId, clubId) == 0) return null;
        return db.player(clubId, id);
    }

    static void record(Db db, String type, long clubId, String to, String subject, String text) {
        db.tableArray("wyslane_maile").add(obj("typ", type, "id_klub", clubId, "do", to, "temat", subject, "tresc", text, "czas", now()));
    }

    static boolean matches(String text, String... fields) {
        if (text == null || text.trim().isEmpty()) return true;
        String all = String.join(" ", java.util.Arrays.stream(fields).map(f -> f == null ? "" : f).toArray(String[]::new)).toLowerCase(Locale.ROOT);
        for (String word : text.trim().toLowerCase(Locale.ROOT).split("\\s+")) if (!all.contains(word)) return false;
        return true;
    }

    static JsonArray sorted(List<JsonObject> people) {
        people.sort(Comparator.comparing((JsonObject p) -> str(p, "nazwisko")).thenComparing(p -> str(p, "imie")));
        return arr(people);
    }
}
