/*
 * Stand-in for the app's backend server: the catalogue part of the backend stand-in. Products with
 * their offers in several shops and price history, search with facets, suggestions, categories,
 * brands, shops, home tabs and hot deals (with votes), promotions and coupons, banners, popups,
 * rankings (with votes), trending keywords, and the catalogue-built files of img/appupload/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class CatalogApi {
    private final Store st;
    /** Search counts per keyword: the seed counts of the data plus every search made. */
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private int rankingViews;

    CatalogApi(Store st) {
        this.st = st;
        st.catalog = this;
        JsonElement seed = st.misc.get("keywordCounts");
        if (seed != null)
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().entrySet())
                searches.put(e.getKey(), e.getValue().getAsInt());
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("GET android/product", r -> productById(r.s("productId"), r.memberId()));
        routes.put("POST android/product", r -> dao(needGroup(r.i("groupId")), r.userActionMember()));
        routes.put("GET android/productGroup", r -> productGroup(r.i("productId"), r.memberId()));
        routes.put("GET android/productGroupSet", r -> productGroupSet(r.i("productId"), r.memberId()));
        routes.put("GET android/relatedService", this::related);
        routes.put("POST android/search", this::search);
        routes.put("POST service/suggest", this::suggest);
        routes.put("POST android/idresolve", this::resolve);
        routes.put("GET android/category", r -> categories(r.i("categoryId")));
        routes.put("GET android/keyword", r -> trending());
        routes.put("POST android/homeProduct", this::homeProducts);
        routes.put("GET android/hotPrices", r -> productList("hotPrices", r));
        routes.put("POST android/newItems", r -> productList("newItems", r));
        routes.put("GET android/mostRecommend", r -> productList("mostRecommend", r));
        routes.put("GET android/bannerHotDeal", r -> J.o("bannerList", J.a(st.table("banners").stream()
                .filter(b -> J.i(b, "active") == 1 && J.i(b, "minVersion") <= r.i("v"))
                .sorted(Comparator.comparingInt(b -> J.i(b, "priority"))).collect(Collectors.toList()))));
        routes.put("GET android/popup", this::popups);
        routes.put("GET android/promotion", this::promotion);
        routes.put("POST android/promotion", this::promotionList);
        routes.put("GET android/merchant", this::merchants);
        routes.put("GET android/productRanking", this::ranking);
        routes.put("POST android/member/productRanking", this::voteRank);
        routes.put("POST android/member/mobileDynamicDeal", this::voteDeal);
        routes.put("DELETE android/member/mobileDynamicDeal", this::unvoteDeal);
    }

    // ---- products ----

    JsonObject group(int id) {
        return st.find("products", id);
    }

    private JsonObject needGroup(int id) {
        return st.need("products", "id", id);
    }

    /** The shop offers of a product: [merchantId, price, previous price, out of stock]. */
    private static List<JsonArray> offers(JsonObject p) {
        List<JsonArray> out = new ArrayList<>();
        for (JsonElement e : J.arr(p, "offers"))
            out.add(e.getAsJsonArray());
        return out;
    }

    private static JsonArray cheapest(JsonObject p) {
        return offers(p).stream().min(Comparator.comparingInt((JsonArray o) -> o.get(3).getAsInt())
                .thenComparingDouble(o -> o.get(1).getAsDouble())).orElse(null);
    }

    static double price(JsonObject p) {
        JsonArray o = cheapest(p);
        return o == null ? 0 : o.get(1).getAsDouble();
    }

    /** The product group id of a product or offer id. */
    int groupOf(int id) {
        return group(id) != null ? id : group(id / 10) != null ? id / 10 : 0;
    }

    JsonObject merchant(int id) {
        return st.find("merchants", "merchant_id", id);
    }

    /** A product (id of a product group) or one shop's offer of it (id = group id * 10 + n). */
    JsonObject productById(String id, int member) {
        int n;
        try {
            n = Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(404, J.o("status", "notFound", "message", "product " + id));
        }
        JsonObject p = group(n);
        if (p != null)
            return dao(p, member);
        p = group(n / 10);
        if (p != null && n % 10 >= 1 && n % 10 <= offers(p).size())
            return offerDao(p, n % 10, member);
        throw new BackendServer.Fail(404, J.o("status", "notFound", "message", "product " + id));
    }

    /** The product group in the app's product shape (status 1 opens the price comparison). */
    JsonObject dao(JsonObject p, int member) {
        int id = J.i(p, "id");
        List<JsonArray> offers = offers(p);
        JsonArray best = cheapest(p);
        int mid = best == null ? 0 : best.get(0).getAsInt();
        JsonObject o = base(p, member);
        double was = previousPrice(p);
        o.addProperty("id", id);
        o.addProperty("productId", String.valueOf(id));
        o.addProperty("status", 1);
        o.addProperty("price", price(p));
        o.addProperty("previousPrice", was);
        o.addProperty("base_price", offers.stream().mapToDouble(x -> x.get(2).getAsDouble()).max().orElse(0));
        o.addProperty("total_child", offers.size());
        o.addProperty("totalchild", offers.size());
        o.addProperty("outOfStock", offers.stream().allMatch(x -> x.get(3).getAsInt() == 1) ? 1 : 0);
        shop(o, mid, best == null ? "" : offerUrl(mid, id * 10 + offers.indexOf(best) + 1));
        return o;
    }

    /** One shop's offer (status 0 opens the shop). */
    JsonObject offerDao(JsonObject p, int n, int member) {
        JsonArray off = offers(p).get(n - 1);
        int mid = off.get(0).getAsInt();
        JsonObject o = base(p, member);
        o.addProperty("id", J.i(p, "id") * 10 + n);
        o.addProperty("productId", String.valueOf(J.i(p, "id") * 10 + n));
        o.addProperty("status", 0);
        o.addProperty("price", off.get(1).getAsDouble());
        o.addProperty("previousPrice", off.get(2).getAsDouble());
        o.addProperty("base_price", off.get(2).getAsDouble());
        o.addProperty("total_child", 1);
        o.addProperty("totalchild", 1);
        o.addProperty("outOfStock", off.get(3).getAsInt());
        shop(o, mid, offerUrl(mid, J.i(p, "id") * 10 + n));
        return o;
    }

    private String offerUrl(int merchantId, int offerId) {
        JsonObject m = merchant(merchantId);
        return (m == null ? "https://shop.example" : J.s(m, "site_url")) + "/product/" + offerId;
    }

    private void shop(JsonObject o, int merchantId, String url) {
        JsonObject m = merchant(merchantId);
        o.addProperty("merchantId", merchantId);
        o.addProperty("merchant_id", merchantId);
        o.addProperty("store", m == null ? "" : J.s(m, "store"));
        o.addProperty("logo", m == null ? "" : J.s(m, "logo"));
        o.addProperty("url", url);
        int[] rate = merchantRating(merchantId);
        o.addProperty("mSumRate", rate[0]);
        o.addProperty("mCountReview", rate[1]);
    }

    /** The fields that a product group and its offers share. */
    private JsonObject base(JsonObject p, int member) {
        int id = J.i(p, "id");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "image", "description", "category", "subcategory", "brand", "sub_brand", "youtubeLink", "startDate"})
            o.add(k, p.has(k) ? p.get(k) : J.t(""));
        o.addProperty("parentId", String.valueOf(id));
        o.addProperty("parent_product_id", id);
        int comments = (int) st.count("comments", "productId", id);
        o.addProperty("totalComment", comments);
        o.addProperty("totalGroupComment", comments);
        List<JsonObject> reviews = st.table("productReviews").stream().filter(x -> J.i(x, "productId") == id).collect(Collectors.toList());
        o.addProperty("pdSumRate", reviews.stream().mapToInt(x -> J.i(x, "rate")).sum());
        o.addProperty("pdCountReview", reviews.size());
        for (String action : new String[]{"like", "want", "own", "alert"}) {
            List<JsonObject> acts = st.table("actions").stream()
                    .filter(a -> J.i(a, "productId") == id && J.s(a, "action").equals(action)).collect(Collectors.toList());
            if (!action.equals("alert"))
                o.addProperty(action + "Count", acts.size());
            JsonObject mine = acts.stream().filter(a -> member != 0 && J.i(a, "memberId") == member).findFirst().orElse(null);
            o.addProperty("has" + Character.toUpperCase(action.charAt(0)) + action.substring(1), mine != null);
            if (action.equals("alert"))
                o.addProperty("startAlertDate", mine == null ? "" : J.s(mine, "date"));
        }
        o.addProperty("current_rank", productRank(p));
        o.addProperty("brand_current_rank", brandRank(J.s(p, "brand"), J.i(p, "subcategory")));
        JsonObject brand = brandByName(J.s(p, "brand"));
        o.addProperty("officialDistributor", brand == null ? 0 : J.i(brand, "official"));
        o.addProperty("enableToApp", 1);
        o.addProperty("mobileRedirectType", 0);
        o.addProperty("flag", 0);
        o.addProperty("verifyFlag", 0);
        o.addProperty("schemeIOS", "");
        o.addProperty("schemeAndroid", "");
        JsonArray history = new JsonArray();
        for (JsonElement h : J.arr(p, "history"))
            history.add(J.o("date", h.getAsJsonArray().get(0), "price", h.getAsJsonArray().get(1)));
        o.add("priceHistory", history);
        return o;
    }

    /** The lowest price before the current one in the price history. */
    private static double previousPrice(JsonObject p) {
        JsonArray h = J.arr(p, "history");
        double now = price(p);
        for (int i = h.size() - 1; i >= 0; i--) {
            double v = h.get(i).getAsJsonArray().get(1).getAsDouble();
            if (v != now)
                return v;
        }
        return now;
    }

    int[] merchantRating(int merchantId) {
        int sum = 0, count = 0;
        for (JsonObject r : st.table("merchantReviews"))
            if (J.i(r, "merchantId") == merchantId) {
                sum += J.i(r, "rate");
                count++;
            }
        return new int[]{sum, count};
    }

    JsonObject brandByName(String name) {
        for (JsonObject b : st.table("brands"))
            if (J.s(b, "name").equalsIgnoreCase(name) || J.s(b, "id").equals(name))
                return b;
        return null;
    }

    /** The sub-categories of every category, in the order of the data. */
    private List<JsonObject> subcategories() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.table("categories"))
            for (JsonElement s : J.arr(c, "subs"))
                out.add(s.getAsJsonObject());
        return out;
    }

    private JsonObject subcategory(int id) {
        for (JsonObject s : subcategories())
            if (J.i(s, "id") == id)
                return s;
        return null;
    }

    String subcategoryName(int id) {
        JsonObject s = subcategory(id);
        return s == null ? "" : J.s(s, "name");
    }

    // ---- scores and ranks ----

    /** The votes on a ranked product or brand; a row that is not stored while nobody has voted. */
    private JsonObject rankVotes(String type, int rankId) {
        for (JsonObject v : st.table("rankVotes"))
            if (J.s(v, "type").equals(type) && J.i(v, "rankId") == rankId)
                return v;
        return J.o("type", type, "rankId", rankId, "ups", new JsonArray(), "downs", new JsonArray());
    }

    /** Popularity: views, clicks, reviews and the ranking votes. */
    int score(JsonObject p) {
        int id = J.i(p, "id");
        long clicks = st.table("clicks").stream().filter(c -> groupOf(J.i(c, "productId")) == id).count();
        long reviews = st.count("productReviews", "productId", id);
        JsonObject v = rankVotes("product", id);
        return J.i(p, "views") + (int) clicks * 3 + (int) reviews * 5 + 10 * (J.ints(v, "ups").size() - J.ints(v, "downs").size());
    }

    /** Highest score first; the comparator scores each product once. */
    private Comparator<JsonObject> byScore() {
        Map<JsonObject, Integer> scores = new IdentityHashMap<>();
        return Comparator.comparingInt((JsonObject p) -> scores.computeIfAbsent(p, this::score)).reversed();
    }

    private Stream<JsonObject> inSubcategory(int sub) {
        return st.table("products").stream().filter(p -> J.i(p, "subcategory") == sub);
    }

    private List<JsonObject> bySubcategory(int sub) {
        return inSubcategory(sub).sorted(byScore()).collect(Collectors.toList());
    }

    private int productRank(JsonObject p) {
        return bySubcategory(J.i(p, "subcategory")).indexOf(p) + 1;
    }

    /** Brands of a sub-category by the summed score of their products and their ranking votes. */
    private List<String> brandRanking(int sub) {
        Map<String, Integer> score = new HashMap<>();
        inSubcategory(sub).forEach(p -> score.merge(J.s(p, "brand"), score(p), Integer::sum));
        for (String b : score.keySet()) {
            JsonObject brand = brandByName(b);
            if (brand != null) {
                JsonObject v = rankVotes("brand", J.i(brand, "id"));
                score.merge(b, 10 * (J.ints(v, "ups").size() - J.ints(v, "downs").size()), Integer::sum);
            }
        }
        return score.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private int brandRank(String brand, int sub) {
        return brandRanking(sub).indexOf(brand) + 1;
    }

    // ---- product group, related ----

    /** The offers of a product grouped by shop, cheapest first, with the price range. */
    private JsonObject productGroup(int id, int member) {
        JsonObject p = group(id);
        if (p == null && group(id / 10) != null)
            p = group(id / 10);
        if (p == null)
            throw new BackendServer.Fail(404, J.o("status", "notFound", "message", "product " + id));
        Map<Integer, JsonArray> byShop = new LinkedHashMap<>();
        List<JsonArray> offers = offers(p);
        List<Integer> order = new ArrayList<>();
        for (int n = 1; n <= offers.size(); n++)
            order.add(n);
        final JsonObject g = p;
        order.sort(Comparator.comparingDouble(n -> offers.get(n - 1).get(1).getAsDouble()));
        for (int n : order)
            byShop.computeIfAbsent(offers.get(n - 1).get(0).getAsInt(), k -> new JsonArray()).add(offerDao(g, n, member));
        JsonObject o = J.o("productGroups", J.a(new ArrayList<>(byShop.values())),
                "minPrice", offers.stream().mapToDouble(x -> x.get(1).getAsDouble()).min().orElse(0),
                "maxPrice", offers.stream().mapToDouble(x -> x.get(1).getAsDouble()).max().orElse(0),
                "current_rank", productRank(p), "avg_click", score(p),
                "brand_current_rank", brandRank(J.s(p, "brand"), J.i(p, "subcategory")), "brand_avg_click", 0);
        String[] yt = J.s(p, "youtubeLink").split(",");
        o.addProperty("youtubeLink1", yt[0]);
        o.addProperty("youtubeLink2", yt.length > 1 ? yt[1] : "");
        return o;
    }

    /** The group's offers as one list, cheapest first (the app's "more shops" list reads the first group). */
    private JsonObject productGroupSet(int id, int member) {
        JsonObject o = productGroup(id, member);
        JsonArray offers = new JsonArray();
        for (JsonElement shop : o.remove("productGroups").getAsJsonArray())
            offers.addAll(shop.getAsJsonArray());
        o.add("productGroup", J.a(List.of(offers)));
        o.addProperty("total", offers.size());
        o.addProperty("page", 1);
        o.addProperty("limit", offers.size());
        return o;
    }

    /** Products of the same sub-category, then of the same brand. */
    private JsonObject related(BackendServer.Req r) {
        JsonObject p = group(r.i("productId"));
        if (p == null)
            p = needGroup(r.i("productId") / 10);
        final JsonObject self = p;
        int member = r.userActionMember();
        List<JsonObject> list = st.table("products").stream().filter(x -> x != self)
                .filter(x -> J.i(x, "subcategory") == J.i(self, "subcategory") || J.s(x, "brand").equals(J.s(self, "brand")))
                .sorted(Comparator.comparingInt((JsonObject x) -> J.i(x, "subcategory") == J.i(self, "subcategory") ? 0 : 1)
                        .thenComparing(byScore()))
                .collect(Collectors.toList());
        int limit = r.i("limitPG", r.i("limit", 10));
        return J.o("totalCount", list.size(), "products", J.a(J.page(list, 1, limit).stream().map(x -> dao(x, member)).collect(Collectors.toList())));
    }

    // ---- search ----

    private static List<String> lower(List<String> l) {
        return l.stream().map(String::toLowerCase).filter(s -> !s.equals("0") && !s.equals("-1")).collect(Collectors.toList());
    }

    private boolean matches(JsonObject p, String keyword) {
        String text = J.s(p, "name") + " " + J.s(p, "brand") + " " + J.s(p, "sub_brand") + " " + subcategoryName(J.i(p, "subcategory"));
        for (String w : keyword.trim().split("\\s+"))
            if (!J.contains(text, w))
                return false;
        return true;
    }

    private JsonObject search(BackendServer.Req r) {
        String keyword = r.s("keyword").trim();
        if (!keyword.isEmpty())
            searches.merge(keyword.toLowerCase(), 1, Integer::sum);
        int category = r.i("category");
        List<String> brands = lower(r.list("brand"));
        List<String> subBrands = lower(r.list("s00ubBrand"));
        List<String> subs = lower(r.list("subcategory"));
        List<String> shops = lower(r.list("merchant"));
        String attr = r.s("catAttrId");
        double min = r.d("priceMin", -1), max = r.d("priceMax", -1);
        Predicate<JsonObject> base = p -> (keyword.isEmpty() || matches(p, keyword)) && (category <= 0 || J.i(p, "category") == category);
        List<JsonObject> scope = st.table("products").stream().filter(base).collect(Collectors.toList());
        List<JsonObject> found = scope.stream()
                .filter(p -> brands.isEmpty() || brands.contains(J.s(p, "brand").toLowerCase())
                        || brandByName(J.s(p, "brand")) != null && brands.contains(J.s(brandByName(J.s(p, "brand")), "id")))
                .filter(p -> subBrands.isEmpty() || subBrands.contains(J.s(p, "sub_brand").toLowerCase()))
                .filter(p -> subs.isEmpty() || subs.contains(J.s(p, "subcategory")) || subs.contains(subcategoryName(J.i(p, "subcategory")).toLowerCase()))
                .filter(p -> attr.isEmpty() || strings(J.arr(p, "attrs")).contains(attr))
                .collect(Collectors.toList());
        int member = r.userActionMember();
        // with a shop filter the results are that shop's offers (status 0), else product groups
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject p : found) {
            if (shops.isEmpty()) {
                results.add(dao(p, member));
            } else {
                List<JsonArray> offers = offers(p);
                for (int n = 1; n <= offers.size(); n++) {
                    JsonObject m = merchant(offers.get(n - 1).get(0).getAsInt());
                    if (shops.contains(offers.get(n - 1).get(0).getAsString()) || m != null && shops.contains(J.s(m, "store").toLowerCase()))
                        results.add(offerDao(p, n, member));
                }
            }
        }
        results.removeIf(o -> min >= 0 && J.d(o, "price") < min || max >= 0 && J.d(o, "price") > max);
        int sort = r.i("sort");
        if (sort == 2)
            results.sort(Comparator.comparingDouble(o -> J.d(o, "price")));
        else if (sort == 3)
            results.sort(Comparator.comparingDouble((JsonObject o) -> J.d(o, "price")).reversed());
        else if (sort == 1)
            results.sort(Comparator.comparingInt((JsonObject o) -> score(group(J.i(o, "parent_product_id")))).reversed());
        JsonObject out = J.o("products", J.a(J.page0(results, r.i("page"), r.i("pageSize", 20))),
                "pageIndex", r.i("page"), "totalCount", results.size(),
                "subcategoryFacets", facet(scope, p -> J.s(p, "subcategory"), p -> subcategoryName(J.i(p, "subcategory"))),
                "brandFacets", facet(scope, p -> J.s(p, "brand"), p -> J.s(p, "brand")),
                "merchantFacets", merchantFacets(scope),
                "relatedProduct", new JsonArray(), "reTryProduct", new JsonArray());
        if (results.isEmpty() && !keyword.isEmpty())
            out.add("reTryProduct", J.a(st.table("products").stream().sorted(byScore())
                    .limit(6).map(p -> dao(p, member)).collect(Collectors.toList())));
        return out;
    }

    /** The values of a JSON array as strings. */
    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** Values of one product field with their counts, for the search filters. */
    private JsonArray facet(List<JsonObject> scope, Function<JsonObject, String> value, Function<JsonObject, String> display) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject p : scope) {
            JsonObject f = out.computeIfAbsent(value.apply(p), v -> J.o("value", v, "display", display.apply(p), "amount", 0,
                    "merchant_id", 0, "logo", "", "keyword", "", "value_ref", v, "linkName", display.apply(p)));
            f.addProperty("amount", J.i(f, "amount") + 1);
        }
        return J.a(out.values());
    }

    private JsonArray merchantFacets(List<JsonObject> scope) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject p : scope)
            for (JsonArray o : offers(p)) {
                JsonObject m = merchant(o.get(0).getAsInt());
                JsonObject f = out.computeIfAbsent(o.get(0).getAsInt(), id -> J.o("merchant_id", id, "value", String.valueOf(id),
                        "display", m == null ? "" : J.s(m, "store"), "logo", m == null ? "" : J.s(m, "logo"), "amount", 0,
                        "keyword", "", "value_ref", String.valueOf(id), "linkName", m == null ? "" : J.s(m, "store")));
                f.addProperty("amount", J.i(f, "amount") + 1);
            }
        return J.a(out.values());
    }

    /** Suggestions while typing: products, brands, shops, sub-categories, official brands. */
    private JsonObject suggest(BackendServer.Req r) {
        String k = r.s("keyword").trim();
        List<JsonObject> products = st.table("products").stream().filter(p -> !k.isEmpty() && matches(p, k)).collect(Collectors.toList());
        List<JsonObject> brands = st.table("brands").stream().filter(b -> !k.isEmpty() && J.contains(J.s(b, "name"), k)).collect(Collectors.toList());
        List<String> subs = new ArrayList<>();
        for (JsonObject s : subcategories())
            if (!k.isEmpty() && J.contains(J.s(s, "name"), k))
                subs.add(J.s(s, "name"));
        // a group with no match is left out: the app heads every group it is sent
        JsonObject out = J.o("totalCount", products.size(),
                "keyword", products.stream().limit(8).map(p -> J.s(p, "name")).collect(Collectors.toList()),
                "brand", brands.stream().map(b -> J.s(b, "name")).collect(Collectors.toList()),
                "category", subs,
                // the app opens a shop suggestion by its "count", so that carries the shop's id too
                "merchant", st.table("merchants").stream().filter(m -> !k.isEmpty() && J.contains(J.s(m, "store"), k))
                        .map(m -> J.o("name", J.s(m, "store"), "id", J.i(m, "merchant_id"), "count", J.i(m, "merchant_id"))).collect(Collectors.toList()),
                "officialbrand", brands.stream().filter(b -> J.i(b, "official") == 1)
                        .map(b -> J.o("SuggestionItemId", J.s(b, "id"), "name", J.s(b, "name"), "logo", J.s(b, "image"))).collect(Collectors.toList()));
        out.entrySet().removeIf(e -> e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() == 0);
        return out;
    }

    /** A name to its id: type "c" sub-category, "b" brand, "m" shop; 0 when unknown. */
    private JsonObject resolve(BackendServer.Req r) {
        String name = r.s("name").trim();
        int id = 0;
        if (r.s("type").equals("b") && brandByName(name) != null)
            id = J.i(brandByName(name), "id");
        else if (r.s("type").equals("m"))
            id = st.table("merchants").stream().filter(m -> J.s(m, "store").equalsIgnoreCase(name)).mapToInt(m -> J.i(m, "merchant_id")).findFirst().orElse(0);
        else
            for (JsonObject s : subcategories())
                if (J.s(s, "name").equalsIgnoreCase(name))
                    id = J.i(s, "id");
        return J.o("id", id);
    }

    /** Category 0: every category with its sub-categories; a category: the other categories with theirs; a sub-category: itself. */
    private JsonArray categories(int id) {
        JsonArray out = new JsonArray();
        boolean category = st.find("categories", id) != null;
        for (JsonObject c : st.table("categories")) {
            JsonArray subs = new JsonArray();
            for (JsonElement s : J.arr(c, "subs"))
                subs.add(J.o("catId", J.i(s.getAsJsonObject(), "id"), "level", 2, "name", J.s(s.getAsJsonObject(), "name"), "subCategory", new JsonArray()));
            if (id == 0 || category && J.i(c, "id") != id)
                out.add(J.o("catId", J.i(c, "id"), "level", 1, "name", J.s(c, "name"), "subCategory", subs));
            else if (!category)
                for (JsonElement s : subs)
                    if (J.i(s.getAsJsonObject(), "catId") == id)
                        out.add(s);
        }
        return out;
    }

    private JsonObject trending() {
        List<String> words = searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(10).map(Map.Entry::getKey).collect(Collectors.toList());
        Map<String, Integer> brandScore = new HashMap<>();
        for (JsonObject p : st.table("products"))
            brandScore.merge(J.s(p, "brand"), score(p), Integer::sum);
        List<JsonObject> brands = st.table("brands").stream()
                .sorted(Comparator.comparingInt((JsonObject b) -> brandScore.getOrDefault(J.s(b, "name"), 0)).reversed()).limit(6)
                .map(b -> J.o("BrandName", J.s(b, "name"), "BrandImage", "{base}img/brand/" + J.s(b, "image"), "BrandID", J.i(b, "id"))).collect(Collectors.toList());
        List<JsonObject> shops = st.table("merchants").stream()
                .sorted(Comparator.comparingInt((JsonObject m) -> merchantRating(J.i(m, "merchant_id"))[1]).reversed()).limit(6)
                .map(m -> J.o("MerchantName", J.s(m, "store"), "MerchantImage", "{base}img/logo/" + J.s(m, "logo"), "MerchantID", J.i(m, "merchant_id"))).collect(Collectors.toList());
        return J.o("keyword", words, "trendingBrand", brands, "trendingMerchant", shops);
    }

    // ---- home tabs, hot deals ----

    private JsonObject dealVote(JsonObject deal, int member) {
        int dealId = deal == null ? 0 : J.i(deal, "dealId");
        List<JsonObject> votes = st.table("dealVotes").stream().filter(v -> J.i(v, "dealId") == dealId && dealId != 0).collect(Collectors.toList());
        JsonObject mine = votes.stream().filter(v -> J.i(v, "memberId") == member && member != 0).findFirst().orElse(null);
        return J.o("id", mine == null ? 0 : J.i(mine, "id"), "dealId", dealId,
                "voteUpCount", votes.stream().filter(v -> J.s(v, "action").equals("voteUp")).count(),
                "voteDownCount", votes.stream().filter(v -> J.s(v, "action").equals("voteDown")).count(),
                "hasVoteUp", mine != null && J.s(mine, "action").equals("voteUp") ? 1 : 0,
                "hasVoteDown", mine != null && J.s(mine, "action").equals("voteDown") ? 1 : 0);
    }

    /** A home-tab item: the product fields plus the tab's deal price, vote and reward. */
    private JsonObject homeItem(int tabId, JsonObject p, JsonObject deal, int member) {
        JsonObject dao = deal != null ? productById(J.s(deal, "productId"), member) : dao(p, member);
        JsonObject o = dao.deepCopy();
        JsonObject vote = dealVote(deal, member);
        o.addProperty("tabId", tabId);
        o.addProperty("type", 0);
        o.addProperty("productId", J.i(dao, "id"));
        o.addProperty("price", deal != null ? J.d(deal, "price") : J.d(dao, "price"));
        o.addProperty("basePrice", deal != null ? J.d(deal, "basePrice") : J.d(dao, "previousPrice"));
        o.add("vote", vote);
        // the score without the member's own vote, which the app adds from hasVoteUp/hasVoteDown
        o.addProperty("manualScore", J.i(vote, "voteUpCount") - J.i(vote, "voteDownCount") - J.i(vote, "hasVoteUp") + J.i(vote, "hasVoteDown"));
        // the deal's own comments (page reviews "hotdeal-<product id>"), which the app opens over the shop
        o.addProperty("comment", st.table("pageReviews").stream().filter(x -> J.s(x, "pageReviewId").equals("hotdeal-" + J.i(dao, "id"))).count());
        o.addProperty("rewardId", deal == null ? 0 : J.i(deal, "rewardId"));
        o.addProperty("point", deal == null ? 0 : J.i(deal, "point"));
        o.addProperty("promotionId", 0);
        o.addProperty("description", deal == null ? J.s(dao, "description") : J.s(deal, "description"));
        o.addProperty("startDate", deal == null ? J.s(dao, "startDate") : J.s(deal, "startDate"));
        o.addProperty("endDate", deal == null ? "" : J.s(deal, "endDate"));
        o.addProperty("priority", deal == null ? 0 : J.i(deal, "priority"));
        o.addProperty("subCategoryId", J.i(dao, "subcategory"));
        o.add("conditionText", new JsonArray());
        o.add("imageList", new JsonArray());
        o.add("productBean", dao);
        return o;
    }

    /** Sub-categories a member clicked most, as the For You tab and the graph query use them. */
    List<Integer> clickedSubcategories(int member) {
        Map<Integer, Integer> count = new HashMap<>();
        for (JsonObject c : st.table("clicks"))
            if (J.i(c, "memberId") == member) {
                JsonObject p = group(groupOf(J.i(c, "productId")));
                if (p != null && J.i(p, "subcategory") != 0)
                    count.merge(J.i(p, "subcategory"), 1, Integer::sum);
            }
        return count.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** A home tab's products (HomeData / ProductListData): its deals, then its category's products. */
    private JsonObject homeProducts(BackendServer.Req r) {
        int tabId = r.i("tabId");
        int member = r.userActionMember();
        JsonObject tab = st.find("homeTabs", "tabId", tabId);
        List<JsonObject> items = new ArrayList<>();
        long today = System.currentTimeMillis();
        for (JsonObject d : st.table("deals"))
            if (J.i(d, "tabId") == tabId && (J.s(d, "endDate").isEmpty() || J.millis(J.s(d, "endDate")) >= today - 86400000L))
                items.add(homeItem(tabId, null, d, member));
        items.sort(Comparator.comparingInt(o -> J.i(o, "priority")));
        List<String> subs = r.list("subCateId");
        if (subs.isEmpty() && tab != null && J.arr(tab, "subcategories").size() > 0)
            subs = strings(J.arr(tab, "subcategories"));
        if (subs.isEmpty() && tab != null && J.s(tab, "kind").equals("forYou"))
            subs = clickedSubcategories(r.memberId()).stream().map(String::valueOf).collect(Collectors.toList());
        final List<String> subIds = subs;
        int category = tab == null ? 0 : J.i(tab, "category");
        boolean all = tab != null && J.s(tab, "kind").equals("forYou") && subIds.isEmpty();
        List<JsonObject> products = st.table("products").stream()
                .filter(p -> all || subIds.contains(J.s(p, "subcategory")) || category > 0 && J.i(p, "category") == category)
                .sorted(byScore()).collect(Collectors.toList());
        for (JsonObject p : products)
            items.add(homeItem(tabId, p, null, member));
        int v = r.i("v");
        if (v == 1)
            items.sort(Comparator.comparingDouble(o -> J.d(o, "price")));
        else if (v == 2)
            items.sort(Comparator.comparingDouble((JsonObject o) -> J.d(o, "price")).reversed());
        int page = Math.max(r.i("page"), 1), limit = r.i("limit", 20);
        JsonArray guides = new JsonArray();
        if (page == 1 && tab != null && J.s(tab, "kind").equals("deals"))
            for (JsonObject g : st.table("guides"))
                if (J.i(g, "homePosition") > 0)
                    guides.add(J.o("position", J.i(g, "homePosition"), "guideData", guide(g)));
        return J.o("loadMore", page * limit < items.size(), "guide", guides, "products", J.a(J.page(items, page, limit)));
    }

    /** hotPrices (largest discount), newItems (newest), mostRecommend (best rated). */
    private JsonObject productList(String kind, BackendServer.Req r) {
        int member = r.userActionMember();
        Comparator<JsonObject> order = kind.equals("hotPrices")
                ? Comparator.comparingDouble(p -> price(p) / Math.max(1, previousPrice(p)))
                : kind.equals("newItems") ? Comparator.comparing((JsonObject p) -> J.s(p, "startDate")).reversed()
                : Comparator.comparingDouble((JsonObject p) -> {
                    JsonObject d = dao(p, 0);
                    return J.i(d, "pdCountReview") == 0 ? 0 : (double) J.i(d, "pdSumRate") / J.i(d, "pdCountReview");
                }).reversed();
        List<JsonObject> list = st.table("products").stream().sorted(order).limit(20).map(p -> {
            JsonObject o = dao(p, member);
            o.addProperty("pictureUrl", J.s(o, "image"));
            o.addProperty("parentId", J.i(p, "id"));
            o.addProperty("updateDate", J.s(p, "startDate"));
            return o;
        }).collect(Collectors.toList());
        return J.o("pageIndex", 1, "pageSize", list.size(), "totalCount", list.size(), "products", list);
    }

    private JsonObject popups(BackendServer.Req r) {
        long now = System.currentTimeMillis();
        return J.o("mobilePopupList", st.table("popups").stream()
                .filter(p -> J.s(p, "activity").equals(r.s("activity")))
                .filter(p -> J.s(p, "lang").isEmpty() || J.s(p, "lang").equalsIgnoreCase(r.s("lang")))
                .filter(p -> J.d(p, "startDate") <= now && now <= J.d(p, "endDate") && J.i(p, "minVersion") <= r.i("v"))
                .sorted(Comparator.comparingInt(p -> J.i(p, "priority"))).collect(Collectors.toList()));
    }

    private JsonObject voteDeal(BackendServer.Req r) {
        int member = r.member();
        JsonObject deal = st.need("deals", "dealId", r.i("refId"));
        st.table("dealVotes").removeIf(v -> J.i(v, "dealId") == J.i(deal, "dealId") && J.i(v, "memberId") == member);
        String action = r.s("action").equals("voteDown") ? "voteDown" : "voteUp";
        st.insert("dealVotes", "id", J.o("dealId", J.i(deal, "dealId"), "memberId", member, "action", action));
        return J.o("voteResult", dealVote(deal, member), "point", st.awardOnce(member, 1, "voteDeal", String.valueOf(J.i(deal, "dealId"))),
                "status", "success");
    }

    private JsonObject unvoteDeal(BackendServer.Req r) {
        int member = r.member();
        boolean removed = st.table("dealVotes").removeIf(v -> J.i(v, "id") == r.i("voteId") && J.i(v, "memberId") == member);
        return J.o("status", removed ? "success" : "notFound");
    }

    // ---- promotions and coupons ----

    JsonObject campaign(JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject m = merchant(J.i(p, "merchantId"));
        o.addProperty("store", m == null ? "" : J.s(m, "store"));
        o.addProperty("logo", m == null ? "" : J.s(m, "logo"));
        o.addProperty("campaignEnd", J.millis(J.s(p, "campaignEnd")));
        o.addProperty("categoryId", J.i(p, "categotyId"));
        o.addProperty("count", 1);
        return o;
    }

    /** A coupon's or promotion's detail; getRedirect is the page the app's web view opens. */
    private Object promotion(BackendServer.Req r) {
        JsonObject p = st.need("promotions", "id", r.i("id"));
        p.addProperty("view", J.i(p, "view") + 1);
        if (!r.cmd().equals("getRedirect"))
            return campaign(p);
        JsonObject m = merchant(J.i(p, "merchantId"));
        return ContentApi.page(J.s(p, "title"), "<p>" + J.s(p, "detail") + "</p><p>" + (m == null ? "" : J.s(m, "store"))
                + (J.s(p, "code").isEmpty() ? "" : " &middot; code <b>" + J.s(p, "code") + "</b>") + "</p><p><a href=\"" + J.s(p, "campaignUrl")
                + "\">" + J.s(p, "campaignUrl") + "</a></p>");
    }

    /** A guide in the app's guide shape, with its writer. */
    JsonObject guide(JsonObject g) {
        JsonObject o = g.deepCopy();
        JsonObject w = st.member(J.i(g, "writerId"));
        o.add("writer", w == null ? null : J.o("userId", J.i(w, "id"), "userName", J.s(w, "username"), "name", J.s(w, "name"),
                "lastName", J.s(w, "lastname"), "picture", J.s(w, "picture"), "email", J.s(w, "email"), "aboutme", J.s(w, "mAboutMe"),
                "website", J.s(w, "mWebsite"), "facebook", J.s(w, "mFacebook"), "instagram", J.s(w, "mInstagram"),
                "twitter", J.s(w, "mTwitter"), "googleplus", J.s(w, "mGooglePlus"), "role", "writer", "badge", new JsonArray()));
        o.addProperty("author", w == null ? "" : J.s(w, "username"));
        o.addProperty("categoryName", subcategoryName(J.i(g, "category")));
        return o;
    }

    /** The promotion list of the shared promotion path. */
    private JsonObject promotionList(BackendServer.Req r) {
        boolean coupons = r.cmd().equals("getCouponList");
        String kind = coupons ? "coupon" : "promotion";
        String today = LocalDate.now().toString();
        List<JsonObject> all = st.table("promotions").stream()
                .filter(p -> J.s(p, "kind").equals(kind) && J.s(p, "campaignEnd").compareTo(today) >= 0).collect(Collectors.toList());
        List<JsonObject> list = all.stream()
                .filter(p -> r.i("catId") <= 0 || J.i(p, "categotyId") == r.i("catId"))
                .filter(p -> r.i("mId") <= 0 || J.i(p, "merchantId") == r.i("mId")).collect(Collectors.toList());
        // the app's filter sends 1 for "latest" and 0 for "popular"
        int sort = r.i("sort");
        list.sort(sort == 0 ? Comparator.comparingInt((JsonObject p) -> J.i(p, "view")).reversed()
                : Comparator.comparing((JsonObject p) -> J.s(p, "campaignStart")).reversed());
        List<JsonObject> page = J.page(list, r.i("page"), r.i("offset", 10)).stream().map(this::campaign).collect(Collectors.toList());
        // the slider: the featured ones, then the list's others, as many as a page (the home strip
        // pages through it by the length of its promotion list)
        List<JsonObject> shown = all.stream().filter(p -> J.i(p, "featured") == 1).collect(Collectors.toList());
        list.stream().filter(p -> J.i(p, "featured") != 1).forEach(shown::add);
        List<JsonObject> featured = shown.stream().limit(r.i("offset", 10)).map(p -> {
            JsonObject m = merchant(J.i(p, "merchantId"));
            return J.o("id", J.i(p, "id"), "store", m == null ? "" : J.s(m, "store"), "pic", J.s(p, "picture"),
                    "logo", m == null ? "" : J.s(m, "logo"), "detail", J.s(p, "detail"), "title", J.s(p, "title"), "merchantId", J.i(p, "merchantId"));
        }).collect(Collectors.toList());
        List<JsonObject> stores = all.stream().map(p -> J.i(p, "merchantId")).distinct().map(this::merchant).filter(m -> m != null)
                .map(m -> J.o("mId", J.i(m, "merchant_id"), "store", J.s(m, "store"))).collect(Collectors.toList());
        List<JsonObject> cats = st.table("promoCategories").stream().filter(c -> all.stream().anyMatch(p -> J.i(p, "categotyId") == J.i(c, "catId")))
                .collect(Collectors.toList());
        return coupons
                ? J.o("couponCountList", list.size(), "couponList", page, "showcoupon", featured, "storeList", stores, "category", cats)
                : J.o("promotionCountList", list.size(), "promotionList", page, "showpromotion", featured, "storeList", stores, "category", cats);
    }

    private JsonObject merchants(BackendServer.Req r) {
        boolean byRating = r.s("sort").equals("rating");
        Comparator<JsonObject> order = byRating
                ? Comparator.comparingDouble(m -> {
                    int[] rt = merchantRating(J.i(m, "merchant_id"));
                    return rt[1] == 0 ? 0 : (double) rt[0] / rt[1];
                })
                : Comparator.comparing((JsonObject m) -> J.s(m, "store").toLowerCase());
        if (r.s("order").equalsIgnoreCase("desc"))
            order = order.reversed();
        List<JsonObject> list = st.table("merchants").stream().sorted(order)
                .map(m -> J.o("merchant_id", J.i(m, "merchant_id"), "store", J.s(m, "store"), "logo", J.s(m, "logo"))).collect(Collectors.toList());
        return J.o("total", list.size(), "page", r.i("page"), "merchant_list", J.page(list, r.i("page"), r.i("limit", 20)));
    }

    // ---- rankings ----

    private JsonObject rankVote(String type, int rankId, int member) {
        JsonObject v = rankVotes(type, rankId);
        return J.o("rankId", rankId, "voteUpCount", J.ints(v, "ups").size(), "voteDownCount", J.ints(v, "downs").size(),
                "hasVoteUp", J.ints(v, "ups").contains(member) ? 1 : 0, "hasVoteDown", J.ints(v, "downs").contains(member) ? 1 : 0);
    }

    private List<JsonObject> reviewers(Predicate<JsonObject> productFilter) {
        return st.table("productReviews").stream().filter(r -> {
            JsonObject p = group(J.i(r, "productId"));
            return p != null && productFilter.test(p);
        }).map(r -> J.i(r, "userId")).distinct().limit(3).map(id -> {
            JsonObject a = st.author(id);
            return J.o("userId", id, "picture", J.s(a, "picture"), "username", J.s(a, "username"));
        }).collect(Collectors.toList());
    }

    /** The product or brand ranking of a sub-category, by score; prev_rank ignores the votes. */
    private JsonObject ranking(BackendServer.Req r) {
        int sub = r.i("subcat");
        boolean brand = r.s("type").equals("brand");
        int member = r.memberId();
        List<JsonObject> entries = new ArrayList<>();
        List<JsonObject> products = bySubcategory(sub);
        List<JsonObject> byViews = new ArrayList<>(products);
        byViews.sort(Comparator.comparingInt((JsonObject p) -> J.i(p, "views")).reversed());
        if (brand) {
            List<String> ranked = brandRanking(sub);
            for (String name : ranked) {
                JsonObject b = brandByName(name);
                JsonObject top = products.stream().filter(p -> J.s(p, "brand").equals(name)).findFirst().orElse(null);
                int id = b == null ? 0 : J.i(b, "id");
                entries.add(J.o("rankId", id, "brandId", id, "brandImg", b == null ? "" : J.s(b, "image"), "RankName", name,
                        "description", b == null ? "" : J.s(b, "description"), "productData-group", top == null ? null : dao(top, member),
                        "productData-child", top == null ? null : offerDao(top, 1, member), "vote", rankVote("brand", id, member),
                        "current_rank", ranked.indexOf(name) + 1, "prev_rank", ranked.indexOf(name) + 1,
                        "score_by_schedule", products.stream().filter(p -> J.s(p, "brand").equals(name)).mapToInt(this::score).sum(),
                        "memberList", reviewers(p -> J.s(p, "brand").equals(name) && J.i(p, "subcategory") == sub)));
            }
        } else {
            for (JsonObject p : products) {
                JsonObject b = brandByName(J.s(p, "brand"));
                entries.add(J.o("rankId", J.i(p, "id"), "brandId", b == null ? 0 : J.i(b, "id"), "brandImg", b == null ? "" : J.s(b, "image"),
                        "RankName", J.s(p, "name"), "description", J.s(p, "description"), "productData-group", dao(p, member),
                        "productData-child", offerDao(p, 1, member), "vote", rankVote("product", J.i(p, "id"), member),
                        "current_rank", products.indexOf(p) + 1, "prev_rank", byViews.indexOf(p) + 1, "score_by_schedule", score(p),
                        "memberList", reviewers(x -> x == p)));
            }
        }
        return J.o("totalProductRank", entries.size(), "rankType", brand ? 1 : 2, "subcat", sub, "viewCount", ++rankingViews,
                "rankingList", J.page(entries, r.i("page"), r.i("limit", 10)));
    }

    private JsonObject voteRank(BackendServer.Req r) {
        int member = r.member();
        String type = r.s("type").equals("brand") ? "brand" : "product";
        JsonObject v = rankVotes(type, r.i("rankId"));
        if (!st.table("rankVotes").contains(v))
            st.table("rankVotes").add(v);
        boolean up = r.s("action").equals("voteUp");
        J.toggle(v, up ? "ups" : "downs", member, true);
        J.toggle(v, up ? "downs" : "ups", member, false);
        return J.o("status", "success", "message", r.s("action"),
                "notification", st.awardOnce(member, 1, "voteRank", type + r.i("rankId")));
    }

    // ---- files of img/appupload built from the catalogue ----

    JsonElement appFile(String name) {
        if (name.equals("android_browse.json"))
            return browse();
        if (name.equals("ForYouCategory.json"))
            return forYou();
        if (name.equals("ios_ranking.json"))
            return rankingCategories();
        if (name.startsWith("BrandReviewCampaign_"))
            return brandCampaign(name.substring("BrandReviewCampaign_".length(), name.length() - 5));
        if (name.startsWith("LuckyReviewCampaign_"))
            return luckyCampaign(name.substring("LuckyReviewCampaign_".length(), name.length() - 5));
        return null;
    }

    private JsonObject browse() {
        JsonArray cats = new JsonArray();
        for (JsonObject c : st.table("categories")) {
            JsonArray group = new JsonArray();
            for (JsonElement e : J.arr(c, "subs")) {
                JsonObject s = e.getAsJsonObject();
                group.add(J.o("country", "TH", "sub_attr", "", "sub_brand", "", "sub_id", J.s(s, "id"), "sub_image", J.s(s, "image"), "sub_name", key(J.s(s, "name"))));
            }
            JsonArray brands = J.a(st.table("brands").stream().filter(b -> strings(J.arr(b, "categories")).contains(J.s(c, "id")))
                    .map(b -> J.o("brand_name", J.s(b, "name"), "brand_image", J.s(b, "image"), "brand_sub", J.arr(b, "subBrands"), "category_id", J.s(c, "id")))
                    .collect(Collectors.toList()));
            cats.add(J.o("id", J.s(c, "id"), "name", key(J.s(c, "name")), "image", J.s(c, "image"),
                    "sub_category", List.of(J.o("group_name", key(J.s(c, "name")), "group_image", J.s(c, "image"), "group", group)), "brand", brands));
        }
        JsonArray promo = J.a(st.table("promoCategories").stream().map(c -> J.o("id", J.s(c, "catId"), "name", J.s(c, "catName"),
                "image", "promo-" + J.s(c, "catId") + ".png", "sub_category", new JsonArray(), "brand", new JsonArray())).collect(Collectors.toList()));
        return J.o("category", cats, "promotion_and_coupon", promo);
    }

    /**
     * The app shows the names of android_browse.json and ios_ranking.json through string resources
     * looked up by name (Utils.getStringResourceByName): "Mobile & Tablets" is sent as the key
     * "mobile_and_tablets".
     */
    static String key(String name) {
        return name.toLowerCase().replace("&", "and").replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
    }

    private JsonObject forYou() {
        return J.o("foryou_category", st.table("categories").stream().map(c -> J.o("category_name_en", J.s(c, "name"),
                "category_name_th", J.s(c, "nameTH"), "image_url", "{base}img/category/" + J.s(c, "image"),
                "sub_category", J.arr(c, "subs").asList().stream().map(e -> J.o("subcategory_id", J.i(e.getAsJsonObject(), "id"),
                        "sub_category_name_en", J.s(e.getAsJsonObject(), "name"), "sub_category_name_th", J.s(e.getAsJsonObject(), "nameTH")))
                        .collect(Collectors.toList()))).collect(Collectors.toList()));
    }

    /** The ranking categories: the product rankings first, then the brand rankings (RankingFragment's two lists). */
    private JsonArray rankingCategories() {
        JsonArray out = new JsonArray();
        for (String type : new String[]{"product", "brand"}) {
            JsonArray group = new JsonArray();
            for (JsonObject s : subcategories())
                if (J.s(s, "rankType").contains(type))
                    group.add(J.o("CateName", key(J.s(s, "name")), "CateID", J.s(s, "id"), "RankType", type,
                            "RankImage", "{base}img/ranking/" + type + "-" + J.s(s, "id") + ".png", "BannerImage", "{base}img/ranking/banner-" + J.s(s, "id") + ".png"));
            out.add(group);
        }
        return out;
    }

    /** A brand review campaign of a sub-category (key = its id): its brands and brand reviews. */
    private JsonObject brandCampaign(String key) {
        JsonObject sub = null;
        for (JsonObject s : subcategories())
            if (J.s(s, "id").equals(key) || J.s(s, "name").equalsIgnoreCase(key))
                sub = s;
        if (sub == null)
            return null;
        int id = J.i(sub, "id");
        List<String> brands = st.table("products").stream().filter(p -> J.i(p, "subcategory") == id).map(p -> J.s(p, "brand")).distinct().collect(Collectors.toList());
        return J.o("BannerImage", "{base}img/campaign/brand-" + id + ".png", "SubCategory", J.s(sub, "id"),
                "BrandList", brands.stream().map(this::brandByName).filter(b -> b != null)
                        .map(b -> J.o("BrandID", J.s(b, "id"), "BrandImage", "{base}img/brand/" + J.s(b, "image"), "BrandName", J.s(b, "name"))).collect(Collectors.toList()),
                "ReviewList", st.table("brandReviews").stream().filter(r -> J.i(r, "category") == id).map(r -> J.i(r, "id")).collect(Collectors.toList()));
    }

    private JsonObject luckyCampaign(String code) {
        JsonObject c = st.table("luckyCampaigns").stream().filter(x -> J.s(x, "code").equals(code)).findFirst().orElse(null);
        if (c == null)
            return null;
        return J.o("BannerImage", J.s(c, "bannerImage"), "Condition", J.s(c, "condition"),
                "MerchantList", strings(J.arr(c, "merchants")).stream().map(id -> merchant(Integer.parseInt(id))).filter(m -> m != null)
                        .map(m -> J.o("MerchantID", J.i(m, "merchant_id"), "MerchantName", J.s(m, "store"), "MerchantImage", "{base}img/logo/" + J.s(m, "logo")))
                        .collect(Collectors.toList()));
    }
}
