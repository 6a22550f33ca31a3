/*
 * Stand-in server (see StubServer): the in-memory state seeded from seed.json, the look-ups the handlers share,
 * and the JSON shapes of the app's models (Klub, Grupa, UserInfo, Zawodnik, Naliczenie, ...), keyed as their
 * @SerializedName say.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Db {
    /**
     * Gives 24-hour time with seconds and no zone; used for now() and the login expiry.
     */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Indexed by role id: index 0 stays null because roleIn returns 0 for a user who is not the
     * club's staff, and a lower id is a higher role, which is why topRole takes the minimum.
     */
    static final String[] ROLE_NAMES = {null, "Administrator", "Koordynator", "Administrator klubu",
            "Koordynator klubu", "Koordynator grupy", "Trener", "Zawodnik"};
    private static final Pattern RELATIVE_DATE = Pattern.compile("@([+-]?\\d+)(\\s.*)?");

    /**
     * Shared by every handler and changed in place, so writes made through tableArray or on rows
     * from find stay for later requests.
     */
    final JsonObject root;

    Db(JsonObject seed) {
        // resolveDates changes the seed in place and returns the same object, so the cast always
        // holds.
        root = (JsonObject) resolveDates(seed);
    }

    /** "@N" is today plus N days; "@N 10:15:00" keeps the time. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            // Recursing into every object and array value converts relative dates at any depth of
            // the seed.
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolveDates(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                // LocalDate.toString is ISO yyyy-MM-dd, the same form today() gives, so these
                // strings can later be compared as text.
                String date = LocalDate.now().plusDays(Long.parseLong(m.group(1))).toString();
                return new JsonPrimitive(m.group(2) != null ? date + m.group(2) : date);
            }
        }
        return e;
    }

    // ---- plain JSON helpers ----

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // An absent key, a null value or a null object all read as 0, so a row lacking an id key
        // matches a look-up for id 0.
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double dec(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Gives null where num gives 0; a number value comes back as its text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Absent or null reads as false.
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments go in key/value pairs, keys as Strings; a later duplicate key replaces the
        // earlier one. obj("a", 1, "b", null) gives {"a":1,"b":null}.
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        // A JsonElement is returned as is, not copied, so a tree taken from root and placed in a
        // reply is the same object as the stored one.
        if (v instanceof JsonElement) return (JsonElement) v;
        return StubServer.GSON.toJsonTree(v);
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        // Non-object items are skipped and a missing key gives an empty list, so loops over absent
        // tables or children simply do nothing.
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement x : items) a.add(x);
        return a;
    }

    static List<Long> ids(JsonObject o, String k) {
        List<Long> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        // Null items are skipped; every other item must convert to a long.
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsLong());
        return out;
    }

    /**
     * Locale.US keeps a dot as the decimal separator: 12.5 becomes "12.50".
     */
    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static String now() { return LocalDateTime.now().format(DATE_TIME); }

    static String today() { return LocalDate.now().toString(); }

    static JsonObject result(boolean success, String message) { return obj("success", success, "message", message); }

    long nextId(String table, String idKey) {
        long max = 0;
        // One more than the largest id present, so an empty table starts at 1 and gaps are never
        // filled.
        for (JsonObject o : table(table)) max = Math.max(max, num(o, idKey));
        return max + 1;
    }

    JsonArray tableArray(String name) {
        // Creates and attaches a missing table, so appending to the returned array lands in root;
        // table() instead returns a new list, and adding to that list is not kept.
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> table(String name) { return list(root, name); }

    JsonObject find(String table, String key, long id) {
        // Linear scan; the first matching row wins and null means none.
        for (JsonObject o : table(table)) if (num(o, key) == id) return o;
        return null;
    }

    // ---- clubs, roles, groups ----

    JsonObject club(long id) { return find("kluby", "id_klub", id); }

    JsonObject staff(long id) { return find("uzytkownicy", "id_uzytkownik", id); }

    /** The user's role id in the club (3..6), or 0 when the user is not the club's staff. */
    int roleIn(long userId, long clubId) {
        // Uses the first "kluby" entry of the staff row for that club; an unknown user has no row,
        // so list gives nothing and the result is 0.
        for (JsonObject k : list(staff(userId), "kluby")) if (num(k, "id_klub") == clubId) return (int) num(k, "apiRolaId");
        return 0;
    }

    /** The user's highest role over all clubs. */
    int topRole(long userId) {
        // Starts at 7, so a user with no clubs gets role 7. Roles 6 and 4 give 4, which ROLE_NAMES
        // names "Koordynator klubu".
        int best = 7;
        for (JsonObject k : list(staff(userId), "kluby")) best = Math.min(best, (int) num(k, "apiRolaId"));
        return best;
    }

    /** Every group of the club: [group, discipline, year-or-null] each. */
    List<JsonObject[]> groups(long clubId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject d : list(club(clubId), "dyscypliny")) {
            // Per discipline, groups inside years come first, then groups without a year;
            // groupLabel and groupJson rely on this [group, discipline, year] order.
            for (JsonObject y : list(d, "roczniki")) for (JsonObject g : list(y, "grupyRocznika")) out.add(new JsonObject[]{g, d, y});
            for (JsonObject g : list(d, "grupyBezRocznika")) out.add(new JsonObject[]{g, d, null});
        }
        return out;
    }

    /** [group, discipline, year-or-null, club] of a group id in any club, or null. */
    JsonObject[] group(long groupId) {
        // Searches clubs in table order and returns the first group with that id, with its club
        // appended as the fourth element.
        for (JsonObject k : table("kluby")) for (JsonObject[] g : groups(num(k, "id_klub"))) {
            if (num(g[0], "id_grupa") == groupId) return new JsonObject[]{g[0], g[1], g[2], k};
        }
        return null;
    }

    static String groupLabel(JsonObject[] g) {
        // For discipline "Pływanie", year "2015" and group "A" this gives "Pływanie > 2015 > A";
        // without a year, "Pływanie > A".
        return str(g[1], "nazwa") + (g[2] != null ? " > " + str(g[2], "rocznik") : "") + " > " + str(g[0], "nazwa");
    }

    /** Grupa as the app reads it; with players when asked. */
    JsonObject groupJson(JsonObject[] g, long clubId, boolean withPlayers) {
        JsonObject o = obj("id_grupa", num(g[0], "id_grupa"), "nazwa", str(g[0], "nazwa"), "id_dyscyplina", num(g[1], "id_dyscyplina"),
                "rocznik", g[2] != null ? str(g[2], "rocznik") : null, "nazwaTxt", groupLabel(g), "nabory", num(g[0], "nabory"));
        List<JsonObject> leaders = new ArrayList<>();
        // Leader ids with no staff row are dropped.
        for (long id : ids(g[0], "prowadzacy")) if (staff(id) != null) leaders.add(userInfo(staff(id), clubId));
        o.add("prowadzacy", arr(leaders));
        if (withPlayers) {
            List<JsonObject> players = new ArrayList<>();
            // Player ids are matched within this club against user id or twin id; ids with no
            // player row are dropped, and each player is given status 1.
            for (long id : ids(g[0], "zawodnicy")) if (player(clubId, id) != null) players.add(zawodnik(player(clubId, id), 1));
            o.add("zawodnicy", arr(players));
        }
        return o;
    }

    /** Klub as the app reads it, with the user's role in it. */
    JsonObject clubJson(JsonObject k, long userId) {
        long clubId = num(k, "id_klub");
        JsonArray disciplines = new JsonArray();
        for (JsonObject d : list(k, "dyscypliny")) {
            JsonArray years = new JsonArray();
            for (JsonObject y : list(d, "roczniki")) {
                List<JsonObject> gs = new ArrayList<>();
                for (JsonObject g : list(y, "grupyRocznika")) gs.add(groupJson(new JsonObject[]{g, d, y}, clubId, false));
                years.add(obj("rocznik", str(y, "rocznik"), "idGrupa", num(y, "idGrupa"), "grupyRocznika", arr(gs)));
            }
            List<JsonObject> loose = new ArrayList<>();
            for (JsonObject g : list(d, "grupyBezRocznika")) loose.add(groupJson(new JsonObject[]{g, d, null}, clubId, false));
            disciplines.add(obj("id_dyscyplina", num(d, "id_dyscyplina"), "nazwa", str(d, "nazwa"), "aktywna", num(d, "aktywna"),
                    "roczniki", years, "grupyBezRocznika", arr(loose)));
        }
        // apiRolaId is 0 for a user who is not the club's staff; the club settings tree goes out
        // as stored.
        return obj("id_klub", clubId, "nazwa", str(k, "nazwa"), "skrot", str(k, "skrot"), "guid", str(k, "guid"),
                "apiRolaId", roleIn(userId, clubId), "ustawienia_klubu", k.get("ustawienia_klubu"), "dyscypliny", disciplines);
    }

    /** The groups a user works with: all of the club's for club admins and coordinators, else those they lead. */
    List<JsonObject[]> groupsOf(long userId, long clubId) {
        int role = roleIn(userId, clubId);
        List<JsonObject[]> out = new ArrayList<>();
        // && binds tighter than ||, so roles 1 to 4 in the club get every group, while role 0 or 5
        // and above get only groups whose "prowadzacy" list holds the user.
        for (JsonObject[] g : groups(clubId)) if (role != 0 && role <= 4 || ids(g[0], "prowadzacy").contains(userId)) out.add(g);
        return out;
    }

    // ---- people ----

    /** A player of the club by user id or twin id (0 club = any club). */
    JsonObject player(long clubId, long id) {
        for (JsonObject p : table("zawodnicy")) {
            // Club 0 skips the club check; the first row matching either the user id or the twin
            // id is returned.
            if ((clubId == 0 || num(p, "id_klub") == clubId) && (num(p, "id_uzytkownik") == id || num(p, "id_uzytkownik_twin") == id)) return p;
        }
        return null;
    }

    /** The player whose guardian has this id. */
    JsonObject playerOfGuardian(long clubId, long guardianId) {
        for (JsonObject p : table("zawodnicy")) {
            if (num(p, "id_klub") == clubId && has(p, "opiekun") && num(p.getAsJsonObject("opiekun"), "id_uzytkownik") == guardianId) return p;
        }
        return null;
    }

    /** Any person (staff, player or guardian) by user id, as {id_uzytkownik, imie, nazwisko, email, telefon}. */
    JsonObject person(long id) {
        // Staff rows win over players and guardians with the same id, and within one player row
        // the player is checked before its guardian.
        JsonObject s = staff(id);
        if (s != null) return s;
        for (JsonObject p : table("zawodnicy")) {
            if (num(p, "id_uzytkownik") == id) return p;
            if (has(p, "opiekun") && num(p.getAsJsonObject("opiekun"), "id_uzytkownik") == id) return p.getAsJsonObject("opiekun");
        }
        return null;
    }

    /**
     * A null person gives an empty string; a missing name field prints as "null".
     */
    static String fullName(JsonObject p) { return p == null ? "" : str(p, "imie") + " " + str(p, "nazwisko"); }

    JsonObject userInfo(JsonObject s, long clubId) {
        int role = roleIn(num(s, "id_uzytkownik"), clubId);
        // rola is null when the user holds no role in this club.
        return obj("id_uzytkownik", num(s, "id_uzytkownik"), "imie", str(s, "imie"), "nazwisko", str(s, "nazwisko"),
                "rola", role > 0 ? ROLE_NAMES[role] : null, "telefon", str(s, "telefon"), "email", str(s, "email"));
    }

    /** Staff as a Zawodnik row (getWorkers): with id_rola. */
    JsonObject worker(JsonObject s, long clubId) {
        int role = roleIn(num(s, "id_uzytkownik"), clubId);
        // The twin id is set to the user's own id so staff rows carry the same fields as player
        // rows.
        return obj("id_uzytkownik", num(s, "id_uzytkownik"), "id_uzytkownik_twin", num(s, "id_uzytkownik"), "imie", str(s, "imie"),
                "nazwisko", str(s, "nazwisko"), "email", str(s, "email"), "telefon", str(s, "telefon"), "rola", ROLE_NAMES[role], "id_rola", role);
    }

    boolean hasOverdue(JsonObject p) {
        for (JsonObject n : table("naliczenia")) {
            // Charges are matched by the player's twin id. A charge counts only if more than 0.001
            // is due and its ISO due date sorts before today, so a charge due today is not
            // overdue. Kwota "100.00" with zaplacono "99.999" leaves 0.001, which does not count.
            if (num(n, "id_zawodnik") == num(p, "id_uzytkownik_twin") && due(n) > 0.001 && str(n, "termin_platnosci").compareTo(today()) < 0) return true;
        }
        return false;
    }

    /** Zawodnik as the app reads it, with an attendance status. */
    JsonObject zawodnik(JsonObject p, int status) {
        // The same attendance value is sent under both statusObecnosc and status.
        JsonObject o = obj("id_uzytkownik", num(p, "id_uzytkownik"), "id_uzytkownik_twin", num(p, "id_uzytkownik_twin"),
                "imie", str(p, "imie"), "nazwisko", str(p, "nazwisko"), "email", str(p, "email"), "telefon", str(p, "telefon"),
                "identyfikator", str(p, "identyfikator"), "rola", "Zawodnik", "id_rola", 7, "statusObecnosc", status, "status", status,
                "czy_zalegle_skladki", hasOverdue(p), "zawieszony_od", str(p, "zawieszony_od"));
        if (has(p, "opiekun")) {
            JsonObject g = p.getAsJsonObject("opiekun");
            o.add("opiekun", obj("id_uzytkownik", num(g, "id_uzytkownik"), "imie", str(g, "imie"), "nazwisko", str(g, "nazwisko"),
                    "email", str(g, "email"), "telefon", str(g, "telefon"), "rola", "Opiekun"));
        }
        return o;
    }

    /** Any person as a short Zawodnik (message authors). */
    JsonObject personJson(long id) {
        JsonObject p = person(id);
        if (p == null) return null;
        return obj("id_uzytkownik", id, "imie", str(p, "imie"), "nazwisko", str(p, "nazwisko"), "email", str(p, "email"), "telefon", str(p, "telefon"));
    }

    // ---- charges ----

    static double due(JsonObject n) {
        // Both amounts are stored as decimal strings: "150.00" minus "50.00" gives 100.0.
        return Double.parseDouble(str(n, "kwota")) - Double.parseDouble(str(n, "zaplacono"));
    }

    /** Naliczenie as the app reads it. */
    JsonObject charge(JsonObject n) {
        // Club 0 finds the player in any club, matching id_zawodnik against user or twin id.
        JsonObject p = player(0, num(n, "id_zawodnik"));
        JsonObject[] g = group(num(n, "id_grupa"));
        // kwota is what remains due and kwota_start the stored full amount; the group fields are
        // null when the group id matches no club's group.
        return obj("id_naliczenie", num(n, "id_naliczenie"), "id_klub", num(n, "id_klub"), "id_zawodnik", num(n, "id_zawodnik"),
                "kwota", money(due(n)), "kwota_start", str(n, "kwota"), "tytul_wplaty", str(n, "tytul_wplaty"),
                "termin_platnosci", str(n, "termin_platnosci"), "data", str(n, "data"), "typ_naliczenia", num(n, "typ_naliczenia"),
                "dyscyplina", g != null ? str(g[1], "nazwa") : null, "rocznik", g != null && g[2] != null ? str(g[2], "rocznik") : null,
                "grupa", g != null ? str(g[0], "nazwa") : null, "nazwa_grupy", g != null ? groupLabel(g) : null,
                "zawodnik", p != null ? zawodnik(p, 1) : null, "blokada", 0, "deleted", 0,
                "skladka", obj("name", str(n, "typ_skladki"), "group", g != null ? str(g[0], "nazwa") : null),
                "rozliczenie", obj("pozostalo", money(due(n))));
    }
}
