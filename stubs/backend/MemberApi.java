/*
 * Stand-in for the app's backend server: the member part of the backend stand-in. E-mail,
 * Facebook and Google log-in and sign-up with session cookies, the reset-password OTP, the member's
 * profile and histories, saved items and price alerts, the notification inbox, points, rewards
 * and redemptions, push tokens and the click trackers.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

final class MemberApi {
    private final Store st;
    /** Members whose OTP was validated and who may now set a new password. */
    private final Set<Integer> mayReset = new HashSet<>();

    MemberApi(Store st) {
        this.st = st;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("POST android/login/email", this::loginEmail);
        routes.put("POST android/login/facebook", r -> social(r, "fbId", r.s("fbId"), r.s("fbName")));
        routes.put("POST android/login/google", r -> social(r, "googleId", r.s("gId"), r.s("displayName")));
        routes.put("POST android/signup", this::signUp);
        routes.put("POST android/memberForgotPassword", this::forgotPassword);
        routes.put("POST android/validateOTP", this::validateOtp);
        routes.put("POST android/updateMemberPassword", this::updatePassword);
        routes.put("GET android/member/validate", r -> J.o("id", r.member()));
        routes.put("GET android/member/me", this::me);
        routes.put("POST android/member/me", this::updateProfile);
        routes.put("GET android/user", this::user);
        routes.put("POST android/member/me/savedItems", this::savedItems);
        routes.put("POST android/member/userAction", r -> userAction(r, true));
        routes.put("DELETE android/member/userAction", r -> userAction(r, false));
        routes.put("POST android/member/usermessage", this::messages);
        routes.put("POST android/member/point", this::point);
        routes.put("POST android/notificationToken", r -> {
            st.table("tokens").removeIf(t -> J.s(t, "token").equals(r.s("token")));
            st.table("tokens").add(J.o("userId", r.i("userId"), "platform", r.s("platform"), "token", r.s("token"),
                    "deviceModel", r.s("deviceModel"), "operator", r.s("operator")));
            return J.o("status", "success");
        });
        routes.put("DELETE android/notificationToken", r -> J.o("status", st.table("tokens").removeIf(t -> J.s(t, "token").equals(r.s("token"))) ? "success" : "notFound"));
        routes.put("POST android/notificationStat/*/open", r -> {
            st.table("notificationOpens").add(J.o("statKey", r.pathArg, "memberId", r.memberId(), "date", J.now()));
            return J.o("status", "success");
        });
        routes.put("POST tracker", r -> {
            if (r.i("p") != 0)
                st.table("clicks").add(J.o("memberId", r.memberId(), "productId", st.catalog.groupOf(r.i("p")), "merchantId", r.i("m"),
                        "ref", r.s("ref"), "date", J.now()));
            return J.o("status", "success");
        });
        routes.put("POST brandtracker", r -> {
            st.table("brandClicks").add(J.o("memberId", r.memberId(), "type", r.s("t"), "id", r.i("id"), "location", r.s("p"), "date", J.now()));
            return J.o("status", "success");
        });
        routes.put("GET android/reward", this::rewards);
        routes.put("POST android/reward", this::redeem);
    }

    // ---- log-in, sign-up, password ----

    /** Opens a session: the cookies the app stores (JSESSIONID, pz_tk, pz_sr, pz_ui). */
    private void openSession(BackendServer.Req r, JsonObject m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(token, J.i(m, "id"));
        r.setCookie("JSESSIONID", token);
        r.setCookie("pz_tk", token);
        r.setCookie("pz_sr", "android");
        r.setCookie("pz_ui", J.s(m, "id"));
        m.addProperty("lastLogin", J.now());
    }

    private Object loginEmail(BackendServer.Req r) {
        JsonObject m = st.memberByEmail(r.s("email"));
        if (m == null || !J.s(m, "password").equals(r.s("password")))
            return new BackendServer.Res(401, "text/plain; charset=utf-8", "Wrong e-mail or password".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        openSession(r, m);
        return J.o("id", J.i(m, "id"));
    }

    private JsonObject newMember(String email, String username, String password, String referrer) {
        JsonObject m = st.insert("members", "id", J.o("email", email.trim(), "username", username, "password", password,
                "name", "", "lastname", "", "picture", "", "gender", 0, "birthday", "", "createDate", J.now(), "referrer", referrer,
                "subscription", 1, "currentPoint", 0, "totalPoint", 0, "level", 1, "rank", 0, "rankName", "Newbie", "userType", 1));
        st.award(J.i(m, "id"), 100, "signUp", "welcome");
        return m;
    }

    private boolean usernameTaken(String username) {
        return st.table("members").stream().anyMatch(m -> J.s(m, "username").equalsIgnoreCase(username));
    }

    /** A taken e-mail or user name gets 400 with emailError / usernameError, as the app checks. */
    private Object signUp(BackendServer.Req r) {
        String email = r.s("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return BackendServer.Res.json(400, J.o("id", 0, "emailError", "invalidEmail"));
        if (st.memberByEmail(email) != null)
            return BackendServer.Res.json(400, J.o("id", 0, "emailError", "emailExists"));
        if (r.s("username").isBlank() || usernameTaken(r.s("username")))
            return BackendServer.Res.json(400, J.o("id", 0, "usernameError", "usernameExists"));
        JsonObject m = newMember(email, r.s("username").trim(), r.s("password"), r.s("referrer"));
        m.addProperty("subscription", r.b("allowSubscription") ? 1 : 0);
        openSession(r, m);
        return J.o("id", J.i(m, "id"));
    }

    /** Facebook / Google: finds the member by the social id or e-mail, or signs one up. */
    private JsonObject social(BackendServer.Req r, String idField, String socialId, String name) {
        JsonObject m = st.table("members").stream().filter(x -> !socialId.isEmpty() && J.s(x, idField).equals(socialId)).findFirst().orElse(null);
        if (m == null && r.has("email"))
            m = st.memberByEmail(r.s("email"));
        int signUp = 0;
        if (m == null) {
            String base = (name.isBlank() ? r.s("email").replaceAll("@.*", "") : name).replaceAll("\\s+", "");
            String username = base.isEmpty() ? "member" : base;
            for (int n = 1; usernameTaken(username); n++)
                username = base + n;
            m = newMember(r.s("email"), username, UUID.randomUUID().toString(), r.s("referrer"));
            m.addProperty("name", r.s("firstName"));
            m.addProperty("lastname", r.s("lastName"));
            m.addProperty("picture", r.s("imageUrl"));
            m.addProperty("birthday", r.s("birthday"));
            signUp = 1;
        }
        m.addProperty(idField, socialId);
        openSession(r, m);
        return J.o("signUp", signUp, "id", J.i(m, "id"), "emailError", null, "usernameError", null);
    }

    /** Code 1: OTP sent; 2: not an e-mail address; 3: no member with it. */
    private Object forgotPassword(BackendServer.Req r) {
        String email = r.s("email").trim();
        if (!email.contains("@"))
            return BackendServer.Res.json(400, J.o("code", 2, "status", "error", "message", "incorrectEmail"));
        if (st.memberByEmail(email) == null)
            return BackendServer.Res.json(404, J.o("code", 3, "status", "error", "message", "emailNotExist"));
        st.issueOtp(email);
        return J.o("code", 1, "status", "success", "message", "OTP sent to " + email);
    }

    private Object validateOtp(BackendServer.Req r) {
        JsonObject m = st.memberByEmail(r.s("email"));
        String result = m == null ? "pleaseRequestOTP" : st.checkOtp(r.s("email"), r.s("otp").trim());
        if (!result.equals("OTPValidated"))
            return BackendServer.Res.json(400, J.o("result", result, "memberId", null));
        mayReset.add(J.i(m, "id"));
        return J.o("result", result, "memberId", J.s(m, "id"));
    }

    /** Allowed after a validated OTP for that member, or for the member of the session. */
    private Object updatePassword(BackendServer.Req r) {
        int id = r.i("memberId");
        JsonObject m = st.member(id);
        if (m == null || !mayReset.remove(id) && r.memberId() != id)
            return BackendServer.Res.json(403, J.o("result", "notAllowed", "memberId", r.s("memberId")));
        if (r.s("newPassword").isEmpty())
            return BackendServer.Res.json(400, J.o("result", "emptyPassword", "memberId", r.s("memberId")));
        m.addProperty("password", r.s("newPassword"));
        return J.o("result", "Success", "memberId", r.s("memberId"));
    }

    // ---- profile and histories ----

    private JsonObject memberJson(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("password");
        refreshPriceAlerts(J.i(m, "id"));
        o.addProperty("unreadCount", unread(J.i(m, "id")));
        o.addProperty("fullName", (J.s(m, "name") + " " + J.s(m, "lastname")).trim());
        o.addProperty("displayName", J.s(m, "username"));
        o.addProperty("signup", 1);
        return o;
    }

    private Object me(BackendServer.Req r) {
        int member = r.member();
        switch (r.cmd()) {
            case "reviewHistory":
                return st.reviews.history(r.s("sortReview"), member, r.i("page"), r.i("limit", 10), member);
            case "getQAHistory":
                return st.reviews.qaHistory(member, r.i("page"), r.i("limit", 10));
            case "redeemHistory":
                return J.a(st.table("redeems").stream().filter(x -> J.i(x, "memberId") == member)
                        .sorted(Comparator.comparingLong((JsonObject x) -> (long) J.d(x, "date")).reversed()).map(this::redeemRecord).collect(Collectors.toList()));
            default:
                return memberJson(st.member(member));
        }
    }

    private Object updateProfile(BackendServer.Req r) {
        JsonObject m = st.member(r.member());
        if (r.has("username") && !r.s("username").equalsIgnoreCase(J.s(m, "username")) && usernameTaken(r.s("username")))
            return BackendServer.Res.json(400, J.o("status", "error", "usernameError", "usernameExists"));
        for (String f : new String[]{"username", "firstName", "lastName", "birthDay", "mWebsite", "mFacebook", "mGooglePlus", "mInstagram", "mTwitter", "mAboutMe"})
            if (r.params.containsKey(f))
                m.addProperty(f.equals("firstName") ? "name" : f.equals("lastName") ? "lastname" : f.equals("birthDay") ? "birthday" : f, r.s(f));
        if (r.params.containsKey("gender"))
            m.addProperty("gender", r.i("gender"));
        return J.o("status", "success");
    }

    private Object user(BackendServer.Req r) {
        JsonObject m = st.need("members", "id", r.i("userId"));
        if (r.cmd().equals("reviewHistory"))
            return st.reviews.history(r.s("sortReview"), J.i(m, "id"), r.i("page"), r.i("limit", 10), r.memberId());
        JsonObject o = J.o("status", 1, "unreadSessionCount", 0, "merchantId", 0, "rankStatus", 1);
        for (String f : new String[]{"id", "username", "picture", "gender", "birthday", "userType", "totalPoint", "currentPoint", "level", "rank",
                "rankName", "mWebsite", "mFacebook", "mGooglePlus", "mInstagram", "mTwitter", "mAboutMe", "email", "socialAction"})
            o.add(f, m.has(f) ? m.get(f) : J.t(""));
        o.addProperty("socialAction", J.i(m, "socialAction"));
        o.addProperty("fbId", J.s(m, "fbId"));
        return o;
    }

    // ---- saved items, price alerts ----

    private Object savedItems(BackendServer.Req r) {
        int member = r.member();
        String action = r.s("actionType");
        List<JsonObject> l = st.table("actions").stream().filter(a -> J.i(a, "memberId") == member && J.s(a, "action").equals(action))
                .sorted(Comparator.comparing((JsonObject a) -> J.s(a, "date")).reversed()).collect(Collectors.toList());
        int page = Math.max(1, r.i("page")), limit = r.i("limit", 10);
        return J.o(action, J.o("loadMore", page * limit < l.size(), "products", J.page(l, page, limit).stream().map(a -> {
            JsonObject p = st.catalog.productById(J.s(a, "productId"), member);
            p.addProperty("startAlertDate", J.s(a, "date"));
            p.addProperty("startAlertPrice", J.s(a, "price"));
            return p;
        }).collect(Collectors.toList())));
    }

    /** Adds or removes a like / want (saved) / own / alert (price alert) on a product. */
    private Object userAction(BackendServer.Req r, boolean add) {
        int member = r.member();
        String action = r.s("action");
        int product = r.i("productId");
        JsonObject p = st.catalog.productById(String.valueOf(product), 0);
        boolean had = st.table("actions").removeIf(a -> J.i(a, "memberId") == member && J.s(a, "action").equals(action) && J.i(a, "productId") == product);
        if (add)
            st.table("actions").add(J.o("memberId", member, "action", action, "productId", product, "date", J.now(), "price", J.d(p, "price")));
        return J.o("status", "success", "message", action + (add ? " added" : had ? " removed" : " not set"),
                "notification", add && action.equals("want") ? st.awardOnce(member, 1, "save", String.valueOf(product)) : null);
    }

    // ---- notification inbox ----

    /** Writes a price-alert message when a product the member watches became cheaper. */
    private void refreshPriceAlerts(int member) {
        for (JsonObject a : st.table("actions")) {
            if (J.i(a, "memberId") != member || !J.s(a, "action").equals("alert"))
                continue;
            JsonObject p = st.catalog.productById(J.s(a, "productId"), 0);
            double now = J.d(p, "price");
            boolean told = st.table("messages").stream().anyMatch(x -> J.i(x, "userId") == member && J.i(x, "type") == 4
                    && J.i(x.getAsJsonObject("data"), "pid") == J.i(a, "productId") && J.d(x.getAsJsonObject("data"), "price") == now);
            if (now < J.d(a, "price") && !told)
                st.insert("messages", "id", J.o("userId", member, "type", 4, "refType", 4, "refData", "price", "status", 0, "reviewId", 0,
                        "replyId", 0, "createDate", J.now(), "pictureUrl", J.s(p, "image"),
                        "data", J.o("pid", J.i(a, "productId"), "productId", J.i(a, "productId"), "name", J.s(p, "name"), "price", now,
                                "previousPrice", J.d(a, "price"), "startPrice", J.s(a, "price"), "startAlert", J.s(a, "date"),
                                "updateDate", J.now(), "productStatus", J.i(p, "status"))));
        }
    }

    private int unread(int member) {
        return (int) st.table("messages").stream().filter(x -> J.i(x, "userId") == member && J.i(x, "status") != 1).count();
    }

    private Object messages(BackendServer.Req r) {
        int member = r.member();
        refreshPriceAlerts(member);
        switch (r.cmd()) {
            case "getCountUnread":
                return J.o("status", "success", "count", unread(member));
            case "markAsRead": {
                JsonObject m = st.need("messages", "id", r.i("id"));
                if (J.i(m, "userId") != member)
                    throw new BackendServer.Fail(403, J.o("result", "notYourMessage"));
                m.addProperty("status", 1);
                return J.o("result", "success");
            }
            default: {
                List<JsonObject> l = st.table("messages").stream().filter(x -> J.i(x, "userId") == member)
                        .sorted(Comparator.comparing((JsonObject x) -> J.s(x, "createDate")).reversed()).collect(Collectors.toList());
                return J.o("countAllMessage", l.size(), "countProduct", l.stream().filter(x -> J.i(x, "type") == 4).count(),
                        "messageList", J.page(l, r.i("page"), r.i("offset", 20)));
            }
        }
    }

    /** Points for a visit to a shop ("click2M"): once per shop and day. */
    private Object point(BackendServer.Req r) {
        int member = r.member();
        JsonObject note = st.awardOnce(member, 1, r.s("type"), r.i("ref") + ":" + LocalDate.now());
        return J.o("status", "success", "message", note != null ? "point" : "alreadyGot", "notification", note);
    }

    // ---- rewards ----

    /** How many times a member redeemed one reward. */
    private long redeemCount(int member, int itemId) {
        return st.table("redeems").stream().filter(x -> J.i(x, "memberId") == member && J.i(x, "redeemItemId") == itemId).count();
    }

    private JsonObject redeemRecord(JsonObject x) {
        JsonObject o = x.deepCopy();
        JsonObject item = st.find("rewards", J.i(x, "redeemItemId"));
        if (item != null)
            for (String f : new String[]{"title", "point", "detail", "condition", "picture", "conditionType"})
                o.add(f, item.get(f));
        o.addProperty("redeemCount", redeemCount(J.i(x, "memberId"), J.i(x, "redeemItemId")));
        return o;
    }

    private Object rewards(BackendServer.Req r) {
        if (!r.cmd().equals("detail"))
            return J.a(st.table("rewards").stream().filter(x -> J.i(x, "active") == 1 && J.i(x, "hideList") == 0)
                    .sorted(Comparator.comparingInt(x -> J.i(x, "priority"))).collect(Collectors.toList()));
        JsonObject item = st.need("rewards", "id", r.i("id"));
        int member = r.memberId();
        JsonObject last = st.table("redeems").stream().filter(x -> J.i(x, "memberId") == member && member != 0)
                .max(Comparator.comparingLong(x -> (long) J.d(x, "date"))).orElse(null);
        JsonObject m = st.member(member);
        JsonObject log = last != null ? last.deepCopy() : m == null ? null : J.o("memberId", member, "name", (J.s(m, "name") + " " + J.s(m, "lastname")).trim(),
                "email", J.s(m, "email"), "phone", J.s(m, "phone"), "address", "", "postCode", "", "idCard", "");
        return J.o("redeemItem", J.o("userLog", log, "itemDetail", item));
    }

    /** Redeems a reward for points: checks level, points, stock and the member's limit. */
    private Object redeem(BackendServer.Req r) {
        int member = r.member();
        JsonObject m = st.member(member);
        JsonObject item = st.need("rewards", "id", r.i("id"));
        long mine = redeemCount(member, J.i(item, "id"));
        String status = J.i(item, "active") != 1 || J.d(item, "endDate") < System.currentTimeMillis() ? "expired"
                : J.i(m, "level") < J.i(item, "minLevel") || J.i(item, "maxLevel") > 0 && J.i(m, "level") > J.i(item, "maxLevel") ? "levelNotMatch"
                : J.i(m, "currentPoint") < J.i(item, "point") ? "notEnoughPoint"
                : J.i(item, "remain") <= 0 ? "outOfStock"
                : J.i(item, "limit") > 0 && mine >= J.i(item, "limit") ? "overLimit"
                : J.i(item, "needAddress") == 1 && (r.s("addr").isBlank() || r.s("postCode").isBlank()) ? "addressRequired" : "success";
        JsonObject log = null;
        if (status.equals("success")) {
            st.award(member, -J.i(item, "point"), "redeem", String.valueOf(J.i(item, "id")));
            if (J.i(item, "remain") < 999999) // 999999 and more is unlimited
                item.addProperty("remain", J.i(item, "remain") - 1);
            item.addProperty("remainAwards", J.i(item, "remain"));
            log = st.insert("redeems", "id", J.o("memberId", member, "redeemItemId", J.i(item, "id"), "redeemCodeId", 0,
                    "name", r.s("name"), "email", r.s("email"), "phone", r.s("phone"), "address", r.s("addr"), "postCode", r.s("postCode"),
                    "idCard", r.s("idCard"), "date", System.currentTimeMillis(), "shippingStatus", 0, "updateBy", "",
                    "codeDetail", J.i(item, "itemType") == 2 ? "CODE-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase() : "", "error", 0));
        }
        JsonObject result = J.o("status", status, "userLog", log, "itemDetail", item);
        // a delivered item (itemType 1) is answered flat, as RewardDetailFragment reads it; the others wrapped
        return J.i(item, "itemType") == 1 ? result : J.o("redeemItem", result);
    }
}
