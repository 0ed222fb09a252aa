/*
 * Stand-in for the app's backend server: small JSON, paging, date and image helpers shared by the
 * handlers of the backend stand-in.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class J {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    private J() {
    }

    /** An object from key, value pairs; values may be JsonElements, strings, numbers, booleans, lists. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], t(kv[i + 1]));
        return o;
    }

    static JsonElement t(Object v) {
        if (v == null)
            return JsonNull.INSTANCE;
        if (v instanceof JsonElement)
            return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v)
                a.add(t(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonArray a(Collection<?> items) {
        return (JsonArray) t(items);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray())
            o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** The ids in an array field (e.g. the members who voted), as ints. */
    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : arr(o, k))
            out.add(e.getAsInt());
        return out;
    }

    /** Adds or removes an int in an array field; returns true when it changed. */
    static boolean toggle(JsonObject o, String k, int v, boolean on) {
        JsonArray a = arr(o, k);
        boolean has = ints(o, k).contains(v);
        if (on && !has)
            a.add(v);
        else if (!on && has)
            a.remove(new com.google.gson.JsonPrimitive(v));
        return on != has;
    }

    /** One page of a list; pages count from 1 (page 0 is read as the first page too). */
    static <T> List<T> page(List<T> list, int page, int limit) {
        return slice(list, Math.max(page, 1) - 1, limit);
    }

    /** One page of a list whose pages count from 0. */
    static <T> List<T> page0(List<T> list, int page, int limit) {
        return slice(list, Math.max(page, 0), limit);
    }

    private static <T> List<T> slice(List<T> list, int index, int limit) {
        if (limit <= 0)
            limit = 20;
        int from = Math.min(list.size(), index * limit);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Milliseconds of a "yyyy-MM-dd[ HH:mm:ss]" date, 0 when it cannot be read. */
    static long millis(String date) {
        try {
            return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static boolean contains(String text, String keyword) {
        return text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** A small solid-colour PNG for an image path; the colour follows from the path. */
    static byte[] png(String path) throws IOException {
        byte[] cached = PNGS.get(path);
        if (cached != null)
            return cached;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        PNGS.put(path, out.toByteArray());
        return out.toByteArray();
    }
}
