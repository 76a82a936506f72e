// Replacement server of the app's backend (a stand-in, not the real thing): areas, weather, home
// content, stores and their products, stock, orders, payment, refunds, reviews and file uploads.
package backend;

import backend.BackendServer.Env;
import backend.BackendServer.Handler;
import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.State.Order;
import backend.State.Review;
import backend.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.State.id;
import static backend.State.str;

final class ShopApi {
    private static final byte[] SIGN_KEY = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    static final String ALIPAY_APP_ID = "2021000000000000", WX_APP_ID = "wx0000000000000000", WX_MCH_ID = "1600000000";

    static void routes(Map<String, Handler> m) {
        m.put("POST sys/areas/03_get_three_level", r -> tree(3));
        m.put("POST sys/areas/02_get_three_two", r -> tree(2));
        m.put("POST sys/areas/04_get_three_level", r -> tree(4));
        m.put("POST sys/areas/06_abc_sort", r -> {
            Map<String, List<JsonObject>> groups = new TreeMap<>();
            for (JsonObject a : State.areas.values())
                if (str(a, "level").equals("city")) groups.computeIfAbsent(str(a, "sortLetters"), k -> new ArrayList<>()).add(area(a, 1));
            List<JsonObject> out = new ArrayList<>();
            groups.forEach((letter, names) -> out.add(obj("letter", letter, "names", names)));
            return out;
        });
        m.put("POST sys/areas/06_get_hot_city", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement id : State.seed.getAsJsonArray("hotCities")) out.add(area(State.areas.get(id.getAsInt()), 1));
            return out;
        });
        m.put("POST sys/areas/05_get_district_by_city", r -> {
            int code = r.i("cityCode", 0);
            JsonObject city = State.areas.get(code == 0 ? 510100 : code);
            if (city == null) throw fail("城市不存在");
            List<JsonObject> out = new ArrayList<>();
            if (city.has("areas")) for (JsonElement d : city.getAsJsonArray("areas")) out.add(area(d.getAsJsonObject(), 2));
            return out;
        });
        m.put("GET weatherInfo", ShopApi::weather);
        m.put("POST user/home/01_get_home", r -> obj("banner", sorted("banners", "rank"), "recommendPositions", sorted("recommendPositions", "place")));
        m.put("POST user/home/08_get_app_start_page", r -> ok(str(State.seed, "launchImage"), "成功"));
        m.put("POST user/home/05_hot_search_find", r -> State.hotWords.stream()
                .sorted(Comparator.comparingInt((JsonObject w) -> -w.get("searchNumber").getAsInt())).limit(10).collect(Collectors.toList()));
        m.put("POST user/home/06_hot_search_add", r -> {
            String word = r.need("keyword", "请输入关键词");
            JsonObject w = State.hotWords.stream().filter(x -> str(x, "keyword").equals(word)).findFirst().orElse(null);
            if (w == null) {
                User v = r.viewer();
                State.hotWords.add(w = obj("id", State.nextId(), "keyword", word, "searchNumber", 0, "userId", v == null ? 0 : v.id, "createTime", State.now()));
            }
            w.addProperty("searchNumber", w.get("searchNumber").getAsInt() + 1);
            return ok(null, "成功");
        });
        m.put("POST sys/file/upload", r -> saveFiles(r).get(0));
        m.put("POST sys/file/uploads", ShopApi::saveFiles);
        m.put("POST user/home/02_get_home_store_find", ShopApi::findStores);
        m.put("POST user/info/11_user_store_collect_list", r -> {
            User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (State.Mark k : State.marks) if (k.kind.equals("STORE") && k.userId == u.id) list.add(0, State.stores.get(k.target));
            return page(r, list, s -> storeRow(s, r.s("latitude"), r.s("longitude")));
        });
        m.put("POST user/home/03_get_hotel_info", ShopApi::storeInfo);
        m.put("POST user/home/0301_get_store_info_product", r -> {
            JsonObject s = openStore(r.needInt("id", "店铺不存在"));
            LocalDate day = date(r.s("thisDay"), LocalDate.now());
            return productsOf(s).stream().map(p -> pub(p, day)).collect(Collectors.toList());
        });
        m.put("POST user/home/04_get_product_info", ShopApi::productInfo);
        m.put("POST user/home/09_get_comment_find", r -> {
            int productId = r.i("productId", 0), storeId = r.i("storeId", 0);
            boolean byProduct = r.i("type", 1) == 2 && productId > 0;
            List<Review> list = new ArrayList<>();
            for (Review v : State.reviews) if (byProduct ? v.productId == productId : v.storeId == storeId) list.add(0, v);
            return page(r, list, ShopApi::review);
        });
        m.put("POST user/info/17_create_hotel_order", ShopApi::hotelOrder);
        m.put("POST user/info/18_create_pub_spa_order", ShopApi::dayOrder);
        m.put("POST user/order/01_get_order_find", r -> {
            User u = r.user();
            String st = r.s("orderStatus"), name = r.s("storeName");
            List<String> want = st == null || st.isEmpty() ? null : st.equals("ALREADY_REFUND") ? Arrays.asList("WAIT_REFUND", "ALREADY_REFUND", "REFUSE_REFUND")
                    : st.equals("WAIT_USE") ? Arrays.asList("WAIT_RECEIVING", "WAIT_USE") : Arrays.asList(st);
            List<Order> list = new ArrayList<>();
            for (Order o : State.orders)
                if (o.userId == u.id && (want == null || want.contains(o.status))
                        && (name == null || str(State.stores.get(o.storeId), "name").contains(name.trim()))) list.add(0, o);
            return page(r, list, ShopApi::orderRow);
        });
        m.put("POST user/order/06_user_order_type_number", r -> {
            User u = r.user();
            int[] n = new int[3];
            for (Order o : State.orders) if (o.userId == u.id) {
                if (o.status.equals("UNPAID")) n[0]++;
                if (o.status.equals("WAIT_RECEIVING") || o.status.equals("WAIT_USE")) n[1]++;
                if (o.status.equals("WAIT_COMMENT")) n[2]++;
            }
            return obj("unpaidNumber", n[0], "waitUserNumber", n[1], "waitCommentNumber", n[2]);
        });
        m.put("POST user/order/02_get_order_info", r -> orderInfo(myOrder(r)));
        m.put("POST user/order/07_user_order_cancel", r -> {
            Order o = myOrder(r);
            if (!o.status.equals("UNPAID")) throw fail("该订单不能取消");
            o.status = "CANCELED";
            return ok(null, "订单已取消");
        });
        m.put("POST user/order/03_order_apply_refund", r -> {
            Order o = myOrder(r);
            if (!o.status.equals("WAIT_RECEIVING") && !o.status.equals("WAIT_USE")) throw fail("该订单不能申请退款");
            o.refundCause = r.need("cause", "请选择退款原因");
            o.status = "WAIT_REFUND";
            o.refundAt = System.currentTimeMillis();
            o.refundTime = State.time(o.refundAt);
            o.disableMsg = null;
            return ok(null, "退款申请已提交");
        });
        m.put("POST user/order/04_user_order_comment", r -> {
            Order o = myOrder(r);
            if (!o.status.equals("WAIT_COMMENT")) throw fail("该订单不能评价");
            Review v = new Review();
            v.id = State.nextId();
            v.orderId = o.id;
            v.storeId = o.storeId;
            v.productId = o.productId;
            v.userId = o.userId;
            v.score = r.i("score", 5);
            v.isAnonymity = r.i("isAnonymity", 0) == 1 ? 1 : 0;
            v.content = r.need("comment", "请填写评价内容");
            v.images = Arrays.stream(String.valueOf(r.s("images")).split(",")).map(String::trim)
                    .filter(s -> !s.isEmpty() && !s.equals("null")).collect(Collectors.toList());
            v.createTime = State.now();
            if (v.score < 1 || v.score > 5) throw fail("评分为1-5分");
            State.reviews.add(v);
            o.status = "ACCOMPLISH";
            return ok(null, "评价成功");
        });
        m.put("POST user/order/05_user_order_pay", ShopApi::pay);
        m.put("POST provider/alipay/notify", r -> notifyPaid(r.need("out_trade_no", "out_trade_no missing"), null, "ZFB"));
        m.put("POST provider/wechat/notify", r -> notifyPaid(null, r.need("prepayid", "prepayid missing"), "WX"));
    }

    // ---- areas, weather, home, files

    private static List<JsonObject> tree(int depth) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : State.seed.getAsJsonArray("areas")) out.add(area(p.getAsJsonObject(), depth));
        return out;
    }

    /** An AddressEntity with its children down to depth levels. */
    private static JsonObject area(JsonObject a, int depth) {
        JsonObject c = a.deepCopy();
        c.remove("areas");
        if (depth > 1 && a.has("areas")) {
            JsonArray kids = new JsonArray();
            for (JsonElement k : a.getAsJsonArray("areas")) kids.add(area(k.getAsJsonObject(), depth - 1));
            c.add("areas", kids);
        }
        return c;
    }

    private static Object weather(Req r) {
        if (r.s("key") == null || r.s("key").isEmpty()) return new Raw(obj("status", "0", "info", "INVALID_USER_KEY", "infocode", "10001"));
        JsonObject a = State.areas.get(r.i("city", 0));
        if (a != null && str(a, "level").equals("district")) a = State.areas.get(a.get("parentId").getAsInt());
        JsonObject w = a == null ? null : State.seed.getAsJsonObject("weather").getAsJsonObject(str(a, "id"));
        List<JsonObject> lives = new ArrayList<>();
        if (w != null) {
            JsonObject live = w.deepCopy();
            live.addProperty("province", str(State.areas.get(a.get("parentId").getAsInt()), "name"));
            live.addProperty("city", str(a, "name"));
            live.addProperty("adcode", str(a, "id"));
            live.addProperty("reporttime", State.now());
            lives.add(live);
        }
        return new Raw(obj("status", "1", "count", String.valueOf(lives.size()), "info", "OK", "infocode", "1000", "lives", lives));
    }

    private static List<JsonObject> sorted(String key, String by) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : State.seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingInt(b -> b.get(by).getAsInt()));
        return out;
    }

    /** Keeps every multipart part named "file"; answers FileUpEntity with the file name as it was sent. */
    static boolean refuseNextUpload;

    private static List<JsonObject> saveFiles(Req r) {
        if (refuseNextUpload) { refuseNextUpload = false; throw fail("文件保存失败"); }
        List<JsonObject> out = new ArrayList<>();
        for (int k = 0; k < r.partHeads.size(); k++) {
            String[] head = r.partHeads.get(k);
            if (!"file".equals(head[0]) || head[1] == null) continue;
            String name = URLDecoder.decode(head[1], StandardCharsets.UTF_8);
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            String path = "upload/" + LocalDate.now().toString().replace('-', '/') + "/" + UUID.randomUUID().toString().replace("-", "")
                    + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "png");
            State.files.put(path, r.partData.get(k));
            out.add(obj("id", State.nextId(), "fileName", head[1], "fileSize", String.valueOf(r.partData.get(k).length), "filePath", path));
        }
        if (out.isEmpty()) throw fail("请选择文件");
        return out;
    }

    // ---- stores and products

    private static String type(JsonObject p) { return str(State.storeOf(p), "type"); }

    private static List<JsonObject> productsOf(JsonObject s) {
        return State.products.values().stream().filter(p -> p.get("storeId").getAsInt() == id(s)).collect(Collectors.toList());
    }

    /** The store, or 2000 when it is not open for business. */
    private static JsonObject openStore(int id) {
        JsonObject s = State.stores.get(id);
        if (s == null) throw fail("店铺不存在");
        if (!"ON_LINE".equals(str(s, "status"))) throw new BackendServer.ApiError(2000, "该店铺暂停营业，去看看其他店铺吧");
        return s;
    }

    private static double km(JsonObject s, String lat, String lon) {
        double la1 = Math.toRadians(num(lat, 30.659462)), lo1 = Math.toRadians(num(lon, 104.065735));
        double la2 = Math.toRadians(num(str(s, "latitude"), 0)), lo2 = Math.toRadians(num(str(s, "longitude"), 0));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static double num(String v, double def) {
        try { return v == null ? def : Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
    }

    private static List<Review> reviewsOf(int storeId) {
        return State.reviews.stream().filter(v -> v.storeId == storeId).collect(Collectors.toList());
    }

    private static double score(JsonObject s) {
        List<Review> list = reviewsOf(id(s));
        return list.isEmpty() ? 5.0 : Math.round(list.stream().mapToInt(v -> v.score).average().orElse(5) * 10) / 10.0;
    }

    private static boolean paid(Order o) { return !o.status.equals("UNPAID") && State.LIVE.contains(o.status); }

    private static long sold(JsonObject s) {
        int id = id(s);
        return s.get("sell").getAsLong() + State.orders.stream().filter(o -> o.storeId == id && paid(o)).mapToInt(o -> o.number).sum();
    }

    private static double minPrice(JsonObject s) {
        return productsOf(s).stream().mapToDouble(p -> p.get("thisPrice").getAsDouble()).min().orElse(0);
    }

    private static int halfYearSales(JsonObject p) {
        long since = System.currentTimeMillis() - 180 * 86_400_000L;
        return p.get("halfYearSales").getAsInt() + State.orders.stream()
                .filter(o -> o.productId == id(p) && paid(o) && o.createdAt >= since).mapToInt(o -> o.number).sum();
    }

    /** Rooms (HOTEL, every night of [start, end)) or items (one day) still free. */
    private static int surplus(JsonObject p, LocalDate start, LocalDate end) {
        boolean hotel = type(p).equals("HOTEL");
        int stock = p.get(hotel ? "roomNumber" : "productNumber").getAsInt(), left = stock;
        LocalDate d = start;
        do {
            LocalDate day = d;
            int booked = State.orders.stream().filter(o -> o.productId == id(p) && State.LIVE.contains(o.status)
                    && (hotel ? !day.isBefore(LocalDate.parse(o.startDate)) && day.isBefore(LocalDate.parse(o.endDate))
                    : day.toString().equals(o.reservationTime))).mapToInt(o -> o.number).sum();
            left = Math.min(left, stock - booked);
            d = d.plusDays(1);
        } while (hotel && d.isBefore(end));
        return Math.max(0, left);
    }

    /** StoreEntity: a row of a store list. */
    private static JsonObject storeRow(JsonObject s, String lat, String lon) {
        return obj("id", id(s), "name", str(s, "name"), "type", str(s, "type"), "coverImage", str(s, "coverImage"),
                "score", String.format(Locale.ROOT, "%.1f", score(s)), "minPrice", minPrice(s), "salesNumber", sold(s),
                "commentNumber", reviewsOf(id(s)).size(), "detailedAddress", str(s, "detailedAddress"),
                "sell", sold(s), "juli", String.format(Locale.ROOT, "%.2f", km(s, lat, lon)));
    }

    /** StoreBean: the whole store, with its score and whether the viewer collected it. */
    private static JsonObject storeBean(JsonObject s, User viewer) {
        JsonObject c = s.deepCopy();
        c.remove("images");
        c.remove("sell");
        c.addProperty("score", (float) score(s));
        c.addProperty("isCollection", viewer != null && State.mark("STORE", viewer.id, id(s)) != null ? 1 : 0);
        return c;
    }

    private static JsonObject plain(JsonObject p) {
        JsonObject c = p.deepCopy();
        c.remove("images");
        c.remove("prProduct");
        c.addProperty("halfYearSales", halfYearSales(p));
        c.addProperty("storeName", str(State.storeOf(p), "name"));
        return c;
    }

    /** PubBean: a product on one day. */
    private static JsonObject pub(JsonObject p, LocalDate day) {
        JsonObject c = plain(p);
        c.addProperty("surplusNumber", surplus(p, day, day));
        return c;
    }

    private static List<JsonObject> lines(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        int k = 0;
        if (p.has("prProduct")) for (JsonElement e : p.getAsJsonArray("prProduct")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("id", id(p) * 100 + ++k);
            l.addProperty("productId", id(p));
            out.add(l);
        }
        return out;
    }

    private static double linesTotal(JsonObject p) {
        return lines(p).stream().mapToDouble(l -> l.get("price").getAsDouble() * l.get("number").getAsInt()).sum();
    }

    /** ProductInfoBean.ProductBean for a day (or HOTEL stay [start, end)): price of the whole stay per room. */
    private static JsonObject productBean(JsonObject p, LocalDate start, LocalDate end) {
        JsonObject c = plain(p);
        c.addProperty("surplusNumber", surplus(p, start, end));
        c.addProperty("startTime", start.toString());
        if (type(p).equals("HOTEL")) {
            c.addProperty("thisPrice", p.get("defaultPrice").getAsDouble() * ChronoUnit.DAYS.between(start, end));
            c.addProperty("roomId", id(p));
            c.addProperty("roomName", str(p, "productName"));
            c.addProperty("endTime", end.toString());
        }
        c.addProperty("prProductTotal", p.has("prProduct") ? linesTotal(p) : c.get("thisPrice").getAsDouble());
        c.addProperty("totalPrices", c.get("prProductTotal").getAsDouble());
        return c;
    }

    static JsonObject review(Review v) {
        User u = State.user(v.userId);
        String name = State.name(u);
        if (v.isAnonymity == 1) name = name.charAt(0) + "**";
        return obj("id", v.id, "userId", v.userId, "nickname", name, "headImage", v.isAnonymity == 1 ? null : u.headImage,
                "score", v.score, "content", v.content, "createTime", v.createTime, "businessReply", v.businessReply, "images", v.images,
                "isAnonymity", v.isAnonymity, "productName", str(State.product(v.productId), "productName"));
    }

    private static List<JsonObject> latestReviews(boolean byProduct, int id) {
        List<JsonObject> out = new ArrayList<>();
        for (int k = State.reviews.size() - 1; k >= 0 && out.size() < 3; k--) {
            Review v = State.reviews.get(k);
            if ((byProduct ? v.productId : v.storeId) == id) out.add(review(v));
        }
        return out;
    }

    private static List<JsonObject> images(JsonObject owner, String idKey) {
        List<JsonObject> out = new ArrayList<>();
        int k = 0;
        for (JsonElement e : owner.getAsJsonArray("images"))
            out.add(obj("id", id(owner) * 100 + ++k, idKey, id(owner), "image", e.getAsString()));
        return out;
    }

    static LocalDate date(String s, LocalDate def) {
        if (s == null || s.trim().isEmpty()) return def;
        try { return LocalDate.parse(s.trim().length() > 10 ? s.trim().substring(0, 10) : s.trim()); }
        catch (DateTimeParseException e) { throw fail("日期格式错误"); }
    }

    private static Object findStores(Req r) {
        String lat = r.s("latitude"), lon = r.s("longitude"), type = r.s("storeType"), name = r.s("storeName");
        Integer area = r.i("areaCode"), dist = r.i("distanceM");
        List<String> ids = r.all("storeId");
        double maxKm = dist == null || dist <= 0 ? Double.MAX_VALUE : dist / 1000.0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : State.stores.values()) {
            if (!"ON_LINE".equals(str(s, "status")) || type != null && !type.isEmpty() && !type.equals(str(s, "type"))
                    || name != null && !str(s, "name").contains(name.trim()) || !ids.isEmpty() && !ids.contains(str(s, "id"))
                    || area != null && area != 0 && !String.valueOf(area).equals(str(s, "cityCode")) && !String.valueOf(area).equals(str(s, "districtCode"))
                    || km(s, lat, lon) > maxKm) continue;
            found.add(s);
        }
        int sort = r.i("sortType", 1);
        Comparator<JsonObject> by = sort == 2 ? Comparator.comparingLong(s -> -sold(s)) : sort == 3 ? Comparator.comparingDouble(ShopApi::minPrice)
                : sort == 4 ? Comparator.comparingDouble(s -> -score(s)) : Comparator.comparingDouble(s -> km(s, lat, lon));
        found.sort(by);
        return page(r, found, s -> storeRow(s, lat, lon));
    }

    private static Object storeInfo(Req r) {
        JsonObject s = openStore(r.needInt("id", "店铺不存在"));
        s.addProperty("viewsNumber", (s.has("viewsNumber") ? s.get("viewsNumber").getAsInt() : 0) + 1);
        JsonObject out = obj("store", storeBean(s, r.viewer()), "storeImages", images(s, "storeId"),
                "infoComment", latestReviews(false, id(s)));
        List<JsonObject> products = productsOf(s), list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        switch (str(s, "type")) {
            case "PUB":
                for (int k = 0; k < 7; k++) {
                    LocalDate d = today.plusDays(k);
                    list.add(obj("id", k + 1, "storeId", id(s), "days", d.toString(), "daysDes", "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1),
                            "product", products.stream().map(p -> pub(p, d)).collect(Collectors.toList())));
                }
                out.add("productPubs", BackendServer.GSON.toJsonTree(list));
                break;
            case "HOTEL":
                LocalDate start = date(r.s("startDate"), today), end = date(r.s("endDate"), start.plusDays(1));
                if (!end.isAfter(start)) end = start.plusDays(1);
                for (JsonObject p : products) { JsonObject c = plain(p); c.addProperty("surplusNumber", surplus(p, start, end)); list.add(c); }
                out.add("productHotels", BackendServer.GSON.toJsonTree(list));
                break;
            default:
                for (JsonObject p : products) { JsonObject c = plain(p); c.addProperty("totalPrices", linesTotal(p)); list.add(c); }
                out.add("productSpa", BackendServer.GSON.toJsonTree(list));
        }
        return out;
    }

    private static Object productInfo(Req r) {
        JsonObject p = State.product(r.needInt("id", "商品不存在"));
        if (p == null) throw fail("商品不存在");
        JsonObject s = openStore(p.get("storeId").getAsInt()), store = storeBean(s, r.viewer());
        LocalDate start = date(r.s("startDate"), LocalDate.now()), end = date(r.s("endDate"), start.plusDays(1));
        if (!end.isAfter(start)) end = start.plusDays(1);
        return obj("store", store, "usStore", store, "product", productBean(p, start, end), "prProduct", lines(p),
                "images", images(p, "productId"), "infoComment", latestReviews(true, id(p)));
    }

    // ---- orders

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(AccountApi.RND.nextInt(10));
        return b.toString();
    }

    /** Sets product, store, dates, price and number of an order (start/end: the stay, or start = the day). */
    static void fill(Order o, JsonObject p, String start, String end) {
        JsonObject s = State.storeOf(p);
        o.productId = id(p);
        o.storeId = id(s);
        o.storeType = str(s, "type");
        if (o.storeType.equals("HOTEL")) {
            o.startDate = start;
            o.endDate = end;
            o.nights = (int) ChronoUnit.DAYS.between(LocalDate.parse(start), LocalDate.parse(end));
            o.price = p.get("defaultPrice").getAsDouble();
            o.total = Math.round(o.price * o.nights * o.number * 100) / 100.0;
        } else {
            o.reservationTime = start;
            o.price = p.get("thisPrice").getAsDouble();
            o.total = Math.round(o.price * o.number * 100) / 100.0;
        }
        o.orderNo = "SY" + LocalDate.now().toString().replace("-", "") + String.format(Locale.ROOT, "%06d", o.id);
    }

    private static Object place(User u, JsonObject p, LocalDate start, LocalDate end, int number, String mobile, String guests, String arrival) {
        if (start.isBefore(LocalDate.now())) throw fail("预订日期不能早于今天");
        if (number < 1) throw fail("请选择数量");
        if (surplus(p, start, end) < number) throw fail(type(p).equals("HOTEL") ? "房间已订满，请选择其他日期" : "库存不足");
        Order o = new Order();
        o.id = State.nextId();
        o.userId = u.id;
        o.number = number;
        o.mobile = mobile;
        o.guests = guests;
        o.arrival = arrival;
        o.status = "UNPAID";
        o.createdAt = System.currentTimeMillis();
        o.createTime = State.time(o.createdAt);
        fill(o, p, start.toString(), end.toString());
        State.orders.add(o);
        return ok(obj("orderId", o.id, "price", o.total), "下单成功");
    }

    private static JsonObject bookable(int productId, boolean hotel) {
        JsonObject p = State.product(productId);
        if (p == null || type(p).equals("HOTEL") != hotel) throw fail("商品不存在");
        openStore(p.get("storeId").getAsInt());
        return p;
    }

    private static Object hotelOrder(Req r) {
        User u = r.user();
        JsonObject p = bookable(r.needInt("productId", "请选择房间"), true);
        String mobile = AccountApi.mobile(r.s("mobile"));
        List<String> guests = Arrays.stream(r.need("username", "请填写入住人").split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        if (guests.isEmpty()) throw fail("请填写入住人");
        LocalDate start = date(r.need("startDate", "请选择入住日期"), null), end = date(r.need("endDate", "请选择离店日期"), null);
        if (!end.isAfter(start)) throw fail("离店日期须晚于入住日期");
        return place(u, p, start, end, r.needInt("roomNumber", "请选择房间数"), mobile, String.join(",", guests), r.s("arrivalEstimatedTime"));
    }

    private static Object dayOrder(Req r) {
        User u = r.user();
        JsonObject p = bookable(r.needInt("productId", "请选择商品"), false);
        String mobile = AccountApi.mobile(r.s("mobile"));
        LocalDate day = date(r.s("reservationTime"), LocalDate.now());
        return place(u, p, day, day, r.needInt("number", "请选择数量"), mobile, null, null);
    }

    private static Order myOrder(Req r) {
        User u = r.user();
        int id = r.needInt("orderId", "订单不存在");
        return State.orders.stream().filter(o -> o.id == id && o.userId == u.id).findFirst().orElseThrow(() -> fail("订单不存在"));
    }

    /** OrderEntity: a row of the order list. */
    private static JsonObject orderRow(Order o) {
        JsonObject s = State.stores.get(o.storeId), p = State.product(o.productId);
        return obj("orderId", o.id, "storeId", o.storeId, "storeName", str(s, "name"), "coverImage", str(s, "coverImage"),
                "productName", str(p, "productName"), "productCover", str(p, "productCover"), "orderTotalMoney", o.total,
                "orderStatus", o.status, "storeType", o.storeType, "createTime", o.createTime, "startTime", o.startDate,
                "endTime", o.endDate, "reservationTime", o.reservationTime, "couponCode", o.couponCode, "disableMsg", o.disableMsg);
    }

    private static long countDown(Order o) {
        return o.status.equals("UNPAID") ? Math.max(0, (o.createdAt + State.PAY_MS - System.currentTimeMillis()) / 1000) : 0;
    }

    /** OrderInfoBean: the order with its store and product as booked. */
    private static JsonObject orderInfo(Order o) {
        JsonObject s = State.stores.get(o.storeId), p = State.product(o.productId);
        boolean hotel = o.storeType.equals("HOTEL");
        LocalDate start = LocalDate.parse(hotel ? o.startDate : o.reservationTime);
        JsonObject product = productBean(p, start, hotel ? LocalDate.parse(o.endDate) : start.plusDays(1));
        product.addProperty("mobile", o.mobile);
        if (o.arrival != null) product.addProperty("estimatedTimeOfArrival", o.arrival.split(":")[0]);
        JsonObject order = obj("id", o.id, "orderNo", o.orderNo, "orderNum", String.valueOf(o.number), "status", o.status, "createTime", o.createTime,
                "storeId", o.storeId, "userId", o.userId, "storeType", o.storeType, "orderType", o.storeType, "orderTotalMoney", o.total,
                "orderPayMoney", String.valueOf(o.total), "serviceMoney", 0, "payType", o.payType, "couponCode", o.couponCode,
                "refundCause", o.refundCause, "refundTime", o.refundTime, "disposeRefundTime", o.disposeRefundTime,
                "storeDisposeRefundTime", o.storeDisposeRefundTime, "sysDisposeRefundTime", o.sysDisposeRefundTime,
                "sysDisposeRefundCause", o.sysDisposeRefundCause, "disableMsg", o.disableMsg);
        List<JsonObject> roomUsers = new ArrayList<>();
        if (o.guests != null) for (String g : o.guests.split(",")) roomUsers.add(obj("id", o.id * 10 + roomUsers.size() + 1, "orderRoomId", o.id, "name", g));
        String what = str(s, "name") + " " + str(p, "productName") + (hotel ? " " + o.number + "间 " + o.nights + "晚 " + o.startDate + "至" + o.endDate
                : " ×" + o.number + " " + o.reservationTime);
        return obj("store", storeBean(s, State.user(o.userId)), "product", product, "order", order, "roomUsers", hotel ? roomUsers : null,
                "orSpaPub", hotel ? null : obj("orderId", o.id, "mobile", o.mobile, "productId", o.productId, "reservationTime", o.reservationTime,
                        "type", o.storeType, "price", o.price, "number", o.number, "totalPrice", o.total),
                "countDown", countDown(o), "orderProductDescription", what);
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            StringBuilder b = new StringBuilder();
            for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format(Locale.ROOT, "%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String query(Map<String, String> kv, boolean encode) {
        return kv.entrySet().stream().map(e -> e.getKey() + "=" + (encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue()))
                .collect(Collectors.joining("&"));
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put(kv[k], kv[k + 1]);
        return m;
    }

    /** Alipay: a signed order-info string; WeChat: the fields of a PayReq. The order is paid only by the provider's notify. */
    private static Object pay(Req r) {
        Order o = myOrder(r);
        if (!o.status.equals("UNPAID") || countDown(o) <= 0) throw fail("订单已失效，无法支付");
        String type = r.need("payType", "请选择支付方式");
        if (!type.equals("ZFB") && !type.equals("WX")) throw fail("不支持的支付方式");
        o.payType = type;
        if (type.equals("ZFB")) {
            String info = query(map("app_id", ALIPAY_APP_ID, "method", "alipay.trade.app.pay", "charset", "utf-8", "sign_type", "RSA2",
                    "timestamp", State.now(), "version", "1.0", "notify_url", System.getProperty("syvevex.server", "http://127.0.0.1:18086/") + "provider/alipay/notify",
                    "out_trade_no", o.orderNo, "total_amount", String.format(Locale.ROOT, "%.2f", o.total),
                    "subject", str(State.stores.get(o.storeId), "name") + "-" + str(State.product(o.productId), "productName")), true);
            // The string says sign_type RSA2, which for Alipay means an RSA signature over
            // SHA-256, Base64-encoded and made with the merchant's private key. This sign is
            // instead an HMAC-SHA256 in uppercase hex, keyed with SIGN_KEY, a random value made
            // when the class loads. It is computed over the URL-encoded string in insertion order,
            // so an Alipay client that checks the signature would not accept it.
            return ok(info + "&sign=" + sign(info), "成功");
        }
        o.prepayId = "wx" + System.currentTimeMillis() + digits(8);
        Map<String, String> kv = new TreeMap<>(map("appid", WX_APP_ID, "partnerid", WX_MCH_ID, "prepayid", o.prepayId, "package", "Sign=WXPay",
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        JsonObject w = BackendServer.GSON.toJsonTree(kv).getAsJsonObject();
        w.addProperty("sign", sign(query(kv, false)));
        w.addProperty("packageX", "Sign=WXPay");
        return w;
    }

    /** Provider notify: marks the order paid (idempotent for an order already paid through that channel). */
    private static Object notifyPaid(String orderNo, String prepayId, String payType) {
        Order o = State.orders.stream().filter(x -> orderNo != null ? orderNo.equals(x.orderNo) : prepayId.equals(x.prepayId)).findFirst().orElse(null);
        if (o == null) return new Env(1001, "no such order", null);
        if (o.paidAt > 0 && payType.equals(o.payType)) return new Raw("success");
        if (!o.status.equals("UNPAID")) return new Env(1001, "order is " + o.status, null);
        o.status = "WAIT_RECEIVING";
        o.payType = payType;
        o.paidAt = System.currentTimeMillis();
        o.couponCode = digits(12);
        return new Raw("success");
    }
}
