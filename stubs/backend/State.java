// Replacement server of the app's backend (a stand-in, not the real thing): its in-memory state,
// loaded from /backend/seed.json, and the lookups shared by the handlers.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
    static final Object LOCK = new Object();
    /** Unpaid orders are cancelled after this; the store and the auditor answer after STORE_MS. */
    static final long PAY_MS = 15 * 60_000L, STORE_MS = 5_000L, SMS_MS = 10 * 60_000L;
    static final List<String> LIVE = Arrays.asList("UNPAID", "WAIT_RECEIVING", "WAIT_USE", "WAIT_COMMENT", "ACCOMPLISH", "WAIT_REFUND", "REFUSE_REFUND");

    static JsonObject seed;
    static final Map<Integer, JsonObject> areas = new HashMap<>(), stores = new LinkedHashMap<>(), products = new LinkedHashMap<>();
    static final List<JsonObject> hotWords = new ArrayList<>(), reports = new ArrayList<>();
    static final List<User> users = new ArrayList<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<Review> reviews = new ArrayList<>();
    static final List<Post> posts = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<Mark> marks = new ArrayList<>();
    static final List<Black> blacks = new ArrayList<>();
    static final Map<Integer, JsonObject> applications = new HashMap<>();
    static final Map<Integer, Long> appliedAt = new HashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, String[]> sms = new HashMap<>();   // "mobile/type" -> {code, sentAtMillis}
    static final Map<String, String> lastSms = new HashMap<>(), jverify = new HashMap<>();
    static final Map<String, Wx> wxCodes = new HashMap<>(), wxIds = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static int seq;

    static final class User {
        int id, isApplyStore, commentsSeen, praisesSeen, daysAgo;
        String mobile, password, nickname, headImage, mySignature, birthday, areaName, createTime, unionid, jpushId;
        Integer areaCode, sex, stature, weight;
        long mobileVerifiedAt;
    }
    static final class Wx { String unionid, openid, nickname, headimgurl; }
    static final class Order {
        int id, userId, productId, storeId, number, nights, daysAgo;
        String orderNo, storeType, status, mobile, guests, startDate, endDate, arrival, reservationTime, payType, prepayId,
                couponCode, createTime, refundCause, refundTime, disposeRefundTime, storeDisposeRefundTime, sysDisposeRefundTime,
                sysDisposeRefundCause, disableMsg;
        double price, total;
        long createdAt, paidAt, refundAt;
    }
    static final class Review { int id, orderId, storeId, productId, userId, score, isAnonymity, daysAgo; String content, businessReply, createTime; List<String> images; }
    static final class Post { int id, userId, postBarTypeId, shareNumber, daysAgo; Integer areaCode; String content, createTime; List<String> images; boolean deleted; }
    static final class Comment { int id, postBarId, userId, pId, rootId, replyUserId, daysAgo; String content, createTime; }
    /** A user's like (PRAISE) or collection (POST_BAR, STORE) of a target. */
    static final class Mark { int id, userId, target, daysAgo; String kind, createTime; }
    static final class Black { int id, userId, blockedId, daysAgo; String createTime; }

    static void load() {
        InputStream in = State.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("/backend/seed.json is not on the class path");
        seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(areas, stores, products, applications, appliedAt, tokens, sms, lastSms, jverify, wxCodes, wxIds, files)) m.clear();
        for (List<?> l : Arrays.<List<?>>asList(hotWords, reports, users, orders, reviews, posts, comments, marks, blacks)) l.clear();
        seq = 1000;
        for (JsonElement p : seed.getAsJsonArray("areas")) indexArea(p.getAsJsonObject(), 0, "province", "");
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.has("thisPrice")) p.addProperty("thisPrice", p.get("defaultPrice").getAsDouble());
            p.addProperty("status", "ON_LINE");
            products.put(id(p), p);
        }
        for (JsonElement e : seed.getAsJsonArray("hotSearch")) hotWords.add(e.getAsJsonObject());
        users.addAll(list("users", User[].class));
        users.forEach(u -> u.createTime = ago(u.daysAgo));
        blacks.addAll(list("blacklist", Black[].class));
        blacks.forEach(b -> b.createTime = ago(b.daysAgo));
        posts.addAll(list("posts", Post[].class));
        posts.forEach(p -> p.createTime = ago(p.daysAgo));
        comments.addAll(list("comments", Comment[].class));
        for (Comment c : comments) {
            c.createTime = ago(c.daysAgo);
            Comment parent = comment(c.pId);
            if (parent != null) { c.rootId = parent.rootId > 0 ? parent.rootId : parent.id; c.replyUserId = parent.userId; }
        }
        marks.addAll(list("marks", Mark[].class));
        marks.forEach(m -> m.createTime = ago(m.daysAgo));
        reviews.addAll(list("reviews", Review[].class));
        reviews.forEach(r -> r.createTime = ago(r.daysAgo));
        for (Order o : list("orders", Order[].class)) {
            LocalDate day = LocalDate.now().minusDays(o.daysAgo);
            ShopApi.fill(o, product(o.productId), day.toString(), day.plusDays(Math.max(1, o.nights)).toString());
            o.createdAt = o.paidAt = System.currentTimeMillis() - (o.daysAgo + 1) * 86_400_000L;
            o.createTime = time(o.createdAt);
            o.couponCode = ShopApi.digits(12);
            orders.add(o);
        }
    }

    private static <T> List<T> list(String key, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(BackendServer.GSON.fromJson(seed.get(key), type)));
    }

    private static void indexArea(JsonObject a, int parent, String level, String merger) {
        a.addProperty("parentId", parent);
        a.addProperty("level", level);
        a.addProperty("code", a.get("id").getAsString());
        a.addProperty("mergerName", merger + a.get("name").getAsString());
        a.addProperty("sortLetters", a.get("pinyin").getAsString().substring(0, 1).toUpperCase(java.util.Locale.ROOT));
        areas.put(id(a), a);
        if (a.has("areas")) for (JsonElement c : a.getAsJsonArray("areas"))
            indexArea(c.getAsJsonObject(), id(a), level.equals("province") ? "city" : "district", merger + a.get("name").getAsString() + ",");
    }

    /** Advances what time decides: unpaid orders expire, the store accepts paid orders and rules on refunds, stays end, applications are audited. */
    static void tick() {
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now();
        for (Order o : orders) {
            if (o.status.equals("UNPAID") && now - o.createdAt >= PAY_MS) o.status = "CANCELED";
            if (o.status.equals("WAIT_RECEIVING") && now - o.paidAt >= STORE_MS) o.status = "WAIT_USE";
            if (o.status.equals("WAIT_USE") && (o.storeType.equals("HOTEL") ? !today.isBefore(LocalDate.parse(o.endDate))
                    : today.isAfter(LocalDate.parse(o.reservationTime)))) o.status = "WAIT_COMMENT";
            if (o.status.equals("WAIT_REFUND") && now - o.refundAt >= STORE_MS) {
                String at = time(o.refundAt + STORE_MS);
                o.disposeRefundTime = at;
                if (product(o.productId).get("isUnsubscribe").getAsInt() == 2) {
                    o.status = "REFUSE_REFUND";
                    o.disableMsg = o.sysDisposeRefundCause = "该订单不支持退款";
                } else {
                    o.status = "ALREADY_REFUND";
                    o.storeDisposeRefundTime = o.sysDisposeRefundTime = at;
                }
            }
        }
        for (Map.Entry<Integer, JsonObject> e : applications.entrySet()) {
            JsonObject a = e.getValue();
            if (!a.get("status").getAsString().equals("TO_AUDIT") || now - appliedAt.get(e.getKey()) < STORE_MS) continue;
            a.addProperty("authTime", time(appliedAt.get(e.getKey()) + STORE_MS));
            boolean ok = true;
            for (String k : new String[]{"businessLicense", "identityFront", "identityContrary"}) ok &= isFile(str(a, k));
            a.addProperty("status", ok ? "ON_LINE" : "AUTH_REJECT");
            if (ok) user(e.getKey()).isApplyStore = 1;
            else a.addProperty("authComment", "证件照片无法识别");
        }
    }

    static boolean isFile(String path) { return path != null && (files.containsKey(path) || path.startsWith("upload/seed/")); }

    static User user(int id) { return users.stream().filter(u -> u.id == id).findFirst().orElse(null); }
    static User userByMobile(String m) { return users.stream().filter(u -> u.mobile.equals(m)).findFirst().orElse(null); }
    static User userByUnion(String un) { return un == null ? null : users.stream().filter(u -> un.equals(u.unionid)).findFirst().orElse(null); }
    static User userByToken(String t) { Integer id = t == null ? null : tokens.get(t); return id == null ? null : user(id); }
    static JsonObject product(int id) { return products.get(id); }
    static JsonObject storeOf(JsonObject product) { return stores.get(product.get("storeId").getAsInt()); }
    static Post post(Integer id) { return posts.stream().filter(p -> id != null && p.id == id && !p.deleted).findFirst().orElse(null); }
    static Comment comment(int id) { return comments.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    static Mark mark(String kind, int userId, int target) {
        return marks.stream().filter(m -> m.kind.equals(kind) && m.userId == userId && m.target == target).findFirst().orElse(null);
    }
    static long count(String kind, int target) { return marks.stream().filter(m -> m.kind.equals(kind) && m.target == target).count(); }
    static String areaName(String code) {
        JsonObject a = code == null || !code.matches("\\d+") ? null : areas.get(Integer.parseInt(code));
        return a == null ? null : a.get("name").getAsString();
    }
    static String typeName(int typeId) {
        for (JsonElement t : seed.getAsJsonArray("tribeTypes"))
            if (t.getAsJsonObject().get("id").getAsInt() == typeId) return t.getAsJsonObject().get("title").getAsString();
        return null;
    }
    /** Display name: the nickname, else the mobile with its middle masked. */
    static String name(User u) {
        if (u == null) return "";
        return u.nickname != null && !u.nickname.isEmpty() ? u.nickname : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
    }
    static int id(JsonObject o) { return o.get("id").getAsInt(); }
    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    static int nextId() { return ++seq; }
    static String time(long ms) { return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault())); }
    static String now() { return time(System.currentTimeMillis()); }
    static String ago(int days) { return time(System.currentTimeMillis() - days * 86_400_000L); }
}
