/*
 * Stand-in for the app's backend server: the data store of the backend stand-in. It loads the JSON
 * files of stubs/backend-data/ into tables (lists of JSON objects) and keeps every change that
 * later calls make (sessions, votes, reviews, comments, saved items, points, redemptions,
 * messages) in memory, per server instance.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    final File dir;
    String baseUrl;
    CatalogApi catalog;
    ReviewApi reviews;
    /** Tables by name: every array member of every data file. */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** The other (non-array) members of the data files, e.g. settings. */
    final Map<String, JsonElement> misc = new HashMap<>();
    /** Session token (cookie pz_tk / JSESSIONID) to member id. */
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** E-mail to {otp, issued millis}. */
    private final Map<String, Object[]> otps = new HashMap<>();

    Store(File dir) {
        this.dir = dir;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null)
            throw new UncheckedIOException(new IOException("no data folder " + dir.getAbsolutePath()));
        for (File f : files) {
            for (Map.Entry<String, JsonElement> e : read(f).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray())
                        rows.add(row.getAsJsonObject());
                } else {
                    misc.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    private static JsonElement read(File f) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject find(String table, String field, int id) {
        for (JsonObject row : table(table))
            if (J.i(row, field) == id)
                return row;
        return null;
    }

    /** How many rows of a table have this id in the field. */
    long count(String table, String field, int id) {
        return table(table).stream().filter(row -> J.i(row, field) == id).count();
    }

    JsonObject find(String table, int id) {
        return find(table, "id", id);
    }

    /** Finds a row or ends the request with 404. */
    JsonObject need(String table, String field, int id) {
        JsonObject row = find(table, field, id);
        if (row == null)
            throw new BackendServer.Fail(404, J.o("status", "notFound", "message", table + " " + id));
        return row;
    }

    int nextId(String table, String field) {
        int max = 0;
        for (JsonObject row : table(table))
            max = Math.max(max, J.i(row, field));
        return max + 1;
    }

    /** Appends a row with the next id and returns it. */
    JsonObject insert(String table, String field, JsonObject row) {
        row.addProperty(field, nextId(table, field));
        table(table).add(row);
        return row;
    }

    String setting(String key) {
        JsonElement e = misc.get(key);
        return e == null ? "" : e.getAsString();
    }

    /** Replaces "{base}" in text by this server's URL, so absolute links lead back here. */
    JsonElement withBase(JsonElement json) {
        return JsonParser.parseString(J.GSON.toJson(json).replace("{base}", baseUrl));
    }

    /** A file of img/appupload/: built from the data, or shipped in backend-data/appupload/. */
    JsonElement appFile(String name) {
        JsonElement built = catalog.appFile(name);
        if (built != null)
            return withBase(built);
        File f = new File(new File(dir, "appupload"), name);
        return f.isFile() && !name.contains("..") ? withBase(read(f)) : null;
    }

    // ---- members ----

    JsonObject member(int id) {
        return find("members", id);
    }

    JsonObject memberByEmail(String email) {
        for (JsonObject m : table("members"))
            if (J.s(m, "email").equalsIgnoreCase(email.trim()))
                return m;
        return null;
    }

    /** The author fields that reviews, comments and replies carry. */
    JsonObject author(int userId) {
        JsonObject m = member(userId);
        if (m == null)
            m = J.o("id", userId, "username", "user" + userId);
        return J.o("userId", userId, "username", J.s(m, "username"), "picture", J.s(m, "picture"),
                "email", J.s(m, "email"), "totalPoint", J.i(m, "totalPoint"), "level", J.i(m, "level"),
                "rank", J.i(m, "rank"), "rankName", J.s(m, "rankName"), "articleRank", J.i(m, "articleRank"),
                "displayName", J.s(m, "username"));
    }

    /** Copies the author fields into a row that names its writer by userId. */
    JsonObject withAuthor(JsonObject row) {
        JsonObject out = row.deepCopy();
        for (Map.Entry<String, JsonElement> e : author(J.i(row, "userId")).entrySet())
            if (!out.has(e.getKey()))
                out.add(e.getKey(), e.getValue());
        return out;
    }

    /**
     * Gives points to a member and returns the notification the app shows ("+N Point", level
     * up), in the shape of the app's user notification.
     */
    JsonObject award(int memberId, int points, String type, String detail) {
        JsonObject m = member(memberId);
        if (m == null || points == 0)
            return null;
        int oldLevel = J.i(m, "level");
        m.addProperty("currentPoint", J.i(m, "currentPoint") + points);
        m.addProperty("totalPoint", J.i(m, "totalPoint") + Math.max(points, 0));
        int level = 1 + J.i(m, "totalPoint") / 500;
        m.addProperty("level", level);
        table("points").add(J.o("memberId", memberId, "point", points, "type", type, "detail", detail, "date", J.now()));
        return J.o("popupType", level > oldLevel ? 2 : 1, "messageType", 1, "success", true, "showflag", 1,
                "message", "+" + points + " Point",
                "data", J.o("point", points, "oldLevel", oldLevel, "newLevel", level, "level", level,
                        "totalPoint", String.valueOf(J.i(m, "totalPoint")), "currentPoint", String.valueOf(J.i(m, "currentPoint"))));
    }

    /** Gives points once per member, type and detail (e.g. one vote on one review); null after. */
    JsonObject awardOnce(int memberId, int points, String type, String detail) {
        for (JsonObject p : table("points"))
            if (J.i(p, "memberId") == memberId && J.s(p, "type").equals(type) && J.s(p, "detail").equals(detail))
                return null;
        return award(memberId, points, type, detail);
    }

    /** Writes a message to a member's notification inbox (type 4 price, 5 review, 6 comment). */
    void notify(int userId, int fromUser, int type, String refData, int reviewId, int replyId, JsonObject data) {
        if (userId == 0 || userId == fromUser || member(userId) == null)
            return;
        JsonObject from = member(fromUser);
        insert("messages", "id", J.o("userId", userId, "type", type, "refType", type, "refData", refData,
                "status", 0, "reviewId", reviewId, "replyId", replyId, "createDate", J.now(),
                "pictureUrl", from == null ? "" : J.s(from, "picture"), "data", data));
    }

    // ---- password reset ----

    String issueOtp(String email) {
        String otp = String.format("%05d", new java.security.SecureRandom().nextInt(100000));
        otps.put(email.toLowerCase(), new Object[]{otp, System.currentTimeMillis()});
        System.out.println("[backend] reset-password OTP for " + email + ": " + otp);
        return otp;
    }

    synchronized String otpFor(String email) {
        Object[] o = otps.get(email.toLowerCase());
        return o == null ? null : (String) o[0];
    }

    /** "OTPValidated", "wrongOTP", "expireOTP" (after 10 minutes) or "pleaseRequestOTP". */
    String checkOtp(String email, String otp) {
        Object[] o = otps.get(email.toLowerCase());
        if (o == null)
            return "pleaseRequestOTP";
        if (System.currentTimeMillis() - (Long) o[1] > otpLifetime()) {
            otps.remove(email.toLowerCase());
            return "expireOTP";
        }
        if (!o[0].equals(otp))
            return "wrongOTP";
        otps.remove(email.toLowerCase());
        return "OTPValidated";
    }

    private long otpLifetime() {
        return Long.getLong("torrivik.backend.otpMillis", 10 * 60 * 1000L);
    }
}
