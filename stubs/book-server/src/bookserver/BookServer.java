// Stand-in for the app's book server: the HTTP server, its routes, and the non-API files (config, update, font).
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small HTTP server on 127.0.0.1 that answers every call the app makes to its book server, the
 * config host, the font host and graph.qq.com, routing by path only (the app rewrites scheme, host
 * and port to this server and keeps path and query). Answers are computed from data.json (on the
 * class path at /bookserver/data.json) and from what earlier calls stored.
 */
public final class BookServer {
    /** The key string the app passes to CryptoUtils.decrypt. */
    static final String CONTENT_KEY = "YOUR_DECRYPT_KEY";

    private final Store store = new Store();
    private final Catalog catalog = new Catalog(store);
    private final Accounts accounts = new Accounts(store, catalog);
    private final List<Route> routes = new ArrayList<>();
    private final byte[] font;
    private final byte[] image;
    private final byte[] apk;
    private HttpServer http;
    private ExecutorService pool;

    interface Handler { Object handle(Req r); }

    private static final class Route {
        final String method; final Pattern path; final Handler handler;
        Route(String method, String path, Handler handler) {
            this.method = method; this.path = Pattern.compile(path); this.handler = handler;
        }
    }

    /** A non-JSON answer. */
    static final class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    private BookServer() throws IOException {
        try (Reader r = resource("/bookserver/data.json")) {
            store.merge(r);
        }
        font = bytes(BookServer.class.getResourceAsStream("/bookserver/font.ttf"));
        image = bytes(BookServer.class.getResourceAsStream("/bookserver/image.png"));
        apk = packageFile();
        routes();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BookServer start(int port) {
        try {
            BookServer s = new BookServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.pool = Executors.newCachedThreadPool(runnable -> {
                Thread t = new Thread(runnable, "book-server");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("book server did not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Merges extra data in the data-file format (tests use it, e.g. to give a user a K-coin balance or a token). */
    public void loadExtra(Reader json) {
        synchronized (store) {
            store.merge(json);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BookServer s = start(port);
        System.out.println("book server stand-in listening on " + s.url());
        new CountDownLatch(1).await();
    }

    // ---- routes: one server for every host the app calls, so by path only ----

    private void routes() {
        Catalog c = catalog;
        Accounts a = accounts;
        String b = "/v2/book";
        on("GET", b + "/(\\d+)/volumes", c::directory);
        on("GET", b + "/(\\d+)/chapter/(\\d+)/content", c::content);
        on("POST", b + "/(\\d+)/subscribe", a::subscribe);
        on("GET", b + "/(\\d+)/merge", c::detail);
        on("GET", b + "/category", c::categories);
        on("GET", b, c::bookRoom);
        on("GET", b + "/solr", c::monthList);
        on("GET", b + "/rank", c::ranking);
        on("GET", b + "/rank/merge", c::rankingTop3);
        on("GET", b + "/today/free", c::todayFree);
        on("GET", b + "/boutique/list", c::boutiqueList);
        on("GET", b + "/boutique/merge", c::wellChosen);
        on("GET", b + "/boutique/stacks", c::monthStore);
        on("GET", b + "/boutique/notice", c::monthNotice);
        on("GET", b + "/boutique/ad", c::ads);
        on("GET", b + "/special", c::specials);
        on("GET", b + "/search/hot", c::hotWords);
        on("GET", b + "/search/pre", c::autoComplete);
        on("GET", b + "/search", c::search);
        on("GET", b + "/(\\d+)/comment", c::comments);
        on("POST", b + "/(\\d+)/comment", a::postComment);
        on("GET", b + "/(\\d+)/comment/(\\d+)", c::commentDetail);
        on("POST", b + "/(\\d+)/comment/(\\d+)", a::replyComment);
        on("GET", b + "/(\\d+)/rank", c::rewardRank);
        on("GET", b + "/comment/hot", c::hotComments);
        on("GET", b + "/fans/rank", c::fansRank);
        on("GET", b + "/reward/list", c::rewardList);
        on("GET", b + "/chapter/list", c::chapterUpdates);
        String u = "/v2/user";
        on("GET", u + "/(\\d+)", a::account);
        on("GET", u + "/(\\d+)/shelf", a::shelf);
        on("POST", u + "/shelf", a::addShelf);
        on("DELETE", u + "/shelf", a::deleteShelf);
        on("GET", u + "/(\\d+)/book", c::authorPage);
        on("GET", u + "/author/books", c::authorBooks);
        on("POST", u + "/login", a::login);
        on("POST", u + "/login/sns", a::snsLogin);
        on("GET", u + "/message/([^/]+)", a::smsCode);
        on("POST", u + "/register", a::register);
        on("PUT", u + "/updatefirst", a::oldUserGift);
        on("GET", u + "/sign/in", a::signStatus);
        on("POST", u + "/sign/in", a::sign);
        on("POST", u + "/order/create", a::order);
        on("GET", u + "/order/pay", a::vouchers);
        on("GET", u + "/order/log", a::orderLog);
        on("GET", u + "/order/consume/log", a::consumeLog);
        on("GET", u + "/coupon/list", a::coupons);
        on("GET", u + "/reader/page", a::readerPage);
        on("GET", u + "/reader/shelf", a::readerShelf);
        on("GET", u + "/reader/interaction", a::interactions);
        on("GET", u + "/reader/comment", a::readerComments);
        on("GET", u + "/reader/reply", a::readerReplies);
        on("GET", "/config/client_android\\.json", r -> J.ok(store.client_config));
        on("GET", "/config/reader\\.([^/]+)\\.json", this::updateInfo);
        on("GET", "/apk/[^/]+", r -> new Raw("application/vnd.android.package-archive", apk));
        on("GET", "/cmsimg/reader/font/[^/]+", r -> new Raw("font/ttf", font));
        on("GET", "/oauth2\\.0/me", this::qqMe);
        // covers, avatars, icons and banners on the image hosts: one plain placeholder picture
        on("GET", "/.+\\.(png|jpg|jpeg|gif)", r -> new Raw("image/png", image));
    }

    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    /** reader.{channel}.json: the update info, flat (no envelope); the md5 is that of the file at target_url. */
    private Object updateInfo(Req r) {
        JsonObject o = store.update.deepCopy();
        String name = o.has("target_name") ? o.remove("target_name").getAsString() : "reader.apk";
        o.addProperty("target_url", "http://client.novelsite.example/apk/" + name);
        o.addProperty("md5", String.format("%032x", new BigInteger(1, md5(apk))));
        o.addProperty("channel", r.group(1));
        return o;
    }

    /**
     * graph.qq.com/oauth2.0/me: a plain stand-in that never authorises anything real. It answers in
     * the callback( {...} ); shape the app cuts apart, with the error payload a refused token gets,
     * so the app's QQ sign-in reports failure and goes no further.
     */
    private Object qqMe(Req r) {
        // The access_token parameter is ignored here, so every request gets this refusal,
        // including one with a valid token; graph.qq.com instead answers a valid token with the
        // client_id and openid in the same callback shape.
        String body = "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n";
        return new Raw("text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        int httpCode = 200;
        Object answer;
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod().toUpperCase();
            Route found = null;
            Matcher m = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher mm = rt.path.matcher(path);
                if (!mm.matches()) continue;
                pathKnown = true;
                if (rt.method.equals(method) || (method.equals("HEAD") && rt.method.equals("GET"))) {
                    found = rt;
                    m = mm;
                    break;
                }
            }
            if (found == null) {
                httpCode = pathKnown ? 405 : 404;
                answer = J.error(httpCode, pathKnown ? "method not allowed" : "no such path: " + path);
            } else {
                Req req = new Req(method, path, m, params(ex));
                synchronized (store) {
                    answer = found.handler.handle(req);
                }
            }
        } catch (Store.ApiError e) {
            answer = J.error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            httpCode = 500;
            answer = J.error(500, "server error: " + e);
        }
        byte[] body;
        String type;
        if (answer instanceof Raw) {
            body = ((Raw) answer).body;
            type = ((Raw) answer).type;
        } else {
            body = Store.GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(httpCode, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Query, form and JSON body parameters in one map (query first; JSON values as strings). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.startsWith("{")) {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !p.containsKey(e.getKey())) {
                    p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (type.contains("x-www-form-urlencoded") || body.contains("=")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(body, form);
            for (Map.Entry<String, String> e : form.entrySet()) p.putIfAbsent(e.getKey(), e.getValue());
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.putIfAbsent(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.putIfAbsent(k, v);
            }
        }
    }

    private static Reader resource(String name) {
        InputStream in = BookServer.class.getResourceAsStream(name);
        if (in == null) throw new IllegalStateException(name + " is not on the class path");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    static byte[] bytes(InputStream in) throws IOException {
        if (in == null) throw new IOException("missing resource");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** The file served at the update's target_url: an archive holding a note, since there is no real build to hand out. */
    private static byte[] packageFile() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("README.txt");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write("Served by the book server stand-in at the update's target_url.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Chapter content cipher, matched by the app's CryptoUtils.decrypt(bytes, "YOUR_DECRYPT_KEY"):
     * Base64( IV(16 random bytes) || AES/CBC/PKCS5Padding(UTF-8 text) ), key = MD5(UTF-8 key string).
     */
    static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            Store.RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(CONTENT_KEY.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(iv));
            byte[] sealed = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(sealed, 0, all, 16, sealed.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request and JSON helpers shared by the handlers ----

    /** One request: its path groups and its parameters from query, form or JSON body. */
    static final class Req {
        final String method, path;
        private final Matcher m;
        private final Map<String, String> params;

        Req(String method, String path, Matcher m, Map<String, String> params) {
            this.method = method; this.path = path; this.m = m; this.params = params;
        }

        String group(int i) { return m.group(i); }
        long id(int i) { return Long.parseLong(m.group(i)); }
        String p(String k) { String v = params.get(k); return v == null ? null : v.trim(); }
        String p(String k, String def) { String v = p(k); return v == null || v.isEmpty() ? def : v; }
        Map<String, String> all() { return params; }
        String token() { return p("access_token"); }

        long l(String k, long def) {
            String v = p(k);
            try {
                return v == null || v.isEmpty() ? def : Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Store.ApiError(10001, "参数错误：" + k);
            }
        }

        int i(String k, int def) { return (int) l(k, def); }
        int page(String k) { return Math.max(1, i(k, 1)); }
    }

    static final class J {
        private J() { }

        /** An object from key/value pairs; null values are left out. */
        static JsonObject obj(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
            }
            return o;
        }

        static JsonElement tree(Object v) {
            return v instanceof JsonElement ? (JsonElement) v : Store.GSON.toJsonTree(v);
        }

        static JsonArray arr(Collection<?> items) {
            JsonArray a = new JsonArray();
            for (Object o : items) a.add(tree(o));
            return a;
        }

        static JsonObject status(int code, String msg) {
            return obj("code", code, "msg", msg);
        }

        static JsonObject ok(Object data) {
            JsonObject o = obj("status", status(0, "ok"));
            if (data != null) o.add("data", tree(data));
            return o;
        }

        static JsonObject error(int code, String msg) {
            return obj("status", status(code, msg));
        }

        /** Page {@code page} (1-based) of {@code size} items under {@code field}, with cur_page/total_page/total_num/num. */
        static JsonObject paged(JsonObject into, String field, List<? extends JsonElement> all, int page, int size) {
            int total = all.size();
            int from = Math.min(total, (page - 1) * size);
            int to = Math.min(total, from + size);
            into.add(field, arr(all.subList(from, to)));
            into.addProperty("cur_page", page);
            into.addProperty("total_page", (total + size - 1) / size);
            into.addProperty("total_num", total);
            into.addProperty("num", to - from);
            return into;
        }

        static JsonObject paged(List<? extends JsonElement> all, int page, int size) {
            return paged(obj("status", status(0, "ok")), "data", all, page, size);
        }
    }
}
