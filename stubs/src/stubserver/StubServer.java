/**
 * Stand-in for the publishing platform, the author's sync server and the log intake, which can't be
 * had here; it listens on this machine only (loopback). See the class comment below.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

/**
 * A stand-in for the three HTTP servers the app talks to, which can't be had here: the publishing
 * platform (/platform/), the author's own sync server (/own/) and the usage-log intake (/log/).
 * It listens on this machine only (the loopback address), keeps all its state in memory and starts
 * from a seed file (stubs/seed.json by default). Plain JDK HttpServer + Gson, no frameworks.
 */
public final class StubServer {
    public static final String DEFAULT_SEED = "stubs/seed.json";
    private static final int PAGE_SIZE = 30;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> API = new HashSet<>(Arrays.asList("/platform/user/login", "/platform/book/list",
            "/platform/chapter/list", "/platform/chapter/content", "/platform/chapter/check", "/platform/chapter/publish",
            "/platform/user/head", "/own/books", "/own/books/update", "/own/chapters", "/own/chapters/update"));
    private static StubServer running;

    private final String seedPath;
    private final HttpServer server;
    private final ExecutorService executor;
    // state, guarded by this
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();      // id -> account
    private final Map<String, JsonObject> books = new LinkedHashMap<>();         // id -> book (with "chapters")
    private final Map<String, String> tokens = new HashMap<>();                  // token -> account id
    private final Map<String, Map<String, JsonObject>> syncBooks = new HashMap<>();    // user -> _id -> book
    private final Map<String, Map<String, JsonObject>> syncChapters = new HashMap<>(); // user -> _id -> chapter
    private final List<String> logs = new ArrayList<>();
    private long lastStamp;
    private long lastChapterId;

    private StubServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        // HttpServer's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts on the loopback address at this port, seeded from stubs/seed.json; returns the running one if any. */
    public static synchronized StubServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    /** Like start(port), seeded from the given file. */
    public static synchronized StubServer start(int port, String seedPath) throws IOException {
        if (running == null) running = new StubServer(port, seedPath);
        return running;
    }

    /** The port of the qg_api_host setting in src/main/res/values/strings.xml (or another values/*.xml). */
    public static int portFromSettings() throws IOException {
        File dir = new File("src/main/res/values");
        List<File> files = new ArrayList<>();
        files.add(new File(dir, "strings.xml"));
        File[] others = dir.listFiles((d, n) -> n.endsWith(".xml") && !n.equals("strings.xml"));
        if (others != null) Collections.addAll(files, others);
        Pattern p = Pattern.compile("<string\\s+name=\"qg_api_host\"[^>]*>\\s*([^<]*?)\\s*</string>");
        for (File f : files) {
            if (!f.isFile()) continue;
            Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (m.find()) {
                URL url = new URL(m.group(1));
                return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            }
        }
        throw new IOException("no qg_api_host string under " + dir.getAbsolutePath());
    }

    /** The port it listens on (useful after start(0)). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Reloads the seed and forgets tokens and log reports. */
    public synchronized void reset() {
        JsonObject seed;
        try {
            seed = GSON.fromJson(new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException("can't read seed " + seedPath, e);
        }
        accounts.clear();
        books.clear();
        tokens.clear();
        syncBooks.clear();
        syncChapters.clear();
        logs.clear();
        lastChapterId = 0;
        for (JsonElement a : seed.getAsJsonArray("accounts")) accounts.put(str(a.getAsJsonObject(), "id"), a.getAsJsonObject().deepCopy());
        for (JsonElement b : seed.getAsJsonArray("books")) {
            JsonObject book = b.getAsJsonObject().deepCopy();
            if (!book.has("chapters")) book.add("chapters", new JsonArray());
            for (JsonElement c : book.getAsJsonArray("chapters")) {
                JsonObject ch = c.getAsJsonObject();
                ch.addProperty("word_count", wordCount(str(ch, "content")));
                // new chapters get ids counting on from the highest numeric seed id
                lastChapterId = Math.max(lastChapterId, parseLong(str(ch, "id"), 0));
            }
            books.put(str(book, "id"), book);
        }
        JsonObject sync = seed.has("sync") ? seed.getAsJsonObject("sync") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : sync.entrySet()) {
            JsonObject user = e.getValue().getAsJsonObject();
            if (user.has("books")) for (JsonElement b : user.getAsJsonArray("books")) store(syncBooks, e.getKey(), b.getAsJsonObject().deepCopy());
            if (user.has("chapters")) for (JsonElement c : user.getAsJsonArray("chapters")) store(syncChapters, e.getKey(), c.getAsJsonObject().deepCopy());
        }
    }

    /** Stops listening; a later start() makes a fresh server. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (running == this) running = null;
        }
    }

    /** Bodies received by /log/, oldest first. */
    public synchronized List<String> logReports() {
        return new ArrayList<>(logs);
    }

    /** Copies of the user's stored sync-server books. */
    public synchronized List<JsonObject> syncBooks(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : userMap(syncBooks, userId).values()) out.add(b.deepCopy());
        return out;
    }

    /** Copies of the user's stored sync-server chapters of that book (bookid), sn ascending. */
    public synchronized List<JsonObject> syncChapters(String userId, String bookId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : userMap(syncChapters, userId).values()) if (bookId.equals(str(c, "bookid"))) out.add(c.deepCopy());
        out.sort(Comparator.comparingLong(c -> num(c, "sn")));
        return out;
    }

    /** A copy of the platform chapter with this id (any account), or null. */
    public synchronized JsonObject platformChapter(String chapterId) {
        JsonObject[] found = findChapter(null, chapterId);
        return found == null ? null : found[1].deepCopy();
    }

    /** Port = args[0] or the app's setting; seed = args[1] or stubs/seed.json. Runs until the process ends. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : portFromSettings();
        StubServer s = start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("stub server listening on http://localhost:" + s.port() + "/");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/platform/files/")) {
                if (!method.equals("GET") && !method.equals("HEAD")) { send(ex, 405, "text/plain", new byte[0]); return; }
                byte[] png = image(path.substring("/platform/files/".length()));
                if (png == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", method.equals("HEAD") ? null : png);
                return;
            }
            if (path.equals("/log/") || path.equals("/log")) {
                if (!method.equals("POST")) { json(ex, 405, error(405, "POST only")); return; }
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                synchronized (this) {
                    logs.add(body);
                }
                System.out.println("[log intake] " + body.replace("\r", "").replace('\n', ' '));
                json(ex, 200, obj("code", 0));
                return;
            }
            if (!API.contains(path)) {
                json(ex, 404, error(404, "not found: " + path));
                return;
            }
            if (!method.equals("POST")) {
                json(ex, 405, error(405, "POST only"));
                return;
            }
            Map<String, String> f = form(ex);
            JsonObject resp;
            synchronized (this) {
                resp = path.startsWith("/platform/") ? platform(path.substring(10), f) : own(path.substring(5), f);
            }
            json(ex, 200, resp);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json(ex, 500, error(500, String.valueOf(e)));
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }


    // ---------------------------------------------------------------- publishing platform

    private JsonObject platform(String call, Map<String, String> f) {
        if (call.equals("user/login")) return login(f.get("name"), f.get("password"));
        String account = tokens.get(f.get("loginToken"));
        if (account == null) return error(2, "请先登录");
        switch (call) {
            case "book/list": {
                JsonArray data = new JsonArray();
                for (JsonObject b : books.values()) {
                    if (!account.equals(str(b, "accountId"))) continue;
                    data.add(obj("id", str(b, "id"), "name", str(b, "name"), "shareImageUrl",
                            "http://localhost:" + port() + "/platform/files/cover_" + str(b, "id") + ".png",
                            "chapter", obj("sn", maxSn(b))));
                }
                return ok(obj("data", data));
            }
            case "chapter/list": {
                JsonObject book = books.get(f.get("bookId"));
                JsonArray data = new JsonArray();
                if (book == null || !account.equals(str(book, "accountId"))) {
                    JsonObject r = error(1, "书籍不存在");
                    r.add("model", obj("size", 0, "data", data));
                    return r;
                }
                List<JsonObject> chapters = chapters(book);
                chapters.sort((a, b) -> Long.compare(num(b, "sn"), num(a, "sn")));
                int page = Math.max(1, (int) parseLong(f.get("page"), 1));
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(chapters.size(), page * PAGE_SIZE); i++) {
                    JsonObject c = chapters.get(i), item = new JsonObject();
                    for (String k : new String[]{"id", "sn", "name", "checkStatus"}) item.add(k, c.get(k));
                    data.add(item);
                }
                return ok(obj("size", chapters.size(), "data", data));
            }
            case "chapter/content": {
                JsonObject[] found = findChapter(account, f.get("chapterId"));
                return found == null ? error(1, "章节不存在") : ok(found[1].deepCopy());
            }
            case "chapter/check": {
                JsonObject[] found = findChapter(account, f.get("chapterId"));
                if (found == null) return error(1, "章节不存在");
                JsonObject c = found[1];
                if (f.get("chapterName") != null) c.addProperty("name", f.get("chapterName"));
                if (f.get("context") != null) c.addProperty("content", f.get("context"));
                merge(c, obj("checkStatus", "notcheck", "checkMessage", "", "update_time", System.currentTimeMillis(),
                        "word_count", wordCount(str(c, "content"))));
                return ok(null);
            }
            case "chapter/publish": {
                JsonObject book = books.get(f.get("book_id"));
                if (book == null || !account.equals(str(book, "accountId"))) return error(1, "书籍不存在");
                long now = System.currentTimeMillis();
                String content = f.get("content") == null ? "" : f.get("content");
                JsonObject c = obj("id", String.valueOf(++lastChapterId), "name", f.get("name") == null ? "" : f.get("name"),
                        "sn", maxSn(book) + 1, "content", content, "status", "disable", "checkStatus", "notcheck",
                        "checkMessage", "", "update_time", now, "create_time", now, "word_count", wordCount(content));
                book.getAsJsonArray("chapters").add(c);
                return ok(obj("id", str(c, "id")));
            }
            case "user/head": {
                return ok(obj("data", obj("image", "files/head_" + account + ".png")));
            }
            default:
                return error(404, "not found");
        }
    }

    private JsonObject login(String phone, String password) {
        for (JsonObject a : accounts.values()) {
            if (phone != null && phone.equals(str(a, "phone")) && password != null && password.equals(str(a, "password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, str(a, "id"));
                return ok(obj("token", token, "user",
                        obj("id", str(a, "id"), "penname", str(a, "penname"), "mobilenumber", str(a, "phone"))));
            }
        }
        return error(1, "密码错误");
    }

    /** {book, chapter} for a chapter id among the account's books (any account if null), or null. */
    private JsonObject[] findChapter(String account, String chapterId) {
        if (chapterId == null || chapterId.isEmpty()) return null;
        for (JsonObject b : books.values()) {
            if (account != null && !account.equals(str(b, "accountId"))) continue;
            for (JsonObject c : chapters(b)) if (chapterId.equals(str(c, "id"))) return new JsonObject[]{b, c};
        }
        return null;
    }

    private static List<JsonObject> chapters(JsonObject book) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : book.getAsJsonArray("chapters")) out.add(c.getAsJsonObject());
        return out;
    }

    private static long maxSn(JsonObject book) {
        long max = 0;
        for (JsonObject c : chapters(book)) max = Math.max(max, num(c, "sn"));
        return max;
    }

    /** Characters of the content, newline characters not counted. */
    static int wordCount(String content) {
        int n = 0;
        if (content != null) for (int i = 0; i < content.length(); i++) if (content.charAt(i) != '\n' && content.charAt(i) != '\r') n++;
        return n;
    }

    private synchronized byte[] image(String name) throws IOException {
        int w, h;
        if (name.startsWith("cover_") && name.endsWith(".png") && books.containsKey(name.substring(6, name.length() - 4))) {
            w = 120; h = 160;
        } else if (name.startsWith("head_") && name.endsWith(".png") && accounts.containsKey(name.substring(5, name.length() - 4))) {
            w = 64; h = 64;
        } else {
            return null;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- author's sync server

    private JsonObject own(String call, Map<String, String> f) {
        String user = f.get("userId") == null ? "" : f.get("userId");
        switch (call) {
            case "books": {
                long since = parseLong(f.get("sUpdateTs"), 0);
                JsonArray out = new JsonArray();
                for (JsonObject b : userMap(syncBooks, user).values()) if (num(b, "supdatets") > since) out.add(b.deepCopy());
                return obj("code", 0, "data", compress(GSON.toJson(out)));
            }
            case "chapters": {
                long since = parseLong(f.get("sUpdateTs"), 0);
                String bookId = f.get("bookId") == null ? "" : f.get("bookId");
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject c : syncChapters(user, bookId)) if (num(c, "supdatets") > since) all.add(c);
                int size = (int) parseLong(f.get("page_count"), 0);
                if (size <= 0) size = Math.max(1, all.size());
                int page = Math.max(1, (int) parseLong(f.get("page_num"), 1));
                JsonArray out = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
                return obj("code", 0, "data", obj("chapterInfo", compress(GSON.toJson(out)),
                        "all_page_num", (all.size() + size - 1) / size));
            }
            case "books/update":
                return update(syncBooks, user, null, f.get("books"));
            case "chapters/update":
                return update(syncChapters, user, f.get("bookId"), f.get("chapters"));
            default:
                return error(404, "not found");
        }
    }

    private JsonObject update(Map<String, Map<String, JsonObject>> store, String user, String bookId, String payload) {
        JsonArray items;
        try {
            items = GSON.fromJson(decompress(payload), JsonArray.class);
            if (items == null) throw new IllegalArgumentException("empty");
        } catch (RuntimeException | java.util.zip.DataFormatException e) {
            return error(1, "bad compressed payload: " + e);
        }
        long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = stamp;
        JsonArray ids = new JsonArray();
        Map<String, JsonObject> mine = userMap(store, user);
        for (JsonElement e : items) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject().deepCopy();
            String id = str(o, "_id");
            if (id == null || id.isEmpty()) continue;
            if (bookId != null && !bookId.isEmpty() && (str(o, "bookid") == null || str(o, "bookid").isEmpty())) o.addProperty("bookid", bookId);
            o.addProperty("supdatets", stamp);
            if (num(o, "screatets") == 0) {
                JsonObject old = mine.get(id);
                o.addProperty("screatets", old != null && num(old, "screatets") != 0 ? num(old, "screatets") : stamp);
            }
            store(store, user, o);
            ids.add(id);
        }
        return obj("code", 0, "data", obj("update_ids", ids, "update_ts", stamp));
    }

    private static void store(Map<String, Map<String, JsonObject>> store, String user, JsonObject o) {
        store.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(str(o, "_id"), o);
    }

    private static Map<String, JsonObject> userMap(Map<String, Map<String, JsonObject>> store, String user) {
        Map<String, JsonObject> m = store.get(user);
        return m == null ? Collections.<String, JsonObject>emptyMap() : m;
    }

    /** The app's CompressUtils.compressBase64: UTF-8, deflate (zlib), Base64. */
    static String compress(String s) {
        // Base64.getEncoder() writes one unbroken line, whereas the app's compressBase64 output
        // for long text contains line breaks, as the app's test asserts.
        Deflater d = new Deflater();
        d.setInput(s.getBytes(StandardCharsets.UTF_8));
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static String decompress(String s) throws java.util.zip.DataFormatException {
        if (s == null) throw new IllegalArgumentException("missing");
        Inflater inf = new Inflater();
        inf.setInput(Base64.getMimeDecoder().decode(s));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inf.finished()) {
                int n = inf.inflate(buf);
                // Truncated or non-deflate input throws here and becomes an error reply in update,
                // whereas the app's CompressUtils.decompress returns such bytes unchanged.
                if (n == 0 && (inf.needsInput() || inf.needsDictionary())) throw new IllegalArgumentException("truncated data");
                out.write(buf, 0, n);
            }
        } finally {
            inf.end();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    /** A JSON object from key, value, key, value... (values: JsonElement, Number or String). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
    }

    private static JsonObject ok(JsonObject model) {
        JsonObject r = obj("code", 0, "message", "ok");
        if (model != null) r.add("model", model);
        return r;
    }

    private static JsonObject error(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static long parseLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            f.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
