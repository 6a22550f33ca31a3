/*
 * Stand-in server (see StubServer): money - a player's overdue fees, the wallet (cash taken by staff: per player,
 * per staff user, add/edit, settle), unmatched bank payments with suggested charges (next payment, skip, pair),
 * and a player's charges.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubs.server.Db.*;

final class Money {
    private Money() { }

    static void register(StubServer s) {
        Db db = s.db;
        // GET zawodnicy/zalegle-skladki?id_klub&id_zawodnik -> ZalegleSkladkiResponse
        s.route("GET", "zawodnicy/zalegle-skladki", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return People.NO_CLUB;
            JsonObject p = db.player(clubId, c.q("id_zawodnik"));
            if (p == null) return StubServer.Reply.error(404, "Nie znaleziono zawodnika");
            List<JsonObject> items = new ArrayList<>();
            double fees = 0, cash = 0, transfers = 0;
            for (JsonObject n : db.table("naliczenia")) {
                if (num(n, "id_zawodnik") != num(p, "id_uzytkownik_twin") || due(n) < 0.005 || str(n, "termin_platnosci").compareTo(today()) > 0) continue;
                JsonObject ch = db.charge(n);
                items.add(obj("id_naliczenie", num(n, "id_naliczenie"), "rocznik", str(ch, "rocznik"), "data", str(n, "data"),
                        "rozliczenie", round(due(n)), "typ_skladki", str(n, "typ_skladki"), "dyscyplina", str(ch, "dyscyplina"),
                        "tytul_wplaty", str(n, "tytul_wplaty"), "grupa", str(ch, "grupa"), "kwota", dec(n, "kwota"),
                        "znizka_wartosc", dec(n, "znizka_wartosc"), "termin_platnosci", str(n, "termin_platnosci")));
                fees += due(n);
            }
            for (JsonObject w : db.table("portfel")) {
                if (num(w, "id_zawodnik_twin") == num(p, "id_uzytkownik_twin") && !has(w, "deleted_at")) cash += dec(w, "kwota");
            }
            for (JsonObject u : db.table("platnosci_niesparowane")) {
                if (num(u, "id_klub") == clubId && "nowa".equals(str(u, "stan")) && mentions(u, p) > 0) transfers += dec(u, "kwota");
            }
            return obj("success", true, "zalegle_skladki", arr(items), "lacznie_ze_skladek", round(fees), "nierozliczone_wplaty", round(transfers),
                    "nierozliczona_gotowka", round(cash), "laczne_zadluzenie", round(Math.max(0, fees - cash - transfers)));
        });
        // GET portfel/zawodnik?id_klub&id_zawodnik -> {status, data: [UzytkownikPortfel]} unsettled cash of the player
        s.route("GET", "portfel/zawodnik", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return People.NO_CLUB;
            JsonObject p = db.player(clubId, c.q("id_zawodnik"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : db.table("portfel")) {
                if (p != null && num(w, "id_zawodnik_twin") == num(p, "id_uzytkownik_twin") && !has(w, "deleted_at")) out.add(wallet(db, w));
            }
            return obj("status", "OK", "data", arr(out));
        });
        // GET portfel/trener?id_uzytkownik -> {status, data} unsettled cash the staff user took
        s.route("GET", "portfel/trener", c -> {
            long userId = c.q("id_uzytkownik") != 0 ? c.q("id_uzytkownik") : c.userId;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : db.table("portfel")) {
                if (num(w, "id_uzytkownik_trener") == userId && !has(w, "deleted_at") && db.roleIn(c.userId, num(w, "id_klub")) > 0) out.add(wallet(db, w));
            }
            return obj("status", "OK", "data", arr(out));
        });
        // POST portfel (WalletBody) -> new entry, or an edit when id_uzytkownik_portfel is given (kwota optional then)
        s.route("POST", "portfel", c -> {
            JsonObject b = c.body;
            long clubId = num(b, "id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return result(false, "Brak dostępu do tego klubu");
            if (has(b, "kwota") && dec(b, "kwota") <= 0) return result(false, "Kwota musi być większa od zera");
            JsonObject p = has(b, "id_zawodnik") ? db.player(clubId, num(b, "id_zawodnik")) : null;
            if (has(b, "id_zawodnik") && p == null) return result(false, "Nie znaleziono zawodnika");
            if (has(b, "id_uzytkownik_portfel")) {
                JsonObject w = db.find("portfel", "id_uzytkownik_portfel", num(b, "id_uzytkownik_portfel"));
                if (w == null || num(w, "id_klub") != clubId || has(w, "deleted_at")) return result(false, "Nie znaleziono wpłaty");
                if (p != null) w.addProperty("id_zawodnik_twin", num(p, "id_uzytkownik_twin"));
                if (has(b, "kwota")) w.addProperty("kwota", round(dec(b, "kwota")));
                if (has(b, "opis")) w.addProperty("opis", str(b, "opis"));
                if (has(b, "wplacajacy")) w.addProperty("wplacajacy", str(b, "wplacajacy"));
                w.addProperty("updated_at", now());
                return result(true, "Wpłata została zmieniona");
            }
            if (p == null) return result(false, "Nie wybrano zawodnika");
            if (!has(b, "kwota")) return result(false, "Podaj kwotę");
            db.tableArray("portfel").add(obj("id_uzytkownik_portfel", db.nextId("portfel", "id_uzytkownik_portfel"), "id_klub", clubId,
                    "id_uzytkownik_trener", c.userId, "id_zawodnik_twin", num(p, "id_uzytkownik_twin"), "kwota", round(dec(b, "kwota")),
                    "opis", str(b, "opis"), "wplacajacy", str(b, "wplacajacy"), "created_at", now(), "updated_at", now()));
            return result(true, "Przyjęto wpłatę " + money(dec(b, "kwota")) + " zł od " + fullName(p));
        });
        // POST portfel/rozlicz {id_uzytkownik_portfel, id_klub} -> the entry is settled (no longer in the wallet)
        s.route("POST", "portfel/rozlicz", c -> {
            JsonObject w = db.find("portfel", "id_uzytkownik_portfel", num(c.body, "id_uzytkownik_portfel"));
            if (w == null || has(w, "deleted_at") || db.roleIn(c.userId, num(w, "id_klub")) == 0) return result(false, "Nie znaleziono wpłaty");
            w.addProperty("deleted_at", now());
            return result(true, "Wpłata została rozliczona");
        });
        // GET platnosci/niesparowane?id_klub -> UnmatchedPaymentResponse: the next new payment and suggested charges
        s.route("GET", "platnosci/niesparowane", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return People.NO_CLUB;
            if (!bool(db.club(clubId), "parowanie_aktywne")) return obj("status", false);
            JsonObject next = null;
            for (JsonObject u : db.table("platnosci_niesparowane")) {
                if (num(u, "id_klub") == clubId && "nowa".equals(str(u, "stan"))
                        && (next == null || str(u, "data_operacji").compareTo(str(next, "data_operacji")) < 0)) next = u;
            }
            if (next == null) return obj("status", true);
            List<Object[]> scored = new ArrayList<>();
            for (JsonObject n : db.table("naliczenia")) {
                if (num(n, "id_klub") != clubId || due(n) < 0.005) continue;
                JsonObject p = db.player(clubId, num(n, "id_zawodnik"));
                int score = (p != null ? mentions(next, p) : 0) + (Math.abs(due(n) - dec(next, "kwota")) < 0.005 ? 1 : 0);
                if (score > 0) scored.add(new Object[]{score, n});
            }
            scored.sort(Comparator.comparing((Object[] x) -> -(int) x[0]).thenComparing(x -> str((JsonObject) x[1], "termin_platnosci")));
            List<JsonObject> suggestions = new ArrayList<>();
            for (Object[] x : scored) suggestions.add(db.charge((JsonObject) x[1]));
            return obj("status", true, "niesparowana", obj("id_platnosc_niesparowana", num(next, "id_platnosc_niesparowana"),
                    "tytul_operacji", str(next, "tytul_operacji"), "kwota", dec(next, "kwota"), "data_operacji", str(next, "data_operacji"),
                    "nadawca", str(next, "nadawca")), "dopasowania", arr(suggestions));
        });
        // POST platnosci/parkuj {id_klub, id_platnosc_niesparowana, parking: 1 skip | 0 back}
        s.route("POST", "platnosci/parkuj", c -> {
            JsonObject u = payment(db, c);
            if (u == null) return result(false, "Nie znaleziono płatności");
            if ("sparowana".equals(str(u, "stan"))) return result(false, "Płatność jest już sparowana");
            u.addProperty("stan", num(c.body, "parking") == 1 ? "pominieta" : "nowa");
            return result(true, num(c.body, "parking") == 1 ? "Płatność pominięta" : "Płatność przywrócona");
        });
        // POST platnosci/paruj {id_klub, id_platnosc_niesparowana, ids_naliczenia: "1,2"} -> the charges are paid from it
        s.route("POST", "platnosci/paruj", c -> {
            JsonObject u = payment(db, c);
            if (u == null) return result(false, "Nie znaleziono płatności");
            if ("sparowana".equals(str(u, "stan"))) return result(false, "Płatność jest już sparowana");
            String idsText = str(c.body, "ids_naliczenia");
            List<JsonObject> charges = new ArrayList<>();
            for (String id : idsText == null ? new String[0] : idsText.split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject n = db.find("naliczenia", "id_naliczenie", Long.parseLong(id.trim()));
                if (n == null || num(n, "id_klub") != num(u, "id_klub")) return result(false, "Nie znaleziono naliczenia " + id.trim());
                if (due(n) < 0.005) return result(false, "Naliczenie " + id.trim() + " jest już opłacone");
                charges.add(n);
            }
            if (charges.isEmpty()) return result(false, "Nie wybrano naliczeń");
            double left = dec(u, "kwota");
            for (JsonObject n : charges) {
                double pay = Math.min(left, due(n));
                n.addProperty("zaplacono", money(Double.parseDouble(str(n, "zaplacono")) + pay));
                left -= pay;
            }
            u.addProperty("stan", "sparowana");
            u.addProperty("ids_naliczenia", idsText);
            return result(true, "Płatność sparowano z " + charges.size() + (charges.size() == 1 ? " naliczeniem" : " naliczeniami"));
        });
        // GET naliczenia?id_uzytkownik&id_klub -> NaliczeniaResponse: the player's unpaid charges (id 0 = the club's)
        s.route("GET", "naliczenia", c -> {
            long clubId = c.q("id_klub");
            if (db.roleIn(c.userId, clubId) == 0) return People.NO_CLUB;
            JsonObject p = c.q("id_uzytkownik") != 0 ? db.player(clubId, c.q("id_uzytkownik")) : null;
            if (c.q("id_uzytkownik") != 0 && p == null) return StubServer.Reply.error(404, "Nie znaleziono zawodnika");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : db.table("naliczenia")) {
                if (num(n, "id_klub") == clubId && due(n) >= 0.005 && (p == null || num(n, "id_zawodnik") == num(p, "id_uzytkownik_twin"))) out.add(db.charge(n));
            }
            out.sort(Comparator.comparing(n -> str(n, "termin_platnosci")));
            return obj("naliczenia", arr(out));
        });
    }

    static JsonObject payment(Db db, StubServer.Call c) {
        JsonObject u = db.find("platnosci_niesparowane", "id_platnosc_niesparowana", num(c.body, "id_platnosc_niesparowana"));
        return u != null && num(u, "id_klub") == num(c.body, "id_klub") && db.roleIn(c.userId, num(u, "id_klub")) > 0 ? u : null;
    }

    static JsonObject wallet(Db db, JsonObject w) {
        JsonObject p = db.player(num(w, "id_klub"), num(w, "id_zawodnik_twin"));
        JsonObject o = w.deepCopy();
        o.addProperty("aktualna_kwota", dec(w, "kwota"));
        if (p != null) o.add("zawodnik", db.zawodnik(p, 1));
        o.add("trener", db.personJson(num(w, "id_uzytkownik_trener")));
        return o;
    }

    /** How strongly a bank payment names the player: 2 for the identifier, 2 for the full name, 1 for the surname. */
    static int mentions(JsonObject payment, JsonObject p) {
        String text = fold(str(payment, "tytul_operacji") + " " + str(payment, "nadawca"));
        int score = text.contains(fold(str(p, "identyfikator"))) ? 2 : 0;
        if (text.contains(fold(str(p, "nazwisko") + " " + str(p, "imie"))) || text.contains(fold(str(p, "imie") + " " + str(p, "nazwisko")))) score += 2;
        else if (text.contains(fold(str(p, "nazwisko")))) score += 1;
        return score;
    }

    static String fold(String s) {
        String n = Normalizer.normalize(String.valueOf(s), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.replace('ł', 'l').replace('Ł', 'L').toLowerCase(Locale.ROOT);
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }
}
