// Backend replacement (the app's own server can't be had): plain JDK HttpServer + Gson answering
// the endpoints of net/ApiService from an in-memory store seeded from seed.json beside this class
// ("{base}" in it becomes the server's base URL). Field names follow the app's entity classes.
// Paths reach the same handler with or without a leading slash (and the leading space of
// " /v3/search/list"). Pages: {page} in a path and "page" are 1-based; "pageNo" is 0-based, as the
// app asks for them. Endpoints that need a session answer HTTP 200 with error {code, msg} (plus the
// bean's empty shape) when the sessionKey is unknown. Validation failures on beans without an error
// field answer an HTTP error. Also: the Qiniu upload stand-in's endpoint (stubs/README.md, "Upload
// protocol") and plain file serving (uploads plus a generated PNG, an .mp4 and an .mp3). A second
// listener answers the same over HTTPS ("{secure}" in seed.json), with a self-signed key made by the
// JDK's keytool at start: the video player and its download ask for https only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final Gson GSON = new Gson();
    /** Page size of the lists whose request names none. */
    private static final int PAGE = 5;
    /** Password of the HTTPS listener's key store (see keyStore()). */
    public static final String KEY_STORE_PASSWORD = "stubserver";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static StubServer running;

    private final HttpServer http;
    private final HttpsServer https;
    private final String base;
    private final String secureBase;
    private final File keyStore;
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final JsonObject conf = new JsonObject();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastId = 10000;

    private interface Handler {
        Object on(Req r, String[] g) throws IOException;
    }

    /** Another answer than the usual one: an HTTP status and a JSON body. */
    private static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private record Blob(String type, byte[] data) {
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] listening at " + server.base + " and " + server.secureBase);
    }

    /** Starts the server once on a free loopback port and returns its base URL (ending in "/"). */
    public static synchronized String startInProcess() {
        try {
            if (running == null) {
                running = new StubServer(0);
            }
            return running.base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server started by startInProcess, or null. */
    public static StubServer get() {
        return running;
    }

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        keyStore = makeKeyStore();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        secureBase = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        seed();
        routes();
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
            server.start();
        }
    }

    /** A new PKCS12 key store holding a self-signed key for 127.0.0.1, made by the JDK's keytool. */
    private static File makeKeyStore() throws IOException {
        File file = File.createTempFile("stub-server", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "stub-server", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", KEY_STORE_PASSWORD).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), UTF_8);
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return file;
    }

    private static SSLContext sslContext(File keyStore) throws IOException {
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The base URL of the HTTPS listener (ending in "/"). */
    public String secureBaseUrl() {
        return secureBase;
    }

    /** The PKCS12 file of the HTTPS listener's key (password KEY_STORE_PASSWORD): a client trusts it as its trust store. */
    public String keyStore() {
        return keyStore.getPath();
    }

    /** The last SMS code made for the phone number (what the SMS would have carried). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Copies of a stored collection, e.g. "feedback", "comments", "orders", "homework". */
    public synchronized List<JsonObject> records(String collection) {
        return all(collection).stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    /**
     * Adds the record to the collection, or changes the fields of the one whose key field holds the
     * same value. No endpoint, setting or seed calls it: paid state (a VIP user, a card, a paid
     * order) is put in place by tests alone.
     */
    public synchronized void put(String collection, String key, JsonObject record) {
        JsonObject o = find(collection, key, str(record, key));
        if (o == null) {
            add(collection, record);
        } else {
            record.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    // ---------------------------------------------------------------- store

    private void seed() throws IOException {
        String text;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            text = new String(Objects.requireNonNull(in, "seed.json not on the class path").readAllBytes(), UTF_8);
        }
        JsonObject root = JsonParser.parseString(text.replace("{base}", base).replace("{secure}", secureBase)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0
                    && e.getValue().getAsJsonArray().get(0).isJsonObject()) {
                List<JsonObject> list = all(e.getKey());
                e.getValue().getAsJsonArray().forEach(o -> list.add(o.getAsJsonObject()));
            } else {
                conf.add(e.getKey(), e.getValue());
            }
        }
        for (JsonObject u : all("users")) {
            sessions.put(str(u, "sessionKey"), u);
        }
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFDD15));
        g.fillRect(0, 0, 160, 90);
        g.setColor(new Color(0x3385FE));
        g.fillOval(50, 15, 60, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        files.put("img.png", png.toByteArray());
        files.put("video.mp4", "stub video".getBytes(UTF_8));
        files.put("guide.mp3", "stub audio".getBytes(UTF_8));
        files.put("app.apk", "stub apk".getBytes(UTF_8));
    }

    private List<JsonObject> all(String collection) {
        return db.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    private List<JsonObject> where(String collection, Predicate<JsonObject> p) {
        return all(collection).stream().filter(p).collect(Collectors.toList());
    }

    private JsonObject find(String collection, String field, Object value) {
        return all(collection).stream().filter(o -> Objects.equals(str(o, field), String.valueOf(value)))
                .findFirst().orElse(null);
    }

    private JsonObject byId(String collection, long id) {
        JsonObject o = find(collection, "id", id);
        if (o == null) {
            throw new Fail(404, err(404, "没有这条记录"));
        }
        return o;
    }

    private JsonObject add(String collection, JsonObject o) {
        if (!o.has("id")) {
            o.addProperty("id", ++lastId);
        }
        all(collection).add(o);
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** One page of the list; page counts from 1. */
    private static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, page - 1) * Math.max(1, size);
        list.stream().skip(from).limit(Math.max(1, size)).forEach(out::add);
        return out;
    }

    private static JsonObject pageInfo(int count, int size) {
        return obj("totalPage", (count + Math.max(1, size) - 1) / Math.max(1, size));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (src.has(f)) {
                o.add(f, src.get(f));
            }
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonObject err(int code, String msg) {
        return obj("error", obj("code", code, "msg", msg));
    }

    private static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }

    private static long num(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? parse(o.get(f).getAsString()) : 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String first(JsonObject o, String... fields) {
        return Arrays.stream(fields).map(f -> str(o, f)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part == null ? "" : part.toLowerCase());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: query parameters, body, and the session user. */
    private final class Req {
        final String method;
        final String path;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final String contentType;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = URLDecoder.decode(ex.getRequestURI().getRawPath(), UTF_8).replaceAll("^[\\s/]+", "");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            body = ex.getRequestBody().readAllBytes();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
        }

        String s(String k) {
            return q.get(k);
        }

        int i(String k) {
            return (int) parse(q.get(k));
        }

        JsonObject json() {
            String t = new String(body, UTF_8).trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
        }

        JsonObject user() {
            return q.get("sessionKey") == null ? null : sessions.get(q.get("sessionKey"));
        }

        /** The session user; without one the answer is the given empty shape plus an error. */
        JsonObject need(String emptyShape) {
            JsonObject u = user();
            if (u == null) {
                JsonObject o = JsonParser.parseString(emptyShape).getAsJsonObject();
                o.add("error", obj("code", 401, "msg", "请先登录"));
                throw new Fail(200, o);
            }
            return u;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = err(500, String.valueOf(e));
        }
        Blob blob = out instanceof Blob ? (Blob) out
                : new Blob("application/json;charset=utf-8", GSON.toJson((JsonElement) out).getBytes(UTF_8));
        ex.getResponseHeaders().set("Content-Type", blob.type);
        ex.sendResponseHeaders(status, blob.data.length == 0 ? -1 : blob.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(blob.data);
        }
    }

    private Object dispatch(Req r) throws IOException {
        String key = r.method + " " + r.path;
        for (Map.Entry<Pattern, Handler> e : routes.entrySet()) {
            Matcher m = e.getKey().matcher(key);
            if (m.matches()) {
                String[] g = new String[m.groupCount()];
                for (int i = 0; i < g.length; i++) {
                    g[i] = m.group(i + 1);
                }
                return e.getValue().on(r, g);
            }
        }
        System.out.println("[stub-server] no endpoint for " + key);
        throw new Fail(404, err(404, "no endpoint " + key));
    }

    private void on(String spec, Handler h) {
        routes.put(Pattern.compile(spec), h);
    }

    private static int n(String s) {
        return Integer.parseInt(s);
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // system, account
        on("GET system/clientVersion", (r, g) -> clientVersion(r.s("v")));
        on("GET system/setting", (r, g) -> obj("msg", "ok"));
        on("GET sendCardVerifyCode", (r, g) -> sendCode(r.s("mobile")));
        on("POST login", (r, g) -> login(r.json(), false));
        on("POST reg", (r, g) -> login(r.json(), true));
        on("GET logout", (r, g) -> sessions.remove(String.valueOf(r.s("sessionKey"))) != null
                ? obj("msg", "已退出登录") : err(401, "未登录"));
        on("GET usrInfo", (r, g) -> r.user() == null ? err(401, "请先登录") : obj("usrInfo", userInfo(r.user())));
        on("POST bindingCard", (r, g) -> bindCard(r.need("{}"), r.json()));
        on("POST system/feedback/add", (r, g) -> feedback(r));
        on("GET homePage/index", (r, g) -> homeIndex(r.user()));
        on("GET dirtree/list", (r, g) -> dirTree(r.s("icfs")));
        on("POST xw/bind/idfa", (r, g) -> record("idfa", r.need("{}"), r.json(), "ok"));
        on("POST remind/add", (r, g) -> record("reminders", r.need("{}"), r.json(), "提醒已设置"));
        // ads and banners
        on("GET ad/list", (r, g) -> obj("adList", array(where("ads", a -> Objects.equals(str(a, "adType"), r.s("adType"))))));
        on("GET currentForkAd", (r, g) -> record("adClicks", r.user(), obj("adType", r.s("adType")), "ok"));
        on("GET banner/list", (r, g) -> obj("bannerList",
                array(where("banners", b -> Objects.equals(str(b, "bannerType"), r.s("bannerType"))))));
        // articles, Q&A, open-eye
        on("GET article/queryPage/(\\d+)/(\\d+)", (r, g) -> page(where("articles", a -> hasTag(a, n(g[0]))), n(g[1]), PAGE));
        on("GET article/detail/(\\d+)", (r, g) -> articleDetail(r.user(), n(g[0])));
        on("POST article/comment", (r, g) -> comment(r, "article", "articles"));
        on("POST article/fav/(\\d+)", (r, g) -> toggleFav(r.need("{}"), 1, n(g[0])));
        on("GET wenda/queryPage/(\\d+)", (r, g) -> page(newestFirst(all("wenda")), n(g[0]), PAGE));
        on("GET wenda/detail/(\\d+)", (r, g) -> wendaDetail(r.user(), n(g[0])));
        on("POST wenda/add", (r, g) -> wendaAdd(r.need("{}"), r.json()));
        on("POST wenda/reply", (r, g) -> comment(r, "wenda", "wenda"));
        on("POST wenda/fav/(\\d+)", (r, g) -> toggleFav(r.need("{}"), 2, n(g[0])));
        on("POST comment/add/(\\d+)", (r, g) -> comment(r, "type" + g[0], g[0].equals("7") ? "homework" : null));
        on("GET v3/openeye/list/(\\d+)", (r, g) -> obj("data", page(all("openEye").stream()
                .map(o -> pick(o, "id", "title", "descripition", "cover", "detailUrl")).collect(Collectors.toList()), n(g[0]), PAGE)));
        on("GET v3/openeye/info/(\\d+)", (r, g) -> openEyeInfo(n(g[0])));
        // favourites
        on("POST fav/(\\d+)/(\\d+)", (r, g) -> toggleFav(r.need("{}"), n(g[1]), n(g[0])));
        on("GET fav/queryPage/(\\d+)", (r, g) -> favList(r.user(), n(g[0])));
        // books, courses, orders, payment
        on("GET v3/book/list", (r, g) -> bookList(r.s("bookType"), r.i("page")));
        on("GET v3/book/info/(\\d+)", (r, g) -> bookInfo(r.user(), n(g[0])));
        on("GET v3/book/info/(\\d+)/hotArticles/(\\d+)", (r, g) ->
                obj("data", page(linked(n(g[0]), "hotArticles", "articles"), n(g[1]), PAGE)));
        on("GET v3/book/info/(\\d+)/hotCourses/(\\d+)", (r, g) ->
                obj("data", page(linked(n(g[0]), "hotCourses", "courses"), n(g[1]), PAGE)));
        on("GET course/list/(\\d+)/(\\d+)", (r, g) -> obj("data", obj("courses", page(all("courses"), n(g[0]), n(g[1])))));
        on("GET course/info/(\\d+)", (r, g) -> courseInfo(r.user(), n(g[0])));
        on("POST course/order/add/(\\d+)", (r, g) -> courseOrder(r.need("{}"), n(g[0])));
        on("GET course/order/list/(\\d+)/(\\d+)", (r, g) -> courseOrders(r.need("{\"data\":[]}"), n(g[0]), n(g[1])));
        on("GET payTrans/rechargePayOnline", (r, g) -> payOnline(r.need("{}"), r.i("applyId"), r.i("applyType")));
        on("GET weixin/to_app_weixin_pay", (r, g) -> weixinPay(order(r)));
        on("GET alipay/app/pay", (r, g) -> {
            JsonObject o = order(r);
            return obj("data", "out_trade_no=" + str(o, "transId") + "&total_amount=" + str(o, "actPrice")
                    + "&subject=" + str(o, "name") + "&sign=" + digest("MD5", str(o, "transId").getBytes(UTF_8)));
        });
        on("GET api/third-pay/cash/pay", (r, g) -> {
            order(r);
            return new JsonObject();
        });
        // search
        on("GET v3/search/classify", (r, g) -> obj("data", array(all("searchTypes"))));
        on("GET v3/search/list", (r, g) -> search(r.s("name"), r.i("searchType"), Math.max(1, r.i("page"))));
        on("POST v3/search/record", (r, g) -> record("searchRecords", r.user(), r.json(), "ok"));
        // daily practice: assignments and homework
        on("GET assignment/getById", (r, g) -> obj("data", assignment(r.user(), byId("assignments", r.i("id")))));
        on("GET assignment/getByUser", (r, g) -> currentAssignment(r));
        on("GET assignment/getListByUser", (r, g) -> assignments(r));
        on("GET homework/selById", (r, g) -> homeworkDetail(r.user(), r.i("id")));
        on("GET homework/listShow", (r, g) -> homeworkList(r, where("homework", h -> num(h, "assignmentType") == r.i("assignmentType")
                && (r.s("assignmentId") == null || num(h, "assignmentId") == r.i("assignmentId")))));
        on("GET homework/list", (r, g) -> {
            long uid = num(r.need("{\"resList\":[],\"page\":{\"totalPage\":0}}"), "userId");
            return homeworkList(r, where("homework", h -> num(h, "userId") == uid && num(h, "assignmentType") == r.i("assignmentType")));
        });
        on("POST homework/add", (r, g) -> homeworkAdd(r.need("{}"), r.json()));
        on("POST homework/edit", (r, g) -> homeworkEdit(r.need("{}"), r.json()));
        // messages
        on("GET message/list/(\\d+)/(\\d+)", (r, g) ->
                obj("data", page(newestFirst(messages(r.user(), m -> num(m, "mType") == n(g[0]))), n(g[1]), PAGE)));
        on("GET message/newFlag/(\\d+)", (r, g) -> obj("msg",
                messages(r.user(), m -> millis(str(m, "createTime")) > Long.parseLong(g[0])).isEmpty() ? "0" : "1"));
        // gold, sign-in, tasks, invites
        on("GET confList", (r, g) -> obj("days", signedDays(r.need("{}"))));
        on("GET signIn", (r, g) -> signIn(r.need("{}")));
        on("GET taskConf/list", (r, g) -> obj("taskConfList", array(all("tasks"))));
        on("GET kanDianTaskUserRecord/add", (r, g) -> taskDone(r.need("{}"), r.i("missionType")));
        on("GET myMoneyAmount", (r, g) -> pick(r.need("{}"), "moneyAmount", "totalMoneyAmount"));
        on("GET moneyAmountTransDetail/list", (r, g) -> incomeList(r));
        on("GET getInviteConf", (r, g) -> obj("inviteConf", conf.get("inviteConf")));
        on("GET myChuangke", (r, g) -> {
            JsonObject u = r.need("{}");
            return obj("inviteCode", str(u, "inviteCode"), "prenticeNum", prentices(u).size(), "totalIncome", num(u, "makerIncome"));
        });
        on("GET chuangke/getPrenticeList", (r, g) -> {
            List<JsonObject> list = prentices(r.need("{\"prenticeList\":[]}")).stream()
                    .map(u -> pick(u, "name", "image", "createTime")).collect(Collectors.toList());
            return obj("prenticeList", page(list, r.i("pageNo") + 1, r.i("pageSize")), "page", pageInfo(list.size(), r.i("pageSize")));
        });
        // phone and video recharge
        on("GET ad/rechargePhoneAdList", (r, g) -> obj("adList", array(where("ads", a -> "recharge".equals(str(a, "adType"))))));
        on("GET rechargePhoneConf/list", (r, g) -> obj("confList", array(all("rechargeConf"))));
        on("GET qianmi/getPhoneInfo", (r, g) -> phoneInfo(r.s("mobileNo")));
        on("GET submitRechargePhoneOrder", (r, g) -> rechargeOrder(r.need("{}"), r.s("rechargePhone"), r.i("rechargeConfId")));
        on("GET rechargePhoneOrder/list", (r, g) -> obj("dtoList", rechargeOrders(r.need("{\"dtoList\":[]}"), false)));
        on("GET rechargePhoneOrder/rechargeRecordList", (r, g) -> obj("recordList", rechargeOrders(r.need("{\"recordList\":[]}"), true)));
        on("GET videoRechargeConf/onlineConfs", (r, g) -> array(all("videoRechargeConf")));
        on("POST videoRechargeOrder/createVideoOrder", (r, g) -> videoOrder(r.need("{}"), r.json()));
        // goods
        on("POST haodanku/itemlist", (r, g) -> goods(r.json(), null));
        on("POST haodanku/supersearch", (r, g) -> {
            JsonObject b = r.json();
            return goods(b, URLDecoder.decode(URLDecoder.decode(String.valueOf(str(b, "keyword")), UTF_8), UTF_8));
        });
        on("POST haodanku/hotKey", (r, g) -> hdk(obj("data", array(all("hotKeys")))));
        on("GET haodanku/getItemDetail", (r, g) -> hdk(obj("data", good(r.s("itemid")))));
        on("GET haodanku/getSimilarInfo", (r, g) -> {
            JsonObject item = good(r.s("itemid"));
            return hdk(obj("data", array(where("goods", o -> o != item && Objects.equals(str(o, "cid"), str(item, "cid"))))));
        });
        on("GET freebuy/goods/list", (r, g) -> {
            List<JsonObject> list = where("freeGoods",
                    o -> r.i("priceMax") <= 0 || Double.parseDouble(str(o, "price")) <= r.i("priceMax"));
            return obj("data", obj("page", r.i("pageNo"), "data", page(list, r.i("pageNo") + 1, r.i("pageSize"))));
        });
        on("POST freebuy/goods/click", (r, g) -> freeBuyClick(r.user(), str(r.json(), "itemId")));
        on("GET taskTrial/list", (r, g) -> obj("data", obj("page", pageInfo(all("tryPlay").size(), r.i("pageSize")),
                "taskTrialList", page(all("tryPlay"), r.i("pageNo") + 1, r.i("pageSize")))));
        // uploads and files
        on("GET get_token", (r, g) -> uploadToken(r, ".jpg"));
        on("GET get_token_mp4", (r, g) -> uploadToken(r, ".mp4"));
        on("POST qiniu/upload", (r, g) -> upload(r));
        on("GET files/(.+)", (r, g) -> {
            byte[] data = files.get(g[0]);
            if (data == null) {
                throw new Fail(404, err(404, "no file " + g[0]));
            }
            String type = g[0].endsWith(".png") ? "image/png" : g[0].endsWith(".mp4") ? "video/mp4"
                    : g[0].endsWith(".mp3") ? "audio/mpeg" : g[0].endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            return new Blob(type, data);
        });
    }

    private JsonObject record(String collection, JsonObject user, JsonObject data, String msg) {
        data.addProperty("userId", user == null ? 0 : num(user, "userId"));
        data.addProperty("createTime", now());
        add(collection, data);
        return obj("msg", msg);
    }

    private JsonObject clientVersion(String v) {
        JsonObject c = conf.getAsJsonObject("clientVersion").deepCopy();
        // Versions compare as the app compares them: digits with the dots taken out.
        long asked = parse(String.valueOf(v).replace(".", ""));
        c.addProperty("mustUpdate", asked < parse(str(c, "minVersion").replace(".", "")));
        return c;
    }

    private JsonObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            JsonObject o = err(1000, "手机号格式不正确");
            o.addProperty("msg", "手机号格式不正确");
            return o;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return obj("msg", "验证码已发送");
    }

    private JsonObject login(JsonObject b, boolean register) {
        String mobile = str(b, "mobile");
        if (mobile == null || !Objects.equals(smsCodes.get(mobile), str(b, "mobileCode"))) {
            return err(1001, "验证码错误");
        }
        JsonObject user = find("users", "phone", mobile);
        JsonObject card = null;
        if (register) {
            if (user != null) {
                return err(1002, "该手机号已注册，请直接登录");
            }
            if (str(b, "cardNo") != null && !str(b, "cardNo").isEmpty()) {
                card = card(str(b, "cardNo"), str(b, "pass"));
            }
        }
        smsCodes.remove(mobile);
        if (user == null) {
            String name = str(b, "name");
            JsonObject inviter = find("users", "inviteCode", str(b, "inviteCode"));
            long id = ++lastId;
            user = add("users", obj("userId", id, "phone", mobile,
                    "name", name == null || name.isEmpty() ? "用户" + mobile.substring(7) : name,
                    "image", base + "files/img.png", "level", 0, "wechatNumber", "", "moneyAmount", 0,
                    "totalMoneyAmount", 0, "inviteCode", "I" + id, "invitedBy", inviter == null ? 0 : num(inviter, "userId"),
                    "createTime", now()));
        }
        if (card != null) {
            useCard(card, user);
        }
        String token = hex(16);
        sessions.put(token, user);
        return obj("msg", register ? "注册成功" : "登录成功", "token", token);
    }

    private JsonObject card(String cardNo, String pass) {
        JsonObject card = find("vipCards", "cardNo", cardNo);
        if (card == null || !Objects.equals(str(card, "pass"), pass)) {
            throw new Fail(200, err(1003, "卡号或密码错误"));
        }
        if (card.has("usedBy")) {
            throw new Fail(200, err(1004, "该卡已被使用"));
        }
        return card;
    }

    private void useCard(JsonObject card, JsonObject user) {
        card.addProperty("usedBy", num(user, "userId"));
        user.addProperty("level", 1);
    }

    private JsonObject bindCard(JsonObject user, JsonObject b) {
        useCard(card(str(b, "cardNo"), str(b, "pass")), user);
        return obj("msg", "绑定成功");
    }

    private static JsonObject userInfo(JsonObject u) {
        return pick(u, "userId", "name", "phone", "image", "level", "wechatNumber", "moneyAmount", "totalMoneyAmount");
    }

    private JsonObject feedback(Req r) {
        if (r.s("content") == null || r.s("content").trim().isEmpty()) {
            return err(1005, "请输入反馈内容");
        }
        JsonObject f = new JsonObject();
        r.q.forEach(f::addProperty);
        return record("feedback", r.user(), f, "提交成功");
    }

    private JsonObject homeIndex(JsonObject user) {
        JsonObject o = conf.getAsJsonObject("homeIndex").deepCopy();
        if (user != null) {
            o.add("userInfo", userInfo(user));
        }
        return o;
    }

    private JsonObject dirTree(String icfs) {
        Set<String> flags = icfs == null ? null : new HashSet<>(Arrays.asList(icfs.split(",")));
        return obj("data", obj("list", array(where("dirtree", d -> flags == null || flags.contains(str(d, "indexContentFlag"))))));
    }

    private static boolean hasTag(JsonObject article, int tag) {
        for (JsonElement t : article.getAsJsonArray("tags")) {
            if (t.getAsInt() == tag) {
                return true;
            }
        }
        return false;
    }

    private boolean hasFav(JsonObject user, int type, long aid) {
        return user != null && all("favs").stream().anyMatch(f -> num(f, "userId") == num(user, "userId")
                && num(f, "type") == type && num(f, "aid") == aid);
    }

    private JsonObject articleDetail(JsonObject user, int id) {
        JsonObject a = byId("articles", id);
        a.addProperty("viewCount", num(a, "viewCount") + 1);
        JsonObject o = a.deepCopy();
        o.addProperty("hasFav", hasFav(user, 1, id));
        return o;
    }

    private JsonObject wendaDetail(JsonObject user, int id) {
        JsonObject w = byId("wenda", id);
        w.addProperty("viewNum", num(w, "viewNum") + 1);
        return obj("id", id, "title", str(w, "title"), "content", str(w, "content"), "authorName", str(w, "authorName"),
                "isSelfDetail", 1, "favCount", num(w, "favNum"), "commentCount", num(w, "replyNum"),
                "viewCount", num(w, "viewNum"), "hasFav", hasFav(user, 2, id));
    }

    private JsonObject wendaAdd(JsonObject user, JsonObject b) {
        if (str(b, "title") == null || str(b, "title").trim().isEmpty()) {
            throw new Fail(400, err(400, "请输入问题"));
        }
        add("wenda", obj("title", str(b, "title"), "content", str(b, "content"), "authorName", str(user, "name"),
                "autorAvatar", str(user, "image"), "favNum", 0, "replyNum", 0, "viewNum", 0,
                "userId", num(user, "userId"), "createTime", now()));
        return obj("msg", "提问成功");
    }

    /** Comments and replies are kept for review ("审核成功之后显示"), so counters stay as they are. */
    private JsonObject comment(Req r, String kind, String targets) {
        JsonObject user = r.need("{}");
        JsonObject b = r.json();
        if (targets != null) {
            byId(targets, num(b, "aid"));
        }
        if (str(b, "content") == null || str(b, "content").trim().isEmpty()) {
            throw new Fail(400, err(400, "请输入评论内容"));
        }
        b.addProperty("kind", kind);
        b.addProperty("sysType", r.s("sysType"));
        b.addProperty("status", "pending");
        return record("comments", user, b, "评论已提交，审核后显示");
    }

    private JsonObject openEyeInfo(int id) {
        JsonObject o = byId("openEye", id);
        return obj("data", obj("eyeItemId", id, "detailUrl", str(o, "detailUrl"), "eyeImgInfos", o.get("images")));
    }

    /** 1 article, 2 Q&A, 3 open-eye, 4 course, 5 book, 6 mind map (of a book), 7 homework. */
    private JsonObject favTarget(int type, long aid) {
        String collection = switch (type) {
            case 1 -> "articles";
            case 2 -> "wenda";
            case 3 -> "openEye";
            case 4 -> "courses";
            case 5, 6 -> "books";
            case 7 -> "homework";
            default -> throw new Fail(400, err(400, "unknown favType " + type));
        };
        return byId(collection, aid);
    }

    private JsonObject toggleFav(JsonObject user, int type, long aid) {
        JsonObject target = favTarget(type, aid);
        String counter = type == 1 ? "favCount" : type == 2 ? "favNum" : "favs";
        JsonObject fav = all("favs").stream().filter(f -> num(f, "userId") == num(user, "userId")
                && num(f, "type") == type && num(f, "aid") == aid).findFirst().orElse(null);
        if (fav != null) {
            all("favs").remove(fav);
            target.addProperty(counter, Math.max(0, num(target, counter) - 1));
            return obj("msg", "已取消收藏", "hasFav", false);
        }
        add("favs", obj("userId", num(user, "userId"), "type", type, "aid", aid, "createdAt", now()));
        target.addProperty(counter, num(target, counter) + 1);
        return obj("msg", "收藏成功", "hasFav", true);
    }

    private JsonArray favList(JsonObject user, int page) {
        if (user == null) {
            return new JsonArray();
        }
        List<JsonObject> list = newestFirst(where("favs", f -> num(f, "userId") == num(user, "userId"))).stream().map(f -> {
            JsonObject t = favTarget((int) num(f, "type"), num(f, "aid"));
            return obj("id", num(f, "id"), "aid", num(f, "aid"), "type", num(f, "type"),
                    "title", first(t, "title", "name", "workTitle"), "authorName", first(t, "authorName", "userName"),
                    "cover", first(t, "cover", "coverUrl", "workImgUrl"), "linkUrl", first(t, "linkUrl", "detailUrl"),
                    "createdAt", str(f, "createdAt"));
        }).collect(Collectors.toList());
        return page(list, page, PAGE);
    }

    private static JsonObject bookSummary(JsonObject b) {
        return pick(b, "id", "name", "cover", "authorName", "publisher", "price");
    }

    private JsonObject bookList(String bookType, int page) {
        JsonArray groups = new JsonArray();
        JsonArray names = conf.getAsJsonArray("bookTypes");
        for (int t = 0; t < names.size(); t++) {
            if (bookType == null || bookType.equals(String.valueOf(t))) {
                int type = t;
                List<JsonObject> books = where("books", b -> num(b, "bookType") == type).stream()
                        .map(StubServer::bookSummary).collect(Collectors.toList());
                groups.add(obj("bookTypeName", names.get(t).getAsString(),
                        "bookInfos", bookType == null ? page(books, 1, 3) : page(books, page, PAGE)));
            }
        }
        return obj("data", obj("books", groups));
    }

    private JsonObject bookInfo(JsonObject user, int id) {
        JsonObject b = byId("books", id).deepCopy();
        JsonArray classes = b.has("classes") ? b.getAsJsonArray("classes") : new JsonArray();
        classes.forEach(c -> c.getAsJsonObject().addProperty("bookId", id));
        b.add("bookClassList", classes);
        b.addProperty("hasFav", hasFav(user, 5, id));
        return obj("data", b);
    }

    private List<JsonObject> linked(int bookId, String field, String collection) {
        JsonObject book = byId("books", bookId);
        List<JsonObject> out = new ArrayList<>();
        if (book.has(field)) {
            book.getAsJsonArray(field).forEach(id -> out.add(byId(collection, id.getAsLong())));
        }
        return out;
    }

    private JsonObject courseInfo(JsonObject user, int id) {
        JsonObject c = byId("courses", id);
        JsonObject o = obj("name", str(c, "name"), "cover", str(c, "coverUrl"), "actPrice", str(c, "actPrice"),
                "level", num(user == null ? new JsonObject() : user, "level"), "hasFav", hasFav(user, 4, id));
        List<JsonObject> orders = user == null ? List.of() : where("orders", x -> num(x, "userId") == num(user, "userId")
                && num(x, "applyType") == 2 && num(x, "targetId") == id);
        o.addProperty("buy", orders.stream().anyMatch(x -> num(x, "status") == 20));
        if (!orders.isEmpty()) {
            JsonObject last = orders.get(orders.size() - 1);
            o.addProperty("status", num(last, "status"));
            o.addProperty("transId", num(last, "transId"));
        }
        return obj("data", o);
    }

    private JsonObject courseOrder(JsonObject user, int courseId) {
        JsonObject c = byId("courses", courseId);
        JsonObject o = add("orders", obj("userId", num(user, "userId"), "applyType", 2, "targetId", courseId,
                "name", str(c, "name"), "cover", str(c, "coverUrl"), "actPrice", str(c, "actPrice"), "status", 10,
                "statusDesc", "待支付", "createTime", now()));
        return obj("data", obj("applyId", str(o, "id"), "applyType", "2"));
    }

    private JsonObject courseOrders(JsonObject user, int status, int page) {
        List<JsonObject> list = newestFirst(where("orders", o -> num(o, "userId") == num(user, "userId")
                && num(o, "applyType") == 2 && (status == 0 || num(o, "status") == status))).stream()
                .map(o -> pick(o, "id", "targetId", "name", "cover", "actPrice", "status", "createTime")).collect(Collectors.toList());
        return obj("data", page(list, page, PAGE));
    }

    /** Starts the payment of an order: gives it a transaction, which stays unpaid (status 10). */
    private JsonObject payOnline(JsonObject user, long applyId, int applyType) {
        JsonObject o = find("orders", "id", applyId);
        if (o == null || num(o, "userId") != num(user, "userId") || num(o, "applyType") != applyType) {
            throw new Fail(404, err(404, "订单不存在"));
        }
        if (num(o, "status") != 10) {
            throw new Fail(400, err(400, "订单不是待支付状态"));
        }
        if (num(o, "transId") == 0) {
            o.addProperty("transId", 880000000000L + ++lastId);
        }
        return obj("transId", num(o, "transId"));
    }

    /** The session user's unpaid order of the transaction in "transId". */
    private JsonObject order(Req r) {
        JsonObject user = r.need("{}");
        JsonObject o = find("orders", "transId", r.s("transId"));
        if (o == null || num(o, "userId") != num(user, "userId") || num(o, "status") != 10) {
            throw new Fail(404, err(404, "交易不存在"));
        }
        return o;
    }

    private JsonObject weixinPay(JsonObject order) {
        String prepayId = "wx" + hex(14);
        String nonce = hex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String partnerId = conf.get("wxPartnerId").getAsString();
        order.addProperty("prepayid", prepayId);
        String sign = digest("MD5", ("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp).getBytes(UTF_8)).toUpperCase();
        return obj("partnerid", partnerId, "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp, "sign", sign);
    }

    private JsonObject search(String name, int type, int page) {
        JsonArray groups = new JsonArray();
        for (int t : new int[]{1, 2, 3, 4, 5, 7}) {
            if (type == 0 || type == t) {
                JsonArray hits = page(hits(t, name), page, PAGE);
                if (hits.size() > 0) {
                    groups.add(obj("searchType", t, "dataList", hits));
                }
            }
        }
        return obj("data", obj("searchResults", groups));
    }

    /** Search types: 1 article, 2 book, 3 course, 4 Q&A, 5 open-eye, 7 book video. */
    private List<JsonObject> hits(int type, String name) {
        switch (type) {
            case 1:
                return where("articles", a -> contains(str(a, "title"), name));
            case 2:
                return where("books", b -> contains(str(b, "name"), name)).stream()
                        .map(StubServer::bookSummary).collect(Collectors.toList());
            case 3:
                return where("courses", c -> contains(str(c, "name"), name));
            case 4:
                return where("wenda", w -> contains(str(w, "title"), name) || contains(str(w, "content"), name));
            case 5:
                return where("openEye", o -> contains(str(o, "title"), name)).stream()
                        .map(o -> pick(o, "id", "title", "descripition", "cover", "detailUrl")).collect(Collectors.toList());
            default:
                List<JsonObject> videos = new ArrayList<>();
                for (JsonObject b : all("books")) {
                    if (b.has("classes")) {
                        for (JsonElement c : b.getAsJsonArray("classes")) {
                            if (contains(str(c.getAsJsonObject(), "name"), name)) {
                                JsonObject v = c.getAsJsonObject().deepCopy();
                                v.addProperty("bookId", num(b, "id"));
                                videos.add(v);
                            }
                        }
                    }
                }
                return videos;
        }
    }

    /** An assignment with the user's last work on it (0 when none or logged out). */
    private JsonObject assignment(JsonObject user, JsonObject a) {
        JsonObject o = a.deepCopy();
        List<JsonObject> works = user == null ? List.of() : where("homework", h -> num(h, "userId") == num(user, "userId")
                && num(h, "assignmentId") == num(a, "id"));
        JsonObject last = works.isEmpty() ? null : works.get(works.size() - 1);
        o.addProperty("lastHomeWorkId", last == null ? 0 : num(last, "id"));
        o.addProperty("lastHomeWorkStatus", last == null ? 0 : num(last, "status"));
        return o;
    }

    /** The assignment of the day: the newest open one (useFlag 2 is locked) of the type. */
    private JsonObject currentAssignment(Req r) {
        List<JsonObject> open = where("assignments", a -> num(a, "assignmentType") == r.i("assignmentType") && num(a, "useFlag") != 2);
        return open.isEmpty() ? new JsonObject() : obj("data", assignment(r.user(), open.get(open.size() - 1)));
    }

    private JsonObject assignments(Req r) {
        List<JsonObject> list = where("assignments", a -> num(a, "assignmentType") == r.i("assignmentType")
                && (r.s("bookId") == null || num(a, "bookId") == r.i("bookId"))).stream()
                .map(a -> assignment(r.user(), a)).collect(Collectors.toList());
        return obj("data", page(list, r.i("pageNo") + 1, r.i("pageSize")));
    }

    private JsonObject homeworkList(Req r, List<JsonObject> list) {
        List<JsonObject> rows = newestFirst(list).stream()
                .map(h -> pick(h, "id", "workTitle", "userName", "workImgUrl", "workUrl")).collect(Collectors.toList());
        return obj("resList", page(rows, r.i("pageNo") + 1, r.i("pageSize")), "page", pageInfo(rows.size(), r.i("pageSize")));
    }

    private JsonObject homeworkDetail(JsonObject user, int id) {
        JsonObject h = byId("homework", id).deepCopy();
        h.addProperty("assignmentDesc", str(find("assignments", "id", num(h, "assignmentId")), "des"));
        h.addProperty("hasFav", hasFav(user, 7, id));
        return obj("data", h);
    }

    private static final List<String> WORK_FIELDS = List.of("workTitle", "workDesc", "workContent", "workImgUrl", "workUrl");

    private JsonObject homeworkAdd(JsonObject user, JsonObject b) {
        JsonObject a = byId("assignments", num(b, "assignmentId"));
        // Training-camp works come without a title (the app sends ""), so a work needs only a title,
        // a text or a file.
        if (WORK_FIELDS.stream().filter(f -> !f.equals("workDesc"))
                .allMatch(f -> str(b, f) == null || str(b, f).trim().isEmpty())) {
            throw new Fail(400, err(400, "作品不能为空"));
        }
        JsonObject h = obj("userId", num(user, "userId"), "userName", str(user, "name"), "tel", str(b, "tel"),
                "assignmentId", num(a, "id"), "assignmentType", num(a, "assignmentType"), "assignmentTitle", str(a, "title"),
                "sysType", num(b, "sysType"), "num", 0, "status", 1, "createTime", now());
        for (String f : WORK_FIELDS) {
            h.add(f, b.get(f));
        }
        add("homework", h);
        return obj("msg", "提交成功", "id", num(h, "id"));
    }

    /** Edits the user's own work; each edit counts in num, and the app allows three. */
    private JsonObject homeworkEdit(JsonObject user, JsonObject b) {
        JsonObject h = byId("homework", num(b, "id"));
        if (num(h, "userId") != num(user, "userId")) {
            throw new Fail(403, err(403, "只能修改自己的作品"));
        }
        if (num(h, "num") >= 3) {
            throw new Fail(400, err(400, "作品修改次数已用完"));
        }
        // The app sends either a text or the media URLs; what it leaves out is dropped.
        for (String f : WORK_FIELDS) {
            h.add(f, b.get(f));
        }
        h.addProperty("num", num(h, "num") + 1);
        h.addProperty("updateTime", now());
        return obj("msg", "修改成功", "id", num(h, "id"));
    }

    /** The messages of the user (userId) and those to everybody (no userId) that pass the filter. */
    private List<JsonObject> messages(JsonObject user, Predicate<JsonObject> p) {
        return where("messages", m -> (num(m, "userId") == 0 || user != null && num(m, "userId") == num(user, "userId")) && p.test(m));
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int signedDays(JsonObject user) {
        String last = str(user, "lastSign");
        LocalDate today = LocalDate.now();
        return today.toString().equals(last) || today.minusDays(1).toString().equals(last) ? (int) num(user, "signDays") : 0;
    }

    /** Once a day: a day more in a row (or 1 after a gap) and the day's gold. */
    private JsonObject signIn(JsonObject user) {
        String today = LocalDate.now().toString();
        if (today.equals(str(user, "lastSign"))) {
            return obj("msg", "今天已签到");
        }
        int days = signedDays(user) + 1;
        JsonObject sign = conf.getAsJsonObject("sign");
        long gold = num(sign, "gold");
        long vipGold = num(sign, "vipGold");
        long pay = num(user, "level") == 1 ? vipGold : gold;
        user.addProperty("signDays", days);
        user.addProperty("lastSign", today);
        earn(user, pay, "签到奖励", 1);
        return obj("result", obj("days", days, "payAmount", pay, "vipMore", vipGold - gold));
    }

    private void earn(JsonObject user, long amount, String title, int signType) {
        user.addProperty("moneyAmount", num(user, "moneyAmount") + amount);
        user.addProperty("totalMoneyAmount", num(user, "totalMoneyAmount") + Math.max(0, amount));
        add("income", obj("userId", num(user, "userId"), "title", title, "amount", amount, "signType", signType, "createTime", now()));
    }

    /** Each call records one more completion of the task and gives its gold. */
    private JsonObject taskDone(JsonObject user, int missionType) {
        JsonObject task = find("tasks", "missionType", missionType);
        if (task == null) {
            throw new Fail(404, err(404, "没有这个任务"));
        }
        earn(user, num(task, "gold"), str(task, "title"), 2);
        return obj("msg", "ok", "gold", num(task, "gold"));
    }

    private JsonObject incomeList(Req r) {
        JsonObject user = r.need("{\"moneyAmountTransDetailDTODTOList\":[]}");
        List<JsonObject> list = newestFirst(where("income", i -> num(i, "userId") == num(user, "userId")
                && (r.i("signType") == 0 || num(i, "signType") == r.i("signType")))).stream()
                .map(i -> pick(i, "title", "amount", "createTime")).collect(Collectors.toList());
        return obj("moneyAmountTransDetailDTODTOList", page(list, r.i("pageNo") + 1, r.i("pageSize")),
                "page", pageInfo(list.size(), r.i("pageSize")));
    }

    private List<JsonObject> prentices(JsonObject user) {
        return where("users", u -> num(u, "invitedBy") == num(user, "userId"));
    }

    private JsonObject phoneInfo(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail(400, err(400, "手机号格式不正确"));
        }
        JsonObject phone = conf.getAsJsonObject("phone");
        String operator = str(phone.getAsJsonObject("operators"), mobile.substring(0, 3));
        // The area of the number's segment (its first seven digits); an unknown segment has none.
        JsonObject o = obj("operator", operator == null ? "未知" : operator);
        o.add("area", phone.getAsJsonObject("segments").get(mobile.substring(0, 7)));
        return o;
    }

    private JsonObject rechargeOrder(JsonObject user, String phone, int confId) {
        JsonObject c = find("rechargeConf", "id", confId);
        if (phone == null || !phone.matches("1\\d{10}") || c == null) {
            throw new Fail(400, err(400, "手机号或充值面额不正确"));
        }
        JsonObject o = add("orders", obj("userId", num(user, "userId"), "applyType", 1, "rechargePhone", phone,
                "faceValue", num(c, "faceValue"), "payAmount", str(c, "price"), "actPrice", str(c, "price"),
                "name", "话费充值" + num(c, "faceValue") + "元", "status", 10, "statusDesc", "待支付", "createTime", now()));
        return obj("submitRechargePhoneDto", obj("applyId", num(o, "id"), "applyType", 1));
    }

    /** The user's phone recharge orders; finished ones (status 20) only for the records. */
    private JsonArray rechargeOrders(JsonObject user, boolean finished) {
        return array(newestFirst(where("orders", o -> num(o, "userId") == num(user, "userId") && num(o, "applyType") == 1
                && (!finished || num(o, "status") == 20))).stream()
                .map(o -> pick(o, "rechargePhone", "faceValue", "payAmount", "statusDesc", "createTime")).collect(Collectors.toList()));
    }

    private JsonObject videoOrder(JsonObject user, JsonObject b) {
        JsonObject c = byId("videoRechargeConf", num(b, "id"));
        JsonObject o = b.deepCopy();
        o.remove("id");
        JsonObject fields = obj("userId", num(user, "userId"), "applyType", 3, "targetId", num(c, "id"), "name", str(c, "name"),
                "actPrice", str(c, "price"), "status", 10, "statusDesc", "待支付", "createTime", now());
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        add("orders", o);
        return obj("applyId", num(o, "id"), "applyType", 3);
    }

    private JsonObject hdk(JsonObject result) {
        return obj("result", GSON.toJson(result), "pid", conf.get("pid").getAsString());
    }

    private JsonObject good(String itemId) {
        JsonObject item = find("goods", "itemid", itemId);
        if (item == null) {
            throw new Fail(404, err(404, "商品不存在"));
        }
        return item;
    }

    /** Goods from min_id (1 is the first) on, back of them; the answer's min_id is where the next page starts. */
    private JsonObject goods(JsonObject b, String keyword) {
        String cid = str(b, "cid");
        List<JsonObject> list = where("goods", o -> (cid == null || cid.isEmpty() || cid.equals("0") || cid.equals(str(o, "cid")))
                && (keyword == null || contains(str(o, "itemtitle"), keyword)));
        int start = (int) Math.max(1, num(b, "min_id"));
        int count = (int) (num(b, "back") > 0 ? num(b, "back") : 10);
        JsonArray data = new JsonArray();
        list.stream().skip(start - 1).limit(count).forEach(data::add);
        return hdk(obj("data", data, "min_id", start + data.size(), "tb_p", "1"));
    }

    /** 100: go to the item; 101: not logged in; 102: Taobao authorization needed; 103: no such item. */
    private JsonObject freeBuyClick(JsonObject user, String itemId) {
        int code = user == null ? 101 : find("freeGoods", "itemId", itemId) == null ? 103
                : "true".equals(str(user, "taobaoAuth")) ? 100 : 102;
        if (code == 100 || code == 102) {
            record("freeBuyClicks", user, obj("itemId", itemId, "code", code), "ok");
        }
        return obj("code", code);
    }

    private JsonObject uploadToken(Req r, String suffix) {
        String key = hex(10) + suffix;
        // The token is the bucket name and random hex joined by a colon, not a Qiniu upload token,
        // which joins an access key, a signature and an encoded put policy with colons.
        String token = r.s("bucketName") + ":" + hex(16);
        long expires = System.currentTimeMillis() + 1000L * Math.max(60, r.i("expires"));
        uploadTokens.put(token, obj("key", key, "expires", expires));
        return obj("response", obj("key", key, "token", token));
    }

    /** Upload protocol of stubs/README.md: multipart token, key, file; answers key and hash. */
    private Object upload(Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.contentType));
        if (!m.find()) {
            throw new Fail(400, obj("error", "not multipart/form-data"));
        }
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(r.body, ISO_8859_1).split("--" + Pattern.quote(m.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end >= 0 && name.find() && name.start() < end) {
                parts.put(name.group(1), part.substring(end + 4, Math.max(end + 4, part.length() - 2)));
            }
        }
        String token = parts.get("token");
        String file = parts.get("file");
        if (token == null || file == null) {
            throw new Fail(400, obj("error", "token and file are required"));
        }
        JsonObject t = uploadTokens.get(token);
        if (t == null || num(t, "expires") < System.currentTimeMillis()) {
            throw new Fail(401, obj("error", "unknown or expired token"));
        }
        String key = parts.getOrDefault("key", str(t, "key"));
        if (!key.equals(str(t, "key"))) {
            throw new Fail(403, obj("error", "key doesn't match the token"));
        }
        byte[] data = file.getBytes(ISO_8859_1);
        files.put(key, data);
        // The hash is the SHA-1 of the file bytes in lower-case hex, unlike Qiniu, whose upload
        // answers its etag, a URL-safe Base64 string built from SHA-1 digests.
        return obj("key", key, "hash", digest("SHA-1", data));
    }
}
