// Replacement server of the app's backend (a stand-in, not the real thing; the real server can't be had).
//
// Starts on 127.0.0.1 at the port of the URL in system property `syvevex.server` (default
// http://127.0.0.1:18086/), the URL the app uses as HOST_PATH, HOST_IMAGE and TIAN_QI. Every endpoint of
// the app's Retrofit services answers {code, msg, data}: 1000 success, 1001 a refused request (msg says
// why), 1004 an unknown or missing token (header "Authorization: Bearer <token>") where a user is needed,
// 1010 with the mobile in msg where the user has no password yet, 2000 where the store is not available.
// State lives in memory, seeded from /backend/seed.json; SMS codes are "sent" by printing
// "SMS to <mobile> type <type>: <code>" to System.out. Image paths are answered without a leading slash
// and served back at GET /upload/...; seed images (upload/seed/...) are answered as a one-pixel PNG.
// The pages the app opens (privacy.html, agreement.html, download.html) are files beside seed.json.
//
// Seeded accounts: 13800000000 / 123456 (小夕, with posts, a collected store and post, an order to
// review, users 13700000000 and 13900000000 on her blacklist); 13700000000 / 654321 (老王); 13900000000
// has no password yet (its logins answer 1010). Store 6 (蓝调酒吧) is closed (answers 2000).
//
// Time plays the merchant and the auditor: an unpaid order is cancelled after 15 minutes (countDown is
// in seconds); 5 s after payment the store accepts it (WAIT_RECEIVING -> WAIT_USE); it becomes
// WAIT_COMMENT once its day is over (check-out day for hotels); 5 s after a refund request the store
// refunds it (ALREADY_REFUND) or, for a product marked not refundable (isUnsubscribe 2), refuses it
// (REFUSE_REFUND); 5 s after a merchant application it is approved when its three images are files
// this server holds, else rejected.
//
// Provider side (what payment and sign-in services would call): POST /provider/alipay/notify
// (out_trade_no), /provider/wechat/notify (prepayid), /provider/wechat/authorize (code, unionid,
// openid, nickname, headimgurl), /provider/jverify/token (mobile -> {"token"}).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static String basePath = "/";
    /** What seed image paths (upload/seed/...) show: one grey pixel. */
    private static final byte[] SEED_PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4cekOAATcAncvoGGLAAAAAElFTkSuQmCC");

    interface Handler { Object handle(Req r) throws Exception; }

    /** A refused request: answered as {code, msg} (or as HTTP 400 on provider/raw routes). */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }
    static ApiError fail(String msg) { return new ApiError(1001, msg); }

    /** The ApiResponse envelope; handlers return data, or an Env for their own message. */
    static final class Env {
        final int code; final String msg; final Object data; final boolean state;
        Env(int code, String msg, Object data) { this.code = code; this.msg = msg; this.data = data; this.state = code == 1000; }
    }
    static Env ok(Object data, String msg) { return new Env(1000, msg, data); }

    /** A raw answer (weather, provider endpoints): not wrapped in the envelope. */
    static final class Raw { final Object body; Raw(Object body) { this.body = body; } }

    public static synchronized void start() {
        if (server != null) return;
        URI uri = URI.create(System.getProperty("syvevex.server", "http://127.0.0.1:18086/"));
        basePath = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        reset();
        AccountApi.routes(ROUTES);
        ShopApi.routes(ROUTES);
        TribeApi.routes(ROUTES);
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort()), 0);
            s.createContext("/", BackendServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-server"); t.setDaemon(true); return t; }));
            Thread starter = new Thread(s::start);   // the dispatcher thread inherits daemon from its creator
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.out.println("Backend stand-in listening on " + uri);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Restores the seeded state. */
    public static void reset() { synchronized (State.LOCK) { State.load(); ShopApi.refuseNextUpload = false; } }

    /** Test hook: the next file upload is refused, as a server that cannot store a file answers. */
    public static void refuseNextUploadForTest() { synchronized (State.LOCK) { ShopApi.refuseNextUpload = true; } }

    /** The last SMS code sent to a mobile (any type), or null. */
    public static String lastSmsCode(String mobile) { synchronized (State.LOCK) { return State.lastSms.get(mobile); } }

    /** Test hook: count more on-line stores like store likeId (new ids, named "<name> 1".."<name> count"), as merchants joining would add. */
    public static void addStoresForTest(int likeId, int count) {
        synchronized (State.LOCK) {
            for (int k = 1; k <= count; k++) {
                JsonObject s = State.stores.get(likeId).deepCopy();
                s.addProperty("id", State.nextId());
                s.addProperty("name", s.get("name").getAsString() + " " + k);
                State.stores.put(s.get("id").getAsInt(), s);
            }
        }
    }

    /** The push registration id bound to a user's account (27_user_binding_jpush), or null. */
    public static String jpushIdOf(String mobile) { synchronized (State.LOCK) { return State.userByMobile(mobile).jpushId; } }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(basePath) ? path.substring(basePath.length()) : path.substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("upload/")) { file(ex, path); return; }
            if (path.endsWith(".html")) try (java.io.InputStream page = BackendServer.class.getResourceAsStream(path)) {
                if (page != null) { send(ex, 200, "text/html;charset=UTF-8", page.readAllBytes()); return; }
            }
            Handler h = ROUTES.get(ex.getRequestMethod() + " " + path);
            if (h == null) { send(ex, 404, "text/plain", "no such endpoint: " + path); return; }
            Object out;
            int status = 200;
            synchronized (State.LOCK) {
                State.tick();
                try {
                    out = h.handle(new Req(ex, body));
                } catch (ApiError e) {
                    out = new Env(e.code, e.getMessage(), null);
                } catch (RuntimeException e) {   // a malformed field or body
                    e.printStackTrace();
                    out = new Env(1001, "参数错误", null);
                }
            }
            if (out instanceof Raw) out = ((Raw) out).body;
            else if (!(out instanceof Env)) out = ok(out, "成功");
            else if (path.startsWith("provider/") || path.equals("weatherInfo")) { status = 400; out = ((Env) out).msg; }
            if (out instanceof String) send(ex, status, "text/plain;charset=UTF-8", (String) out);
            else send(ex, status, "application/json;charset=UTF-8", GSON.toJson(out));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void file(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (State.LOCK) { bytes = State.files.get(path); }
        if (bytes == null && path.startsWith("upload/seed/")) bytes = SEED_PNG;
        if (bytes == null) { send(ex, 404, "text/plain", "no such file"); return; }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        Map<String, String> types = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "webp", "image/webp", "mp4", "video/mp4");
        send(ex, 200, types.getOrDefault(ext, "application/octet-stream"), bytes);
    }

    /** Pages a list as the app asks (page from 1, size 20): ACommonBean {total, rows}. */
    static <T> JsonObject page(Req r, List<T> items, Function<T, ?> row) {
        int size = Math.max(1, Math.min(100, r.i("size", 20))), from = (Math.max(1, r.i("page", 1)) - 1) * size;
        List<Object> rows = new ArrayList<>();
        for (int k = from; k < Math.min(items.size(), from + size); k++) rows.add(row.apply(items.get(k)));
        JsonObject o = new JsonObject();
        o.addProperty("total", items.size());
        o.add("rows", GSON.toJsonTree(rows));
        return o;
    }

    /** A JSON object from key/value pairs (null values are left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    /** One request: form/query fields, a JSON body, multipart parts and the token. */
    static final class Req {
        final Map<String, List<String>> form = new HashMap<>();
        final List<String[]> partHeads = new ArrayList<>();   // {name, filename, contentType}
        final List<byte[]> partData = new ArrayList<>();
        JsonObject json;
        final String token;

        Req(HttpExchange ex, byte[] body) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth == null ? null : auth.replaceFirst("^Bearer\\s*", "").trim();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), type = ctype.toLowerCase(java.util.Locale.ROOT);
            parseForm(ex.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8));
            else if (type.startsWith("application/json") && body.length > 0) json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            else if (type.startsWith("multipart/")) parseMultipart(body, ctype.replaceFirst("(?i).*boundary=\"?([^\";]+).*", "$1"));
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                form.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
            for (String part : all.split(java.util.regex.Pattern.quote(delim))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String data = part.substring(split + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                String name = head.matches("(?is).*\\bname=\"([^\"]*)\".*") ? head.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1") : null;
                String file = head.matches("(?is).*filename=\"([^\"]*)\".*") ? head.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1") : null;
                String ctype = head.matches("(?is).*content-type:\\s*([^\\r\\n;]+).*") ? head.replaceFirst("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1") : null;
                partHeads.add(new String[]{name, file, ctype});
                partData.add(data.getBytes(StandardCharsets.ISO_8859_1));
            }
        }

        String s(String k) { List<String> v = form.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        List<String> all(String k) { return form.getOrDefault(k, Collections.emptyList()); }
        String need(String k, String msg) { String v = s(k); if (v == null || v.trim().isEmpty()) throw fail(msg); return v.trim(); }
        Integer i(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) return null;
            try { return Integer.valueOf(v.trim()); } catch (NumberFormatException e) { throw fail("参数错误：" + k); }
        }
        int i(String k, int def) { Integer v = i(k); return v == null ? def : v; }
        int needInt(String k, String msg) { Integer v = i(k); if (v == null) throw fail(msg); return v; }
        JsonObject body() { if (json == null) throw fail("请求体为空"); return json; }
        /** The logged-in user; the logout code when the token is missing or unknown. */
        State.User user() {
            State.User u = State.userByToken(token);
            if (u == null) throw new ApiError(1004, "登录已失效，请重新登录");
            return u;
        }
        State.User viewer() { return State.userByToken(token); }
    }
}
