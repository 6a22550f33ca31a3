/*
 * Stand-in server (see StubServer): login, the user's clubs, the app version with its update file, and the count
 * of new messages per club (the club menu's badge).
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.server.Db.*;

final class Clubs {
    private Clubs() { }

    static void register(StubServer s) {
        Db db = s.db;
        // POST login {email, password} -> LoginResponse; 499 for a wrong e-mail or password
        s.publicRoute("POST", "login", c -> {
            String email = str(c.body, "email"), password = str(c.body, "password");
            for (JsonObject u : db.table("uzytkownicy")) {
                if (email != null && email.trim().equalsIgnoreCase(str(u, "email")) && str(u, "haslo").equals(password)) {
                    long id = num(u, "id_uzytkownik");
                    return obj("id_uzytkownik", id, "token", s.issueToken(id),
                            "data_wygasniecia", LocalDateTime.now().plusDays(30).format(DATE_TIME),
                            "uzytkownik", obj("id_uzytkownik", id, "imie", str(u, "imie"), "nazwisko", str(u, "nazwisko"),
                                    "rola", ROLE_NAMES[db.topRole(id)]));
                }
            }
            return StubServer.Reply.error(499, "Nieprawidłowy e-mail lub hasło");
        });
        // GET kluby -> [Klub] the user works in, each with the user's role (apiRolaId)
        s.route("GET", "kluby", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject k : db.table("kluby")) if (db.roleIn(c.userId, num(k, "id_klub")) > 0) out.add(db.clubJson(k, c.userId));
            return arr(out);
        });
        // GET wersja -> the newest app version and where its file is
        s.route("GET", "wersja", c -> {
            JsonObject v = db.root.getAsJsonObject("wersja");
            return obj("wersja", str(v, "wersja"), "kod_wersji", num(v, "kod_wersji"), "typ", num(v, "typ"),
                    "obowiazkowa", bool(v, "obowiazkowa"), "opis", str(v, "opis"), "data", str(v, "data"),
                    "link", c.baseUrl + "pliki/" + str(v, "plik"));
        });
        // GET pliki/{name} -> the update file (no token: the link also opens in a browser)
        s.publicRoute("GET", "pliki/([^/]+)", c -> {
            JsonObject v = db.root.getAsJsonObject("wersja");
            if (!c.path[0].equals(str(v, "plik"))) return StubServer.Reply.error(404, "Nie ma pliku " + c.path[0]);
            return StubServer.Reply.file(apk(str(v, "wersja"), (int) num(v, "rozmiar")), "application/vnd.android.package-archive");
        });
        // GET kluby/{id}/wiadomosci/nowe -> {status, data: [unread messages of the club's threads]}
        s.route("GET", "kluby/(\\d+)/wiadomosci/nowe", c -> {
            long clubId = Long.parseLong(c.path[0]);
            if (db.roleIn(c.userId, clubId) == 0) return StubServer.Reply.error(403, "Brak dostępu do klubu");
            List<JsonObject> unread = new ArrayList<>();
            for (JsonObject t : db.table("watki")) {
                if (num(t, "id_klub") != clubId) continue;
                for (JsonObject m : list(t, "wiadomosci")) {
                    if (!has(m, "czas_przeczytania") && num(m, "id_uzytkownik_autor") != c.userId) {
                        unread.add(obj("id_wiadomosc", num(m, "id_wiadomosc"), "id_watek", num(t, "id_watek"), "guid", str(t, "guid"),
                                "tresc", str(m, "tresc"), "created_at", str(m, "created_at")));
                    }
                }
            }
            return obj("status", "OK", "data", arr(unread));
        });
    }

    /** A zip (the APK container) of about the given size. */
    private static byte[] apk(String version, int size) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"app.zalrinix.pl.szybkieskadki\" versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/padding.bin"));
            zip.write(new byte[Math.max(0, size - 400)]);
            zip.closeEntry();
        }
        return buf.toByteArray();
    }
}
