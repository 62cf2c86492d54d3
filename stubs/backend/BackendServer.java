/*
 * Stand-in for the app's backend, which cannot be had here: the API server (every path the Retrofit services
 * call), the log server (event upload), the CDN (Mobile.zip with the phone-area database), the object store
 * (the OSS SDK's PUT/HEAD requests), the media files, and the share sites' pages that the app's link parser
 * reads (plain-HTTP links reach it as a proxy: http.proxyHost/http.proxyPort). It runs in-process on a loopback port, or on its own:
 *   java -cp <classpath> backend.BackendServer [port]
 * It answers from the data in stubs/backend/data and from what clients post, in the envelope
 * {"errorid":int,"errordesc":String,"vdata":T}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class BackendServer {

    /** errorid of a failed request; 0 is success. */
    public static final int ERROR = 1;

    private final HttpServer server;
    private final File dataDir;
    private final Gson gson = new Gson();
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();

    private final List<JsonObject> videos = new CopyOnWriteArrayList<>();
    private final List<JsonObject> groups = new CopyOnWriteArrayList<>();
    private final List<JsonObject> music = new CopyOnWriteArrayList<>();
    private final List<JsonObject> users = new CopyOnWriteArrayList<>();
    private final List<String> hotWords = new ArrayList<>();
    private JsonObject config;
    private JsonArray mobiles;
    private JsonArray splashAds;
    private final Map<String, String> pages = new HashMap<>();

    /** What clients posted, kept for later reads. */
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** The API calls answered, each as its path and parameters, in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> joined = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> liked = new ConcurrentHashMap<>();
    private byte[] mobileZip;
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port, new File("stubs/backend/data"));
        System.out.println("Backend stand-in at " + s.baseUrl());
    }

    /** Starts on the given loopback port (0 = a free one), with the data of dataDir. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer s = new BackendServer(port, dataDir);
        s.server.start();
        return s;
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        load();
        routes();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code last sent to a phone (what the phone would receive). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public List<JsonObject> videos() {
        return videos;
    }

    private void load() throws IOException {
        JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(
                new File(dataDir, "backend.json").toPath()), StandardCharsets.UTF_8)
                .replace("{base}", baseUrl())).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("groups")) groups.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("music")) music.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("hotWords")) hotWords.add(e.getAsString());
        config = root.getAsJsonObject("config");
        mobiles = root.getAsJsonArray("mobiles");
        splashAds = root.getAsJsonArray("splashAds");
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("sharePages").entrySet()) {
            pages.put(e.getKey(), e.getValue().getAsString());
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: its path, query and form (or multipart) fields, body and headers. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body;
        public HttpExchange exchange;

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A failure answered in the envelope with this message. */
    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request();
            r.exchange = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type, r);
            }
            String api = r.path.startsWith("/") ? r.path : "/" + r.path;
            Function<Request, Object> route = routes.get(api);
            if (route != null) {
                served.add(api + " " + new java.util.TreeMap<>(r.params));
                Object vdata;
                try {
                    vdata = route.apply(r);
                } catch (Failure f) {
                    send(ex, 200, "application/json; charset=utf-8", envelope(ERROR, f.getMessage(), null));
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", envelope(0, "", vdata));
            } else {
                serveFile(ex, r);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] envelope(int errorid, String errordesc, Object vdata) {
        JsonObject o = new JsonObject();
        o.addProperty("errorid", errorid);
        o.addProperty("errordesc", errordesc);
        o.add("vdata", gson.toJsonTree(vdata));
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Media, pages of the share sites, Mobile.zip, log uploads and the object store. */
    private void serveFile(HttpExchange ex, Request r) throws IOException {
        String key = objectKey(ex, r.path);
        if ("PUT".equals(r.method)) {
            objects.put(key, r.body);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(r.body)) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if (r.path.startsWith("/log")) {
            logs.add(new String(r.body, StandardCharsets.UTF_8) + (r.params.isEmpty() ? "" : gson.toJson(r.params)));
            send(ex, 200, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (r.path.endsWith("/Mobile.zip")) {
            send(ex, 200, "application/zip", mobileZip());
            return;
        }
        // a share site's page, asked through the proxy setting (http.proxyHost): the request line holds its host
        String page = ex.getRequestURI().getHost() == null ? null : pages.get(ex.getRequestURI().getHost() + r.path);
        if (page != null) {
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] stored = objects.get(key);
        File file = new File(dataDir, r.path.replace("..", ""));
        if (stored == null && file.isFile()) {
            stored = Files.readAllBytes(file.toPath());
        }
        if (stored == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("HEAD".equals(r.method)) {
            ex.getResponseHeaders().add("Content-Length", String.valueOf(stored.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        send(ex, 200, contentType(r.path), stored);
    }

    /** The object store addresses a bucket by host (bucket.host/key) or by path (host/bucket/key). */
    private static String objectKey(HttpExchange ex, String path) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && !host.startsWith("127.") && !host.startsWith("localhost") && host.contains(".")) {
            return "/" + host.substring(0, host.indexOf('.')) + path;
        }
        return path;
    }

    private static String contentType(String path) {
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String type, Request r) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(m.group(1), bytes);
            } else {
                r.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- data helpers

    private static <T> List<T> page(List<T> all, Request r, int defSize) {
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        int pageSize = r.getInt("pageSize", defSize);
        if (pageSize <= 0) pageSize = defSize;
        int from = (pageNum - 1) * pageSize;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private JsonObject video(String vtMid) {
        for (JsonObject v : videos) {
            if (v.get("vtMid").getAsString().equals(vtMid)) return v;
        }
        throw new Failure("视频不存在");
    }

    private JsonObject group(String ctMid) {
        for (JsonObject g : groups) {
            if (g.get("ctMid").getAsString().equals(ctMid)) return g;
        }
        throw new Failure("圈子不存在");
    }

    private List<JsonObject> videosWhere(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) {
            if (v.has(key) && v.get(key).getAsString().equals(value)) out.add(v);
        }
        return out;
    }

    private void count(JsonObject v, String field, int delta) {
        synchronized (v) {
            v.addProperty(field, (v.has(field) ? v.get(field).getAsInt() : 0) + delta);
        }
    }

    private static String require(Request r, String key) {
        String v = r.get(key);
        if (v.isEmpty()) throw new Failure("缺少参数 " + key);
        return v;
    }

    /** The signed-in user: the one whose id came in the umid header. */
    private JsonObject currentUser(Request r) {
        String umid = r.exchange.getRequestHeaders().getFirst("umid");
        for (JsonObject u : users) {
            if (umid != null && u.get("uMid").getAsString().equals(umid)) return u;
        }
        throw new Failure("请先登录");
    }

    private static JsonObject wrap(String key, Object value, Gson gson) {
        JsonObject o = new JsonObject();
        o.add(key, gson.toJsonTree(value));
        return o;
    }

    private List<JsonObject> extVideos(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list) out.add(wrap("video", v, gson));
        return out;
    }

    /** home feed items (RecommendModel): videoId, title, cover, width, height of each video */
    private static List<JsonObject> recommendItems(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list) {
            JsonObject o = new JsonObject();
            o.add("videoId", v.get("vtMid"));
            o.add("title", v.get("vtTitle"));
            o.add("cover", v.get("vtOssKeyCover"));
            o.add("width", v.get("vtWidth"));
            o.add("height", v.get("vtHeight"));
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> matching(String keyWord) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) {
            if (v.get("vtTitle").getAsString().contains(keyWord)
                    || v.get("vtSongName").getAsString().contains(keyWord)
                    || v.get("uNikeName").getAsString().contains(keyWord)) {
                out.add(v);
            }
        }
        return out;
    }

    /** Mobile.zip holding Dm_Mobile.sqlite with table Dm_Mobile(ID, MobileNumber, MobileArea, MobileType). */
    private synchronized byte[] mobileZip() throws IOException {
        if (mobileZip != null) return mobileZip;
        File db = File.createTempFile("Dm_Mobile", ".sqlite");
        db.delete();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
            try (Statement s = c.createStatement()) {
                s.execute("CREATE TABLE Dm_Mobile (ID INTEGER PRIMARY KEY, MobileNumber TEXT, MobileArea TEXT, MobileType TEXT)");
            }
            try (PreparedStatement p = c.prepareStatement(
                    "INSERT INTO Dm_Mobile (ID, MobileNumber, MobileArea, MobileType) VALUES (?, ?, ?, ?)")) {
                int id = 1;
                for (JsonElement e : mobiles) {
                    JsonObject m = e.getAsJsonObject();
                    p.setInt(1, id++);
                    p.setString(2, m.get("MobileNumber").getAsString());
                    p.setString(3, m.get("MobileArea").getAsString());
                    p.setString(4, m.get("MobileType").getAsString());
                    p.executeUpdate();
                }
            }
        } catch (java.sql.SQLException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("Dm_Mobile.sqlite"));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.closeEntry();
        }
        db.delete();
        mobileZip = out.toByteArray();
        return mobileZip;
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // config: vdata is the Base64 text of the JSON the app reads
        routes.put("/api/client/app-config/queryConfig", r ->
                Base64.getEncoder().encodeToString(config.toString().getBytes(StandardCharsets.UTF_8)));
        routes.put("/api/client/novice-recommend/re-video", r -> videos.subList(0, Math.min(3, videos.size())));
        routes.put("/api/client/novice-recommend/re-audio", r -> music);

        // home
        routes.put("/api/client/market-home/recommend", r -> wrap("videos", recommendItems(videos), gson));
        routes.put("/api/client/market-home/guessYouLike", r -> recommendItems(page(videos, r, 20)));
        routes.put("/api/client/operateLocation/queryOperateLocation", r -> {
            require(r, "location");
            return splashAds;
        });
        routes.put("/api/client/ad/queryAdEnableState", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("acEnableScreen", false);
            return o;
        });
        routes.put("/api/client/video/hotVideo", r -> wrap("videos", page(videos, r, 20), gson));
        routes.put("/api/client/pgcuser/recommendPgcWorks", r -> wrap("videos", page(videos, r, 20), gson));
        routes.put("/api/client/video/hotVideoByTopic", r ->
                wrap("videos", page(videosWhere("topicMid", require(r, "topicMid")), r, 20), gson));
        routes.put("/api/client/market-home/musicTopList", r -> page(music, r, 20));
        routes.put("/api/client/market-home/callTopList", r -> page(videos, r, 20));

        // music
        routes.put("/api/client/music/queryMusic", r -> {
            String id = require(r, "mtMid");
            for (JsonObject m : music) {
                if (m.get("mtMid").getAsString().equals(id)) return m;
            }
            throw new Failure("音乐不存在");
        });
        routes.put("/api/client/music/queryVList", r -> extVideos(page(videosWhere("mtMid", require(r, "mtMid")), r, 20)));

        // user
        routes.put("/api/client/user/sendLoginSms", r -> {
            String phone = require(r, "mobilePhone");
            if (!phone.matches("1\\d{10}")) throw new Failure("手机号格式错误");
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return "";
        });
        routes.put("/api/client/user/loginBySms", r -> {
            String phone = r.get("mobilePhone").isEmpty() ? r.get("phone") : r.get("mobilePhone");
            String code = r.get("code").isEmpty() ? r.get("smsCode") : r.get("code");
            if (phone.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Failure("验证码错误");
            smsCodes.remove(phone);
            for (JsonObject u : users) {
                if (u.get("mobilePhone").getAsString().equals(phone)) return u;
            }
            JsonObject u = new JsonObject();
            u.addProperty("uMid", "u" + (users.size() + 1));
            u.addProperty("uNikeName", "用户" + phone.substring(7));
            u.addProperty("uAvatar", baseUrl() + "/media/avatar.png");
            u.addProperty("mobilePhone", phone);
            users.add(u);
            return u;
        });
        routes.put("/api/client/user/queryUserInfo", this::currentUser);
        routes.put("/api/client/user/editUserInfo", r -> {
            JsonObject u = currentUser(r);
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().startsWith("_")) u.addProperty(e.getKey(), e.getValue());
            }
            return u;
        });
        routes.put("/api/client/user/uploadUserAvatar", r -> {
            JsonObject u = currentUser(r);
            byte[] file = r.files.get("file");
            if (file == null) throw new Failure("缺少头像");
            String key = "/avatar/" + u.get("uMid").getAsString() + ".jpg";
            objects.put(key, file);
            u.addProperty("uAvatar", baseUrl() + key);
            return u.get("uAvatar").getAsString();
        });
        routes.put("/api/client/user/queryUserHomepage", r -> {
            String uMid = require(r, "uMid");
            JsonObject o = new JsonObject();
            o.addProperty("uisVtCountWorks", String.valueOf(videosWhere("uMid", uMid).size()));
            o.addProperty("uisVtCountLike", String.valueOf(liked.getOrDefault(uMid, Collections.emptySet()).size()));
            int calls = 0;
            for (JsonObject v : videosWhere("uMid", uMid)) calls += v.get("vtCountDownload").getAsInt();
            o.addProperty("uisVtCountCall", String.valueOf(calls));
            return o;
        });
        routes.put("/api/client/v2/video/queryWorks", r -> page(videosWhere("uMid", require(r, "uMid")), r, 20));
        routes.put("/api/client/video/userContribute", r -> page(videosWhere("uMid", currentUser(r).get("uMid").getAsString()), r, 20));
        routes.put("/api/client/v2/video/queryUserLike", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : liked.getOrDefault(require(r, "uMid"), Collections.emptySet())) out.add(video(id));
            return page(out, r, 20);
        });
        routes.put("/api/client/video/queryUserCall", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : videosWhere("uMid", require(r, "uMid"))) {
                JsonObject o = wrap("video", v, gson);
                o.addProperty("isCall", v.get("vtCountDownload").getAsInt() > 0);
                out.add(o);
            }
            return page(out, r, 20);
        });

        // video actions
        routes.put("/api/client/video/videoDetail", r -> video(require(r, "vtMid")));
        routes.put("/api/client/v2/video/videoDetail", r -> {
            JsonObject v = video(require(r, "vtMid"));
            JsonObject o = wrap("video", v, gson);
            o.addProperty("videoPickNum", v.has("vtCountPick") ? v.get("vtCountPick").getAsInt() : 0);
            o.addProperty("callStatus", false);
            return o;
        });
        routes.put("/api/client/video/videoDownload", r -> {
            count(video(require(r, "vtMid")), "vtCountDownload", 1);
            return "";
        });
        routes.put("/api/client/video/videoPick", r -> {
            count(video(require(r, "vtMid")), "vtCountPick", Math.max(1, r.getInt("pickNum", 1)));
            return "";
        });
        routes.put("/api/client/v2/video/videoPick", r -> {
            count(video(require(r, "vtMid")), "vtCountPick", 1);
            return "";
        });
        routes.put("/api/client/video/videoShare", r -> {
            JsonObject v = video(require(r, "vtMid"));
            count(v, "vtCountShare", 1);
            return "s" + v.get("vtMid").getAsString() + "-" + v.get("vtCountShare").getAsInt();
        });
        routes.put("/api/client/video/videoCountIncrease", r -> {
            String[] fields = {"", "vtCountError", "vtCountSet", "vtCountCover", "vtCountShare"};
            int type = r.getInt("type", 0);
            if (type < 1 || type >= fields.length) throw new Failure("type 错误");
            count(video(require(r, "vtMid")), fields[type], 1);
            return "";
        });
        routes.put("/api/client/video/lowerVideo", r -> {
            JsonObject v = video(require(r, "vtMid"));
            if (v.has("vtStatus") && v.get("vtStatus").getAsInt() != 1) throw new Failure("视频已下架");
            return "";
        });
        routes.put("/api/client/video/likeVideos", r -> {
            String user = r.exchange.getRequestHeaders().getFirst("umid");
            for (JsonElement e : new JsonParser().parse(require(r, "json")).getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                JsonObject v = video(b.get("vtMid").getAsString());
                boolean like = b.has("likeState") && b.get("likeState").getAsBoolean();
                count(v, "vtCountLike", like ? 1 : -1);
                if (user != null && !user.isEmpty()) {
                    java.util.Set<String> set = liked.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
                    if (like) set.add(v.get("vtMid").getAsString()); else set.remove(v.get("vtMid").getAsString());
                }
            }
            return "";
        });
        routes.put("/api/client/video/commitPlaySettLog", r -> {
            for (JsonElement e : new JsonParser().parse(require(r, "logs")).getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                int count = b.has("count") ? b.get("count").getAsInt() : 1;
                int type = b.has("type") ? b.get("type").getAsInt() : 2;
                count(video(b.get("vtMid").getAsString()), type == 1 ? "vtCountLike" : "vtCountPlay", count);
            }
            return "";
        });
        routes.put("/api/client/video/queryMyLikeVtMid", r ->
                new ArrayList<>(liked.getOrDefault(currentUser(r).get("uMid").getAsString(), Collections.emptySet())));
        routes.put("/api/client/video/queryMyLikeVideo", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : liked.getOrDefault(currentUser(r).get("uMid").getAsString(), Collections.emptySet())) out.add(video(id));
            return page(out, r, 20);
        });

        // publish
        routes.put("/api/client/alioss/generateStsAccessKey", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("accessKeyId", "local-key-" + random.nextInt(1000));
            o.addProperty("accessKeySecret", "local-secret");
            o.addProperty("securityToken", "local-token");
            return o;
        });
        routes.put("/api/client/topic/selectTopicsByMobil", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : groups) {
                JsonObject o = new JsonObject();
                o.add("topicMid", g.get("ctMid"));
                o.add("topicName", g.get("ctName"));
                out.add(o);
            }
            return out;
        });
        routes.put("/api/client/video/uploadVideo", r -> {
            String title = require(r, "title");
            String video = require(r, "video");
            JsonObject v = new JsonObject();
            String id = String.valueOf(1001 + videos.size());
            v.addProperty("vtMid", id);
            v.addProperty("vtTitle", title);
            v.addProperty("vtSongName", "");
            v.addProperty("vtSongArtist", "");
            v.addProperty("vtStatus", 1);
            v.addProperty("vtWidth", r.getInt("vtWidth", 0));
            v.addProperty("vtHeight", r.getInt("vtHeight", 0));
            v.addProperty("vtOssKeyVideo", video);
            v.addProperty("vtOssKeyCover", r.get("cover"));
            v.addProperty("vtOssKeyAudio", "");
            v.addProperty("vtCountLike", 0);
            v.addProperty("vtCountShare", 0);
            v.addProperty("vtCountPlay", 0);
            v.addProperty("vtCountDownload", 0);
            v.addProperty("topicMid", r.get("topic"));
            v.addProperty("ctMid", r.get("ctMid"));
            String umid = r.exchange.getRequestHeaders().getFirst("umid");
            v.addProperty("uMid", umid == null ? "" : umid);
            v.addProperty("uNikeName", "");
            v.addProperty("uAvatar", "");
            videos.add(v);
            return id;
        });
        routes.put("/api/client/behavior/videoSetBehavior", r -> {
            byte[] cover = r.files.get("cover");
            if (cover == null) throw new Failure("缺少封面");
            objects.put("/cover/" + require(r, "vgMid") + ".jpg", cover);
            return "";
        });
        routes.put("/api/client/reptilian/commitGrab", r -> {
            feedback.add(gson.toJson(r.params));
            return "";
        });

        // groups
        routes.put("/api/client/circle/recCircle", r -> page(groups, r, 45));
        routes.put("/api/client/circle/findRecommend", r -> page(extGroups(groups), r, 20));
        routes.put("/api/client/circle/myCircle", r -> {
            String user = currentUser(r).get("uMid").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : groups) {
                if (joined.getOrDefault(user, Collections.emptySet()).contains(g.get("ctMid").getAsString())) mine.add(g);
            }
            return page(extGroups(mine), r, 20);
        });
        routes.put("/api/client/circle/circleDetil", r -> {
            JsonObject g = group(require(r, "ctMid"));
            JsonObject o = wrap("circle", g, gson);
            String user = r.exchange.getRequestHeaders().getFirst("umid");
            o.addProperty("joinCircle", user != null && joined.getOrDefault(user, Collections.emptySet()).contains(g.get("ctMid").getAsString()));
            return o;
        });
        routes.put("/api/client/circle/joinCircle", r -> {
            String id = group(require(r, "ctMid")).get("ctMid").getAsString();
            if (!joined.computeIfAbsent(currentUser(r).get("uMid").getAsString(), k -> ConcurrentHashMap.newKeySet()).add(id)) {
                throw new Failure("您已加入过该圈子");
            }
            return "";
        });
        routes.put("/api/client/circle/outCircle", r -> {
            String id = group(require(r, "ctMid")).get("ctMid").getAsString();
            joined.getOrDefault(currentUser(r).get("uMid").getAsString(), ConcurrentHashMap.newKeySet()).remove(id);
            return "";
        });
        routes.put("/api/client/circle/circleVideo", r -> extVideos(page(videosWhere("ctMid", group(require(r, "ctMid")).get("ctMid").getAsString()), r, 20)));
        routes.put("/api/client/circle/circleDelicateVideo", r -> {
            List<JsonObject> best = new ArrayList<>(videosWhere("ctMid", group(require(r, "ctMid")).get("ctMid").getAsString()));
            best.sort((a, b) -> b.get("vtCountLike").getAsInt() - a.get("vtCountLike").getAsInt());
            return extVideos(page(best, r, 20));
        });
        routes.put("/api/client/circle/circleMyVideo", r -> {
            String user = currentUser(r).get("uMid").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject v : videosWhere("ctMid", require(r, "ctMid"))) {
                if (v.get("uMid").getAsString().equals(user)) mine.add(v);
            }
            return extVideos(page(mine, r, 20));
        });
        routes.put("/api/client/circle/circleCall", r -> {
            JsonObject o = new JsonObject();
            o.add("data", gson.toJsonTree(page(videosWhere("ctMid", group(require(r, "ctMid")).get("ctMid").getAsString()), r, 20)));
            o.addProperty("fragmentId", r.get("fragmentId"));
            return o;
        });
        routes.put("/api/client/circle/recCircleCall", r -> extVideos(page(videos, r, 20)));
        routes.put("/api/client/circle/recCircleDelicateVideo", r -> extVideos(page(videos, r, 20)));

        // search
        routes.put("/api/client/v2/video/search/getHotWordList", r -> wrap("hotWordList", hotWords, gson));
        routes.put("/api/client/v2/video/search/getSuggestList", r -> {
            String word = require(r, "keyWord");
            List<String> out = new ArrayList<>();
            for (JsonObject v : matching(word)) {
                if (!out.contains(v.get("vtTitle").getAsString())) out.add(v.get("vtTitle").getAsString());
            }
            return wrap("suggestList", out, gson);
        });
        routes.put("/api/client/v2/video/search/getUserSearchFeedback", r -> {
            feedback.add(require(r, "keyWord"));
            return "";
        });
        routes.put("/api/client/v2/video/search/getCallSearch", r -> {
            String word = require(r, "keyWord");
            List<JsonObject> found = matching(word);
            JsonObject o = new JsonObject();
            o.add("callLinkList", gson.toJsonTree(extVideos(page(found, r, 20))));
            JsonObject desc = new JsonObject();
            desc.addProperty("keyWord", word);
            desc.addProperty("total", found.size());
            o.add("statisticsEntity", desc);
            return o;
        });
    }

    private List<JsonObject> extGroups(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list) {
            JsonObject o = wrap("circle", g, gson);
            o.add("video", gson.toJsonTree(videosWhere("ctMid", g.get("ctMid").getAsString())));
            out.add(o);
        }
        return out;
    }
}
