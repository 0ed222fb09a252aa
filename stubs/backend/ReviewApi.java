/*
 * Stand-in for the app's backend server: the review and community part of the backend stand-in.
 * Product, shop and brand reviews (read, sort, write, vote, reply), product comments and their
 * replies and likes, the page reviews (Q&A, ranking and deal comments), community news and their
 * comments, contest reviews, guides and the reviewer ranking.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class ReviewApi {
    private final Store st;

    /** A kind of review: its table, the reply group the app names it by, and its subject field. */
    private enum Kind {
        PRODUCT("productReviews", "productgroup", "productId"),
        MERCHANT("merchantReviews", "merchant", "merchantId"),
        BRAND("brandReviews", "brand", "brandId");

        final String table, group, ref;

        Kind(String table, String group, String ref) {
            this.table = table;
            this.group = group;
            this.ref = ref;
        }

        static Kind of(String group) {
            for (Kind k : values())
                if (k.group.equals(group))
                    return k;
            return PRODUCT;
        }
    }

    ReviewApi(Store st) {
        this.st = st;
        st.reviews = this;
    }

    /** A member's own reviews of one kind ("product", "merchant", "brand"), newest first. */
    JsonObject history(String kind, int userId, int page, int limit, int member) {
        Kind k = Kind.of(kind);
        List<JsonObject> l = list(k, 0, 3).stream().filter(x -> J.i(x, "userId") == userId).collect(Collectors.toList());
        return J.o("totalReview", l.size(), "historyReview", J.page(l, page, limit).stream().map(x -> review(k, x, member)).collect(Collectors.toList()));
    }

    /** A member's questions and answers on the Q&A pages. */
    JsonObject qaHistory(int userId, int page, int limit) {
        List<JsonObject> l = st.table("pageReviews").stream().filter(x -> J.i(x, "userId") == userId)
                .sorted(Comparator.comparing((JsonObject x) -> J.s(x, "reviewDate")).reversed()).collect(Collectors.toList());
        return J.o("totalQA", l.size(), "qaList", J.page(l, page, limit).stream().map(x -> J.o("reviewId", J.i(x, "id"),
                "pageReviewId", J.s(x, "pageReviewId"), "detail", J.s(x, "detail"), "imageList", J.arr(x, "imageList"),
                "positive", J.ints(x, "ups").size(), "negative", J.ints(x, "downs").size(), "createDate", J.millis(J.s(x, "reviewDate")),
                "updateDate", J.millis(J.s(x, "reviewDate")),
                "totalReply", st.count("pageReplies", "reviewId", J.i(x, "id")))).collect(Collectors.toList()));
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("POST android/productReview", r -> r.cmd().equals("productData")
                ? J.o("reviewProductData", summary(Kind.PRODUCT, r.i("id")))
                : J.o("totalReviewSort", list(Kind.PRODUCT, r.i("id"), 0).size(), "historyProductReview", page(Kind.PRODUCT, r)));
        routes.put("POST android/merchantReview", r -> {
            if (!r.cmd().equals("merchantData"))
                return J.o("totalReviewSort", list(Kind.MERCHANT, r.i("id"), 0).size(), "historyMerchantReview", page(Kind.MERCHANT, r));
            JsonObject data = summary(Kind.MERCHANT, r.i("id"));
            data.add("merchantData", st.need("merchants", "merchant_id", r.i("id")));
            return J.o("reviewMerchantData", data);
        });
        routes.put("GET android/brandReview", r -> r.cmd().equals("getBrandDetail") ? brandDetail(r.s("brand"), r.memberId())
                : J.o("brandReviewList", page(Kind.BRAND, r)));
        routes.put("POST android/member/productReview", r -> member(Kind.PRODUCT, r));
        routes.put("POST android/member/merchantReview", r -> member(Kind.MERCHANT, r));
        routes.put("GET android/member/brandReview", r -> member(Kind.BRAND, r));
        routes.put("POST android/member/brandReview", r -> member(Kind.BRAND, r));
        routes.put("GET android/reviewReply", r -> r.cmd().equals("getUserReviewRank") ? userReviewRank(r) : reviewReplies(r));
        routes.put("POST android/reviewReply", r -> addReviewReply(r, Kind.of(r.s("replygroup")), r.i("refId")));
        routes.put("GET android/productComment", this::comments);
        routes.put("POST android/productComment", this::addCommentReply);
        routes.put("POST android/member/productComment", r -> r.cmd().equals("actionComment") ? likeComment(r) : addComment(r));
        routes.put("GET android/pageReview", this::pageReviews);
        routes.put("POST android/pageReview", this::pageReviewAction);
        routes.put("POST android/member/pageReview", this::flagPageReview);
        routes.put("GET android/communityNews", this::news);
        routes.put("POST android/communityNews", this::newsAction);
        routes.put("GET android/mobileContest", this::contest);
        routes.put("POST android/guide", this::guides);
    }

    // ---- product, shop and brand reviews ----

    private List<JsonObject> list(Kind k, int refId, int sort) {
        List<JsonObject> l = st.table(k.table).stream().filter(x -> refId == 0 || J.i(x, k.ref) == refId).collect(Collectors.toList());
        Comparator<JsonObject> latest = Comparator.comparing((JsonObject x) -> J.s(x, "reviewDate")).reversed();
        l.sort(sort == 0 ? Comparator.comparingInt((JsonObject x) -> J.ints(x, "ups").size()).reversed().thenComparing(latest)
                : sort == 2 ? Comparator.comparingInt((JsonObject x) -> J.ints(x, "downs").size()).reversed().thenComparing(latest) : latest);
        return l;
    }

    /** Sort 0 most liked, 2 most disliked, any other latest first; pages count from 1. */
    private List<JsonObject> page(Kind k, BackendServer.Req r) {
        int ref = r.has("id") ? r.i("id") : r.i("brandId");
        return J.page(list(k, ref, r.i("sortType", 3)), r.i("page"), r.i("limit", 20)).stream()
                .map(x -> review(k, x, r.memberId())).collect(Collectors.toList());
    }

    /** A review row with its author, its vote and flag counts in place of the voters, and the member's own flags. */
    private JsonObject withVotes(JsonObject row, int member) {
        JsonObject o = st.withAuthor(row);
        for (String f : new String[]{"ups", "downs", "flags"})
            o.remove(f);
        o.addProperty("positive", J.ints(row, "ups").size());
        o.addProperty("negative", J.ints(row, "downs").size());
        o.addProperty("hasPositive", J.ints(row, "ups").contains(member) ? 1 : 0);
        o.addProperty("hasNegative", J.ints(row, "downs").contains(member) ? 1 : 0);
        o.addProperty("flag", J.ints(row, "flags").contains(member) ? 1 : 0);
        o.addProperty("flagOwnReview", J.i(row, "userId") == member && member != 0 ? 1 : 0);
        return o;
    }

    /** A review as the app reads it: author, votes, own-review flag, replies, subject names. */
    JsonObject review(Kind k, JsonObject row, int member) {
        JsonObject o = withVotes(row, member);
        o.addProperty("totalReply", st.table("reviewReplies").stream().filter(x -> J.s(x, "group").equals(k.group) && J.i(x, "refId") == J.i(row, "id")).count());
        o.addProperty("createDate", J.s(row, "reviewDate"));
        o.addProperty("status", 1);
        o.add("featureData", features(k, List.of(row)));
        if (k == Kind.PRODUCT) {
            JsonObject p = st.catalog.group(J.i(row, k.ref));
            o.addProperty("name", p == null ? "" : J.s(p, "name"));
            o.addProperty("image", p == null ? "" : J.s(p, "image"));
            o.addProperty("productName", J.s(o, "name"));
            o.addProperty("productImage", J.s(o, "image"));
        } else if (k == Kind.MERCHANT) {
            JsonObject m = st.catalog.merchant(J.i(row, k.ref));
            o.addProperty("store", m == null ? "" : J.s(m, "store"));
            o.addProperty("site_url", m == null ? "" : J.s(m, "site_url"));
            o.addProperty("logo", m == null ? "" : J.s(m, "logo"));
            o.addProperty("totalPoint", J.s(o, "totalPoint"));
        } else {
            JsonObject b = st.find("brands", J.i(row, k.ref));
            o.addProperty("brand", b == null ? "" : J.s(b, "name"));
            o.addProperty("titleName", J.s(o, "brand"));
            o.addProperty("logo", b == null ? "" : J.s(b, "image"));
            o.addProperty("categoryName", st.catalog.subcategoryName(J.i(row, "category")));
        }
        return o;
    }

    /** The average score of each review feature ("features": {featureId: score}) over reviews. */
    private JsonArray features(Kind k, List<JsonObject> reviews) {
        JsonArray out = new JsonArray();
        JsonElement names = st.misc.get(k.group + "Features");
        if (names == null)
            return out;
        int priority = 0;
        for (Map.Entry<String, JsonElement> f : names.getAsJsonObject().entrySet()) {
            double sum = 0;
            int n = 0;
            for (JsonObject r : reviews)
                if (r.has("features") && r.getAsJsonObject("features").has(f.getKey())) {
                    sum += r.getAsJsonObject("features").get(f.getKey()).getAsDouble();
                    n++;
                }
            out.add(J.o("id", Integer.parseInt(f.getKey()), "name", f.getValue().getAsString(), "priority", ++priority, "sumScore", n == 0 ? 0 : sum / n));
        }
        return out;
    }

    private JsonObject summary(Kind k, int refId) {
        List<JsonObject> l = list(k, refId, 3);
        return J.o("reviewFeature", features(k, l), "reviewCount", l.size(), "totalReview", l.size(),
                "sumRate", l.stream().mapToInt(x -> J.i(x, "rate")).sum(),
                "totalRecommend", l.stream().mapToInt(x -> J.i(x, "recommend")).sum(),
                "totalNotRecommend", l.stream().mapToInt(x -> J.i(x, "notRecommend")).sum());
    }

    /** The member paths of the reviews: getReview, voteReview, addReview. */
    private JsonObject member(Kind k, BackendServer.Req r) {
        switch (r.cmd()) {
            case "getReview": {
                JsonObject data = review(k, st.need(k.table, "id", r.i("reviewId")), r.memberId());
                return k == Kind.PRODUCT ? J.o("productReview", J.o("reviewData", data))
                        : k == Kind.MERCHANT ? J.o("merchantReview", J.o("reviewData", data)) : J.o("reviewData", data);
            }
            case "voteReview":
                return vote(k, r);
            case "addReview":
                return addReview(k, r);
            default:
                throw new BackendServer.Fail(400, J.o("status", "unknownCmd", "message", r.cmd()));
        }
    }

    /** Type 0 likes, 1 dislikes; each counts once per member. The writer hears of it. */
    private JsonObject vote(Kind k, BackendServer.Req r) {
        int member = r.member();
        JsonObject row = st.need(k.table, "id", r.i("reviewId"));
        boolean up = r.i("type") == 0;
        boolean changed = J.toggle(row, up ? "ups" : "downs", member, true);
        JsonObject note = null;
        if (changed) {
            note = st.awardOnce(member, 1, "voteReview", k.group + J.i(row, "id"));
            st.notify(J.i(row, "userId"), member, 5, up ? "thumbsup" : "thumbsdown", J.i(row, "id"), 0, noteData(k, row, J.s(row, "detail")));
        }
        return J.o("status", "success", "message", changed ? "voted" : "alreadyVoted", "notification", note);
    }

    private JsonObject noteData(Kind k, JsonObject row, String text) {
        int ref = J.i(row, k.ref);
        JsonObject p = k == Kind.PRODUCT ? st.catalog.group(ref) : null;
        return J.o("productId", k == Kind.PRODUCT ? ref : 0, "pid", k == Kind.PRODUCT ? ref : 0, "name", p == null ? "" : J.s(p, "name"),
                "reviewDetail", text, "commentDetail", text, "productStatus", 1);
    }

    private JsonObject addReview(Kind k, BackendServer.Req r) {
        int member = r.member();
        int ref = k == Kind.PRODUCT ? (r.i("groupId") != 0 ? r.i("groupId") : st.catalog.groupOf(r.i("productId")))
                : r.i(k == Kind.MERCHANT ? "merchantId" : "brandId");
        if (k == Kind.PRODUCT)
            st.need("products", "id", ref);
        else if (k == Kind.MERCHANT)
            st.need("merchants", "merchant_id", ref);
        else
            st.need("brands", "id", ref);
        JsonObject row = J.o("userId", member, k.ref, ref, "rate", r.i("rate"), "detail", r.s("detail"), "reviewDate", J.now(),
                "imageList", r.list("imageList"), "recommend", r.i("recommend"), "notRecommend", r.i("notRecommend"),
                "reviewReferrer", r.s("source"), "editorChoice", 0, "ups", new JsonArray(), "downs", new JsonArray());
        if (k == Kind.PRODUCT) {
            row.addProperty("title", r.s("title"));
            row.addProperty("verifyFlag", r.i("verifyFlag"));
        } else if (k == Kind.MERCHANT) {
            for (String f : new String[]{"orderDate", "invoiceNum", "orderProduct"})
                row.addProperty(f, r.s(f));
        } else {
            row.addProperty("category", r.i("category"));
        }
        row.add("features", parseFeatures(r.s("feature"), k));
        st.insert(k.table, "id", row);
        return J.o("status", "success", "message", String.valueOf(J.i(row, "id")), "notification", st.award(member, 20, "review", k.group + J.i(row, "id")));
    }

    /** "1:5,2:4" (feature id: score) or "5,4" (scores in the order of the features). */
    private JsonObject parseFeatures(String text, Kind k) {
        JsonObject out = new JsonObject();
        JsonElement names = st.misc.get(k.group + "Features");
        List<String> ids = names == null ? List.of() : new ArrayList<>(names.getAsJsonObject().keySet());
        String[] parts = text.split("[,|;]");
        for (int i = 0; i < parts.length; i++) {
            String[] kv = parts[i].split(":");
            try {
                if (kv.length == 2)
                    out.addProperty(kv[0].trim(), Double.parseDouble(kv[1].trim()));
                else if (i < ids.size() && !parts[i].isBlank())
                    out.addProperty(ids.get(i), Double.parseDouble(parts[i].trim()));
            } catch (NumberFormatException ignored) {
                // a part that is no score is left out
            }
        }
        return out;
    }

    /** A brand's page: its info, banners, shops and products. */
    private JsonObject brandDetail(String name, int member) {
        JsonObject b = st.catalog.brandByName(name);
        if (b == null)
            throw new BackendServer.Fail(404, J.o("status", "notFound", "message", "brand " + name));
        List<JsonObject> reviews = list(Kind.BRAND, J.i(b, "id"), 3);
        List<JsonObject> products = st.table("products").stream().filter(p -> J.s(p, "brand").equalsIgnoreCase(J.s(b, "name")))
                .map(p -> st.catalog.dao(p, member)).collect(Collectors.toList());
        List<Integer> shops = new ArrayList<>();
        for (JsonObject p : st.table("products"))
            if (J.s(p, "brand").equalsIgnoreCase(J.s(b, "name")))
                for (JsonElement o : J.arr(p, "offers"))
                    if (!shops.contains(o.getAsJsonArray().get(0).getAsInt()))
                        shops.add(o.getAsJsonArray().get(0).getAsInt());
        int id = J.i(b, "id");
        JsonObject info = J.o("brandID", id, "brandName", J.s(b, "name"), "brandLogo", J.s(b, "image"), "officialType", J.i(b, "official"),
                "brandReviewCount", reviews.size(),
                "brandReviewRating", reviews.isEmpty() ? 0 : reviews.stream().mapToInt(x -> J.i(x, "rate")).sum() / reviews.size(),
                "mainBanner", List.of(J.o("bannerId", id, "bannerImageURL", "{base}img/brand/banner-" + id + ".png", "bannerLink", "")),
                "subBanner", J.arr(b, "subBrands").asList().stream().map(s -> J.o("displayId", id, "displayName", s.getAsString(),
                        "displayImageURL", "{base}img/brand/" + id + "-" + s.getAsString().toLowerCase() + ".png", "displayLink", "", "displayLinkType", "search",
                        "displayLinkParams", J.o("brand", J.s(b, "name"), "subcategory", "", "keyword", s.getAsString(), "merchantId", "", "category", "", "catAttrId", "")))
                        .collect(Collectors.toList()),
                "merchant", shops.stream().map(m -> J.o("id", m, "brandId", id, "officialBrandId", id, "merchantId", m, "priority", shops.indexOf(m) + 1))
                        .collect(Collectors.toList()));
        return J.o("brandInfo", info, "searchResult", J.o("products", products, "totalCount", products.size(), "pageIndex", 0,
                "subcategoryFacets", new JsonArray(), "brandFacets", new JsonArray(), "merchantFacets", new JsonArray(),
                "relatedProduct", new JsonArray(), "reTryProduct", new JsonArray()));
    }

    // ---- replies to reviews ----

    private JsonObject reviewReplies(BackendServer.Req r) {
        int member = r.memberId();
        List<JsonObject> l = st.table("reviewReplies").stream()
                .filter(x -> J.s(x, "group").equals(r.s("replygroup")) && J.i(x, "refId") == r.i("refId"))
                .sorted(Comparator.comparing(x -> J.s(x, "createDate"))).collect(Collectors.toList());
        return J.o("totalCount", l.size(), "replyList", J.page(l, r.i("page"), r.i("limit", 20)).stream().map(x -> {
            JsonObject o = st.withAuthor(x);
            o.remove("likes");
            o.addProperty("replyGroup", J.s(x, "group"));
            o.addProperty("status", 1);
            o.addProperty("likeCount", J.ints(x, "likes").size());
            o.addProperty("hasLike", J.ints(x, "likes").contains(member) ? 1 : 0);
            return o;
        }).collect(Collectors.toList()));
    }

    private JsonObject addReviewReply(BackendServer.Req r, Kind k, int refId) {
        int member = r.member();
        JsonObject review = st.need(k.table, "id", refId);
        st.insert("reviewReplies", "id", J.o("group", k.group, "refId", refId, "userId", member, "detail", r.s("detail"), "createDate", J.now(), "likes", new JsonArray()));
        st.notify(J.i(review, "userId"), member, 5, "reply", refId, 0, noteData(k, review, r.s("detail")));
        return J.o("status", "success", "message", "replied", "notification", st.award(member, 2, "reply", k.group + refId));
    }

    /** Members ranked by their reviews in a category plus their answers on a Q&A page. */
    private JsonObject userReviewRank(BackendServer.Req r) {
        Map<Integer, int[]> counts = new HashMap<>();
        for (JsonObject x : st.table("productReviews")) {
            JsonObject p = st.catalog.group(J.i(x, "productId"));
            if (p != null && (r.i("categoryId") == 0 || J.i(p, "category") == r.i("categoryId") || J.i(p, "subcategory") == r.i("categoryId")))
                counts.computeIfAbsent(J.i(x, "userId"), u -> new int[2])[0]++;
        }
        for (JsonObject x : st.table("pageReviews"))
            if (J.s(x, "pageReviewId").equals(r.s("pageReviewId")))
                counts.computeIfAbsent(J.i(x, "userId"), u -> new int[2])[1]++;
        return J.o("userReviewRankList", counts.entrySet().stream()
                .sorted(Comparator.comparingInt((Map.Entry<Integer, int[]> e) -> e.getValue()[0] + e.getValue()[1]).reversed())
                .map(e -> {
                    JsonObject a = st.author(e.getKey());
                    return J.o("userId", e.getKey(), "userName", J.s(a, "username"), "picture", J.s(a, "picture"),
                            "reviewCountOnly", e.getValue()[0], "qaCountOnly", e.getValue()[1], "allReviewCount", e.getValue()[0] + e.getValue()[1]);
                }).collect(Collectors.toList()));
    }

    // ---- product comments ----

    private JsonObject comment(JsonObject c, int member, boolean reply) {
        JsonObject a = st.author(J.i(c, "userId"));
        JsonObject o = J.o("UserId", J.i(c, "userId"), "UserName", J.s(a, "username"), "Picture", J.s(a, "picture"),
                "Rank", J.i(a, "rank"), "RankName", J.s(a, "rankName"), "Level", J.i(a, "level"), "TotalPoint", J.i(a, "totalPoint"),
                "ProductId", J.i(c, "productId"), "Detail", J.s(c, "detail"), "CreateDate", J.millis(J.s(c, "createDate")),
                "UpdateDate", J.millis(J.s(c, "createDate")), "LikeCount", J.ints(c, "likes").size(),
                "HasLike", J.ints(c, "likes").contains(member) ? 1 : 0);
        if (reply) {
            o.addProperty("ReplyId", J.i(c, "id"));
            o.addProperty("CommentId", J.i(c, "commentId"));
            return o;
        }
        JsonObject m = st.catalog.merchant(J.i(c, "merchantId"));
        o.addProperty("CommentId", J.i(c, "id"));
        o.addProperty("ShowType", J.i(c, "showType"));
        o.addProperty("totalReply", st.count("commentReplies", "commentId", J.i(c, "id")));
        o.add("TagMerchant", J.a(m == null ? List.of() : List.of(J.o("MerchantId", J.s(m, "merchant_id"), "Store", J.s(m, "store"), "MerchantLogo", J.s(m, "logo")))));
        return o;
    }

    private JsonObject comments(BackendServer.Req r) {
        int member = r.memberId();
        switch (r.cmd()) {
            case "getCommentData":
                return J.o("CommentData", comment(st.need("comments", "id", r.i("commentId")), member, false));
            case "getReply": {
                List<JsonObject> l = st.table("commentReplies").stream().filter(x -> J.i(x, "commentId") == r.i("commentId"))
                        .sorted(Comparator.comparing(x -> J.s(x, "createDate"))).collect(Collectors.toList());
                return J.o("replyData", J.o("TotalReply", l.size(),
                        "ReplyList", J.page(l, r.i("page"), r.i("limit", 20)).stream().map(x -> comment(x, member, true)).collect(Collectors.toList())));
            }
            default: {
                List<JsonObject> l = st.table("comments").stream().filter(x -> J.i(x, "productId") == st.catalog.groupOf(r.i("productId")))
                        .sorted(Comparator.comparing((JsonObject x) -> J.s(x, "createDate")).reversed()).collect(Collectors.toList());
                return J.o("CommentData", J.o("TotalComment", l.size(),
                        "CommentList", J.page(l, r.i("page"), r.i("limit", 20)).stream().map(x -> comment(x, member, false)).collect(Collectors.toList())));
            }
        }
    }

    private JsonObject addComment(BackendServer.Req r) {
        int member = r.member();
        int product = st.catalog.groupOf(r.i("productId"));
        st.need("products", "id", product);
        st.insert("comments", "id", J.o("productId", product, "userId", member, "detail", r.s("detail"), "merchantId", r.i("merchantId"),
                "showType", r.i("showType"), "createDate", J.now(), "likes", new JsonArray()));
        return J.o("status", "success", "message", "commented", "notification", st.award(member, 5, "comment", String.valueOf(product)));
    }

    private JsonObject addCommentReply(BackendServer.Req r) {
        int member = r.member();
        JsonObject c = st.need("comments", "id", r.i("commentId"));
        st.insert("commentReplies", "id", J.o("commentId", J.i(c, "id"), "productId", J.i(c, "productId"), "userId", member,
                "detail", r.s("detail"), "createDate", J.now(), "likes", new JsonArray()));
        st.notify(J.i(c, "userId"), member, 6, "reply", J.i(c, "id"), 0, noteData(Kind.PRODUCT, J.o("productId", J.i(c, "productId")), r.s("detail")));
        return J.o("status", "success", "message", "replied", "notification", st.award(member, 2, "reply", "comment" + J.i(c, "id")));
    }

    /** Like or unlike (a second like) a comment or, with actionGroup "reply", a reply. */
    private JsonObject likeComment(BackendServer.Req r) {
        int member = r.member();
        boolean reply = r.s("actionGroup").equals("reply");
        JsonObject c = st.need(reply ? "commentReplies" : "comments", "id", r.i("id"));
        boolean liked = !J.ints(c, "likes").contains(member);
        J.toggle(c, "likes", member, liked);
        if (liked)
            st.notify(J.i(c, "userId"), member, 6, "thumbsup", reply ? J.i(c, "commentId") : J.i(c, "id"), reply ? J.i(c, "id") : 0,
                    noteData(Kind.PRODUCT, J.o("productId", J.i(c, "productId")), J.s(c, "detail")));
        return J.o("status", "success", "message", liked ? "like" : "unlike", "notification", null);
    }

    // ---- page reviews: Q&A, ranking comments, deal comments ----

    private JsonObject pageReview(JsonObject x, int member) {
        JsonObject o = withVotes(x, member);
        o.addProperty("totalReply", st.count("pageReplies", "reviewId", J.i(x, "id")));
        return o;
    }

    private JsonObject pageReviews(BackendServer.Req r) {
        int member = r.memberId();
        if (r.cmd().equals("getReply")) {
            List<JsonObject> l = st.table("pageReplies").stream().filter(x -> J.i(x, "reviewId") == r.i("id"))
                    .sorted(Comparator.comparing(x -> J.s(x, "createDate"))).collect(Collectors.toList());
            return J.o("totalCount", l.size(), "replyList", J.page(l, r.i("page"), r.i("limit", 20)).stream().map(x -> {
                JsonObject o = st.withAuthor(x);
                o.remove("flags");
                o.addProperty("createDate", J.millis(J.s(x, "createDate")));
                o.addProperty("status", 1);
                o.addProperty("flag", J.ints(x, "flags").contains(member) ? 1 : 0);
                return o;
            }).collect(Collectors.toList()));
        }
        List<JsonObject> l = st.table("pageReviews").stream().filter(x -> J.s(x, "pageReviewId").equals(r.s("pageReviewId")))
                .sorted(Comparator.comparingInt((JsonObject x) -> -J.i(x, "pin")).thenComparing(Comparator.comparing((JsonObject x) -> J.s(x, "reviewDate")).reversed()))
                .collect(Collectors.toList());
        return J.o("totalReview", l.size(), "pageReviewList", J.page(l, r.i("page"), r.i("limit", 20)).stream().map(x -> pageReview(x, member)).collect(Collectors.toList()));
    }

    private JsonObject pageReviewAction(BackendServer.Req r) {
        int member = r.member();
        switch (r.cmd()) {
            case "addReview":
                st.insert("pageReviews", "id", J.o("pageReviewId", r.s("reviewPageId"), "userId", member, "detail", r.s("detail"),
                        "imageList", r.list("imageList"), "reviewDate", J.now(), "pin", 0, "pinPriority", 0, "reviewReferrer", "android",
                        "ups", new JsonArray(), "downs", new JsonArray(), "flags", new JsonArray()));
                return J.o("status", "success", "message", "added", "notification", st.award(member, 5, "qa", r.s("reviewPageId")));
            case "addReply": {
                JsonObject review = st.need("pageReviews", "id", r.i("id"));
                st.insert("pageReplies", "id", J.o("reviewId", r.i("id"), "userId", member, "detail", r.s("detail"), "createDate", J.now(),
                        "imageList", new JsonArray(), "flags", new JsonArray()));
                st.notify(J.i(review, "userId"), member, 5, "reply", r.i("id"), 0, J.o("reviewDetail", r.s("detail"), "productId", 0, "pid", 0));
                return J.o("status", "success", "message", "replied", "notification", st.award(member, 2, "reply", "page" + r.i("id")));
            }
            case "voteReview": {
                JsonObject review = st.need("pageReviews", "id", r.i("id"));
                boolean up = !r.s("type").equals("NotRecommend");
                J.toggle(review, up ? "ups" : "downs", member, r.b("enable"));
                if (r.b("enable"))
                    J.toggle(review, up ? "downs" : "ups", member, false);
                return J.o("status", "success", "message", r.s("type"), "notification", null);
            }
            default:
                throw new BackendServer.Fail(400, J.o("status", "unknownCmd", "message", r.cmd()));
        }
    }

    /** Reports a page review (type 3: a reply to one). */
    private JsonObject flagPageReview(BackendServer.Req r) {
        int member = r.member();
        JsonObject row = st.need(r.i("type") == 3 ? "pageReplies" : "pageReviews", "id", r.i("id"));
        J.toggle(row, "flags", member, true);
        return J.o("status", "success");
    }

    // ---- community news, contest, guides ----

    private JsonObject news(BackendServer.Req r) {
        int member = r.memberId();
        if (r.cmd().equals("getNewsComment"))
            return newsComments(r.i("newsId"), r.i("page"), r.i("limit", 20));
        List<JsonObject> l = st.table("news").stream().filter(n -> r.i("communityId") == 0 || J.i(n, "communityId") == r.i("communityId"))
                .sorted(Comparator.comparing((JsonObject n) -> J.s(n, "createDate")).reversed()).collect(Collectors.toList());
        return J.o("totalnews", l.size(), "communityNewsData", J.page(l, r.i("page"), r.i("limit", 20)).stream().map(n -> {
            JsonObject o = n.deepCopy();
            o.remove("ups");
            o.remove("downs");
            o.addProperty("createDate", J.millis(J.s(n, "createDate")));
            o.addProperty("positive", J.ints(n, "ups").size());
            o.addProperty("negative", J.ints(n, "downs").size());
            o.addProperty("hasPositive", J.ints(n, "ups").contains(member) ? 1 : 0);
            o.addProperty("hasNegative", J.ints(n, "downs").contains(member) ? 1 : 0);
            o.addProperty("totalComment", st.count("newsComments", "newsId", J.i(n, "id")));
            return o;
        }).collect(Collectors.toList()));
    }

    private JsonObject newsComments(int newsId, int page, int limit) {
        List<JsonObject> l = st.table("newsComments").stream().filter(c -> J.i(c, "newsId") == newsId)
                .sorted(Comparator.comparing((JsonObject c) -> J.s(c, "createDate")).reversed()).collect(Collectors.toList());
        return J.o("totalNewsCommentList", l.size(), "newsCommentList", J.page(l, page, limit).stream().map(c -> {
            JsonObject o = st.withAuthor(c);
            o.remove("flags");
            o.addProperty("createDate", J.millis(J.s(c, "createDate")));
            o.addProperty("flag", J.ints(c, "flags").size() > 0 ? 1 : 0);
            return o;
        }).collect(Collectors.toList()));
    }

    private JsonObject newsAction(BackendServer.Req r) {
        int member = r.member();
        switch (r.cmd()) {
            case "voteNews": {
                // type 1 likes, 0 dislikes; a second tap takes the vote back, and each clears the other
                JsonObject n = st.need("news", "id", r.i("newsId"));
                String mine = r.i("type") == 1 ? "ups" : "downs";
                J.toggle(n, mine, member, !J.ints(n, mine).contains(member));
                J.toggle(n, mine.equals("ups") ? "downs" : "ups", member, false);
                return J.o("status", "success", "positive", J.ints(n, "ups").size(), "negative", J.ints(n, "downs").size());
            }
            case "voteComment":
                J.toggle(st.need("newsComments", "commentId", r.i("commentId")), "flags", member, true);
                return J.o("status", "success");
            default: {
                st.need("news", "id", r.i("newsId"));
                st.insert("newsComments", "commentId", J.o("newsId", r.i("newsId"), "userId", member, "detail", r.s("detail"),
                        "type", r.i("type"), "createDate", J.now(), "flags", new JsonArray()));
                JsonObject out = newsComments(r.i("newsId"), 1, 20);
                out.addProperty("status", "success");
                return out;
            }
        }
    }

    /** Contest entries: the product reviews, newest first; offset is the page. */
    private JsonObject contest(BackendServer.Req r) {
        int member = r.memberId();
        return J.o("reviewList", J.page(list(Kind.PRODUCT, 0, 3), r.i("offset"), r.i("pageSize", 10)).stream()
                .map(x -> review(Kind.PRODUCT, x, member)).collect(Collectors.toList()));
    }

    private JsonObject guides(BackendServer.Req r) {
        List<JsonObject> l = st.table("guides").stream()
                .filter(g -> !r.has("tag") || J.arr(g, "guideTagList").toString().toLowerCase().contains(r.s("tag").toLowerCase()))
                .filter(g -> !r.has("cat") || J.s(g, "category").equals(r.s("cat")) || J.contains(J.s(g, "title"), r.s("cat")))
                .sorted(r.i("sort") == 1 ? Comparator.comparingInt((JsonObject g) -> J.i(g, "views")).reversed()
                        : Comparator.comparing((JsonObject g) -> J.s(g, "date")).reversed())
                .collect(Collectors.toList());
        List<JsonObject> page = J.page(l, r.i("page"), r.i("offset", 10)).stream().map(st.catalog::guide).collect(Collectors.toList());
        return J.o("countAllGuideData", st.table("guides").size(), "countGuideData", l.size(), "guideDataList", page);
    }
}
