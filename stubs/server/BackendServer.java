// Stand-in for the app's HTTP backend (not served): the XsbUrl endpoints on 127.0.0.1, working on the data in seed.json.
package server;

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
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every {@link #start(int)} reloads seed.json, so each run begins from the same data. Seed accounts
 * (seed.json keeps only the lower-case MD5 hex of each password):
 * <ul>
 * <li>employee "10001" / password "123456": user id "1001", 店长 (role "1"), shop "2001"</li>
 * <li>employee "10002" / password "654321": user id "1002", 店员 (role "2"), shop "2002"</li>
 * </ul>
 * Responses use the bean property names: returnCode "1000" on success (the number 1000 for lastVersion),
 * any other code with a message.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 18765;

    private static final Object LOCK = new Object();
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final String[] USER_EDITABLE = {"username", "avatar"};
    private static final String[] SHOP_EDITABLE = {"name", "phoneNumber", "description", "businessAddress",
            "background", "logo", "isAllowContact"};

    private static HttpServer server;
    private static int port;
    private static JsonObject data;
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final List<Map<String, Object>> loginLogs = new ArrayList<>();
    private static final List<Map<String, Object>> shareStatistics = new ArrayList<>();

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("BackendServer on http://127.0.0.1:" + port + "/");
    }

    /**
     * (Re)starts on 127.0.0.1:port with fresh seed data and empty logs.
     */
    public static synchronized void start(int port) {
        stop();
        synchronized (LOCK) {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            files.clear();
            for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("files").entrySet()) {
                files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
            }
            loginLogs.clear();
            shareStatistics.clear();
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", BackendServer::handle);
        server.start();
        BackendServer.port = server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The params posted to UpLoginInfo, oldest first.
     */
    public static List<Map<String, Object>> loginLogs() {
        synchronized (LOCK) {
            return new ArrayList<>(loginLogs);
        }
    }

    /**
     * The params posted to UpShareStatistics, oldest first.
     */
    public static List<Map<String, Object>> shareStatistics() {
        synchronized (LOCK) {
            return new ArrayList<>(shareStatistics);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (LOCK) {
                    file = files.get(path.substring("/files/".length()));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, URLConnection.guessContentTypeFromName(path), file);
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject reply;
            synchronized (LOCK) {
                reply = answer(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (reply == null) {
                send(ex, 404, "application/json;charset=utf-8", fail("接口不存在").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The reply for one API call, or null for an unknown path.
     */
    private static JsonObject answer(String path, String contentType, byte[] body) {
        if ("/moses/upload/file/upload".equals(path)) {
            return upload(contentType, body);
        }
        Map<String, Object> p = params(body);
        switch (path) {
            case "/moses/shop/app/user/login": {
                JsonObject user = find("users", "employeeNumber", p.get("employeeNumber"));
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                JsonObject info = view(user);
                info.add("shop", find("shops", "id", str(user, "shopId")));
                return ok("dataInfo", info);
            }
            case "/moses/shop/app/user/resetAndFindPassword": {
                JsonObject user = find("users", "id", p.get("id"));
                if (user == null || !user.get("password").getAsString().equals(p.get("oldPassword"))) {
                    return fail("原密码错误");
                }
                user.addProperty("password", (String) p.get("password"));
                return ok(null, null);
            }
            case "/moses/shop/app/user/update":
            case "/moses/shop/app/user/query": {
                JsonObject user = find("users", "id", p.get("id"));
                if (user == null) {
                    return fail("用户不存在");
                }
                if (path.endsWith("update")) {
                    copy(p, user, USER_EDITABLE);
                }
                return ok("dataInfo", view(user));
            }
            case "/moses/shop/app/shop/update":
            case "/moses/shop/app/shop/query": {
                JsonObject shop = find("shops", "id", p.get("id"));
                if (shop == null) {
                    return fail("店铺不存在");
                }
                if (path.endsWith("update")) {
                    copy(p, shop, SHOP_EDITABLE);
                }
                return ok("dataInfo", shop);
            }
            case "/moses/zoneconf/subject/selectAllUserSubject": {
                JsonObject shelf = data.getAsJsonObject("shelves").getAsJsonObject((String) p.get("userId"));
                JsonArray records = new JsonArray();
                for (JsonElement s : data.getAsJsonArray("subjects")) {
                    JsonElement status = shelf == null ? null : shelf.get(str(s.getAsJsonObject(), "id"));
                    if (status != null && status.getAsString().equals(p.get("status"))) {
                        records.add(s);
                    }
                }
                return ok("records", page(records, p));
            }
            case "/moses/zoneconf/customSubject/addList": {
                if (find("subjects", "id", p.get("subjectId")) == null) {
                    return fail("栏目不存在");
                }
                JsonObject shelves = data.getAsJsonObject("shelves");
                String userId = (String) p.get("userId");
                if (!shelves.has(userId)) {
                    shelves.add(userId, new JsonObject());
                }
                shelves.getAsJsonObject(userId).addProperty((String) p.get("subjectId"),
                        Integer.parseInt((String) p.get("isShelves")));
                return ok(null, null);
            }
            case "/moses/zoneconf/subjectGoods/findSubjectGoods":
                return list("goods", "subjectId", p, "该栏目暂无商品");
            case "/cmbs/advert/consumer/advertInfo/advertPage":
                return list("banners", "advertType", p, "暂无广告");
            case "/shm/loginLog/consumer/loginLogInfo/add":
                loginLogs.add(p);
                return ok(null, null);
            case "/shm/loginLog/consumer/dataCount/add":
                shareStatistics.add(p);
                return ok(null, null);
            case "/moses/app/appVersion/lastVersion": {
                JsonObject latest = null;
                for (JsonElement v : data.getAsJsonArray("appVersions")) {
                    JsonObject o = v.getAsJsonObject();
                    if (str(o, "deviceType").equals(p.get("deviceType"))
                            && (latest == null || o.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt())) {
                        latest = o;
                    }
                }
                if (latest == null) {
                    return fail("暂无版本");
                }
                JsonObject file = new JsonObject();
                file.addProperty("url", str(latest, "url"));
                JsonArray appFile = new JsonArray();
                appFile.add(file);
                JsonObject info = new JsonObject();
                info.addProperty("versionName", str(latest, "versionName"));
                info.addProperty("appFile", appFile.toString());
                JsonObject reply = ok("dataInfo", info);
                reply.addProperty("returnCode", 1000);
                return reply;
            }
            default:
                return null;
        }
    }

    /**
     * Stores the multipart part "fileData" and answers its URL under /files/.
     */
    private static JsonObject upload(String contentType, byte[] body) {
        Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            return fail("未收到文件");
        }
        byte[] all = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(all, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= all.length && all[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(all, delimiter, start);
            int split = indexOf(all, headEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String head = new String(all, start, split - start, StandardCharsets.UTF_8);
            String fileName = attr(head, "filename");
            if ("fileData".equals(attr(head, "name")) && fileName != null) {
                String name = (files.size() + 1) + "_" + fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, Arrays.copyOfRange(all, split + headEnd.length, next));
                JsonObject info = new JsonObject();
                info.addProperty("url", "http://127.0.0.1:" + port + "/files/" + name);
                return ok("dataInfo", info);
            }
            at = next;
        }
        return fail("未收到文件");
    }

    /**
     * The records of the named seed list whose key equals the param of that name, one page of them.
     */
    private static JsonObject list(String table, String key, Map<String, Object> p, String emptyMessage) {
        JsonArray records = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(p.get(key))) {
                records.add(e);
            }
        }
        records = page(records, p);
        return records.size() == 0 ? fail(emptyMessage) : ok("records", records);
    }

    private static JsonArray page(JsonArray records, Map<String, Object> p) {
        int size = p.containsKey("pageSize") ? Integer.parseInt((String) p.get("pageSize")) : records.size();
        int number = p.containsKey("pageNumber") ? Integer.parseInt((String) p.get("pageNumber")) : 1;
        JsonArray out = new JsonArray();
        for (int i = (number - 1) * size; i >= 0 && i < records.size() && i < number * size; i++) {
            out.add(records.get(i));
        }
        return out;
    }

    /**
     * The JSON body's values, each as a String (so 1 and "1" are the same).
     */
    private static Map<String, Object> params(byte[] body) {
        Map<String, Object> p = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return p;
        }
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                p.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return p;
    }

    private static JsonObject find(String table, String key, Object value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * A user as answered: everything but the password.
     */
    private static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static void copy(Map<String, Object> p, JsonObject target, String[] keys) {
        for (String key : keys) {
            if (p.containsKey(key)) {
                target.addProperty(key, (String) p.get(key));
            }
        }
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("returnCode", "1000");
        reply.addProperty("message", "成功");
        if (key != null) {
            reply.add(key, value);
        }
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("returnCode", "1001");
        reply.addProperty("message", message);
        return reply;
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
