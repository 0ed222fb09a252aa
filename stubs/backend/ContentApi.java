/*
 * Stand-in for the app's backend server: the content part of the backend stand-in. The WordPress
 * REST API of the articles (posts, media, users under article/wp-json/wp/v2/), the YouTube Data
 * API v3 (youtube/v3/videos, channels), the graph database's Cypher endpoint (db/data/cypher), the
 * app version check (android/version) and the web pages the app opens (r/redirect, guide).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class ContentApi {
    private final Store st;

    ContentApi(Store st) {
        this.st = st;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        String wp = "GET article/wp-json/wp/v2/";
        routes.put(wp + "posts", this::posts);
        routes.put(wp + "posts/*", r -> wpItem("posts", r.pathArg));
        routes.put(wp + "media/*", r -> wpItem("media", r.pathArg));
        routes.put(wp + "users/*", r -> wpItem("wpUsers", r.pathArg));
        routes.put("GET youtube/v3/videos", r -> youtube(r, "videos", "youtube#videoListResponse"));
        routes.put("GET youtube/v3/channels", r -> youtube(r, "channels", "youtube#channelListResponse"));
        routes.put("POST db/data/cypher", this::cypher);
        routes.put("GET android/version", r -> J.o("status", older(r.s("currentVersion"), st.setting("latestVersion"))));
        routes.put("GET r/redirect", this::redirect);
        routes.put("GET guide", r -> guidePage(st.need("guides", "id", r.i("id"))));
        routes.put("GET guide/*", r -> guidePage(st.table("guides").stream().filter(g -> r.path.endsWith(J.s(g, "fullPath"))).findFirst()
                .orElseThrow(() -> new BackendServer.Fail(404, J.o("status", "notFound")))));
    }

    static BackendServer.Res page(String title, String body) {
        return BackendServer.Res.html("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    /** True when version a ("6.96.4") is older than b. */
    static boolean older(String a, String b) {
        int[] x = Arrays.stream(a.split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? x[i] : 0, q = i < y.length ? y[i] : 0;
            if (p != q)
                return p < q;
        }
        return false;
    }

    // ---- WordPress ----

    private static BackendServer.Fail wpError(int status, String code, String message) {
        return new BackendServer.Fail(status, J.o("code", code, "message", message, "data", J.o("status", status)));
    }

    /** Published posts, newest first, filtered by tags / tags_exclude, paged like WordPress. */
    private Object posts(BackendServer.Req r) {
        int perPage = r.i("per_page", 10), page = r.i("page", 1);
        if (perPage < 1 || perPage > 100)
            throw wpError(400, "rest_invalid_param", "Invalid parameter(s): per_page");
        List<String> tags = r.list("tags"), exclude = r.list("tags_exclude");
        // Unlike WordPress, which by default lists only published posts, this stub does not filter
        // on status and returns every row of the posts table. Its search also looks only at the
        // rendered title and content, not at the excerpt as WordPress does.
        List<JsonObject> l = st.table("posts").stream()
                .filter(p -> tags.isEmpty() || tagsOf(p).stream().anyMatch(tags::contains))
                .filter(p -> tagsOf(p).stream().noneMatch(exclude::contains))
                .filter(p -> !r.has("search") || J.contains(J.s(p.getAsJsonObject("title"), "rendered") + J.s(p.getAsJsonObject("content"), "rendered"), r.s("search")))
                .sorted((a, b) -> J.s(b, "date").compareTo(J.s(a, "date"))).collect(Collectors.toList());
        int pages = (l.size() + perPage - 1) / perPage;
        // A page below 1 gets rest_post_invalid_page_number here. WordPress answers a page below 1
        // with rest_invalid_param, and keeps rest_post_invalid_page_number for a page past the
        // last one.
        if (page < 1 || page > Math.max(pages, 1))
            throw wpError(400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.");
        return BackendServer.Res.json(200, st.withBase(J.a(J.page(l, page, perPage))))
                .header("X-WP-Total", String.valueOf(l.size())).header("X-WP-TotalPages", String.valueOf(pages));
    }

    private static List<String> tagsOf(JsonObject p) {
        return J.arr(p, "tags").asList().stream().map(JsonElement::getAsString).collect(Collectors.toList());
    }

    private JsonElement wpItem(String table, String id) {
        JsonObject row = st.table(table).stream().filter(x -> J.s(x, "id").equals(id)).findFirst()
                .orElseThrow(() -> wpError(404, table.equals("wpUsers") ? "rest_user_invalid_id" : "rest_post_invalid_id", "Invalid ID."));
        return row;
    }

    // ---- YouTube Data API ----

    /** The videos or channels of the comma-separated ids, with the parts asked for. */
    private JsonObject youtube(BackendServer.Req r, String table, String kind) {
        if (!r.has("key"))
            throw new BackendServer.Fail(403, J.o("error", J.o("code", 403, "message", "The request is missing a valid API key.")));
        if (!r.has("part"))
            throw new BackendServer.Fail(400, J.o("error", J.o("code", 400, "message", "Required parameter: part")));
        List<String> ids = r.list("id"), parts = r.list("part");
        JsonArray items = new JsonArray();
        for (String id : ids)
            st.table(table).stream().filter(v -> J.s(v, "id").equals(id)).findFirst().ifPresent(v -> {
                JsonObject o = J.o("kind", J.s(v, "kind"), "etag", J.s(v, "etag"), "id", id);
                for (String part : parts)
                    if (v.has(part))
                        o.add(part, v.get(part));
                items.add(o);
            });
        return J.o("kind", kind, "etag", Integer.toHexString(items.hashCode()), "items", items,
                "pageInfo", J.o("totalResults", items.size(), "resultsPerPage", items.size()));
    }

    // ---- graph database ----

    private static final Pattern MEMBER = Pattern.compile("memberId\\s*:\\s*(\\d+)");
    private static final Pattern RETURN = Pattern.compile("(?i)return\\s+([\\w.]+)\\s*$");

    /**
     * The graph of members' clicks on products, queried as the app does: a member's CLICK edges
     * to products, returning each clicked sub-category (most clicked first) or product id.
     */
    private Object cypher(BackendServer.Req r) {
        String q = r.s("query").trim();
        Matcher m = MEMBER.matcher(q), ret = RETURN.matcher(q);
        // Neo4j runs any Cypher sent to this endpoint and takes values from the params field. This
        // stub reads no params. It needs a literal memberId, a [:CLICK] pattern and a single
        // column returned at the very end of the query, and answers anything else with 400.
        if (!m.find() || !q.contains("[:CLICK]") || !ret.find())
            throw new BackendServer.Fail(400, J.o("message", "Unsupported query", "exception", "SyntaxException", "fullname", "org.neo4j.cypher.SyntaxException"));
        int member = Integer.parseInt(m.group(1));
        String column = ret.group(1);
        JsonArray data = new JsonArray();
        if (column.endsWith("subcategory")) {
            for (int sub : st.catalog.clickedSubcategories(member))
                data.add(J.a(List.of(sub)));
        } else {
            st.table("clicks").stream().filter(c -> J.i(c, "memberId") == member).map(c -> J.i(c, "productId")).distinct()
                    .forEach(id -> data.add(J.a(List.of(id))));
        }
        return J.o("columns", List.of(column), "data", data);
    }

    // ---- web pages ----

    /** The "go to shop" page: records the click and leads to the shop's product page. */
    private Object redirect(BackendServer.Req r) {
        JsonObject p = st.catalog.productById(r.s("id"), 0);
        st.table("clicks").add(J.o("memberId", r.memberId(), "productId", st.catalog.groupOf(J.i(p, "id")), "merchantId", J.i(p, "merchantId"),
                "ref", r.s("filter"), "date", J.now()));
        return page(J.s(p, "store") + ": " + J.s(p, "name"), "<p>" + J.s(p, "description") + "</p><p>Price: " + J.d(p, "price")
                + "</p><p><a href=\"" + J.s(p, "url") + "\">" + J.s(p, "url") + "</a></p>");
    }

    private Object guidePage(JsonObject g) {
        g.addProperty("views", J.i(g, "views") + 1);
        return page(J.s(g, "title"), "<img src=\"" + st.baseUrl + "img/upload/" + J.s(g, "pic") + "\" width=\"100%\"><p>" + J.s(g, "description")
                + "</p>" + J.s(g, "content"));
    }
}
