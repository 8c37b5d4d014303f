package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the shop's PHP backend, which cannot be had: one HTTPS server on this machine's
 * loopback that answers every host the app calls (the JVM's hosts file points them here). It
 * serves the catalogue of stubs/data/catalogue.json and its images, and keeps users, orders and
 * messages while it runs. Codes and passwords go out through the Sms stand-in, payments are asked
 * of the PaymentGateway stand-in.
 *
 * Alone: mvn -q compile exec:java -Dexec.mainClass=stub.Backend -Dexec.classpathScope=compile
 * (see README); tests and the start command call start().
 */
public class Backend {

    static final int PAGE = 12;
    static final int HISTORY_PAGE = 20;

    private static HttpsServer server;
    private static final SecureRandom random = new SecureRandom();

    private final Path data;
    private final JSONObject catalogue;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();

    Backend(Path data) throws IOException, JSONException {
        this.data = data;
        catalogue = new JSONObject(new String(Files.readAllBytes(data.resolve("catalogue.json")), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on port " + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    /** Starts the server once; a server some other class loader of this JVM started is kept. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        String store = System.getProperty("javax.net.ssl.trustStore", "target/stub.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        Backend backend = new Backend(Paths.get(System.getProperty("stub.data", "stubs/data")));
        int port = Integer.getInteger("stub.port", 443);
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", backend::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/api/v1/")) {
            try {
                Map<String, Object> params = params(exchange);
                body = answer(path.substring("/api/v1/".length()), params).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                body = "{\"msg\":\"error\"}".getBytes(StandardCharsets.UTF_8);
            }
            type = "application/json; charset=utf-8";
        } else {
            Path file = data.resolve(path.substring(1)).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's parameters, then those of a JSON body (Volley posts application/json). */
    private static Map<String, Object> params(HttpExchange exchange) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        }
        return params;
    }

    private synchronized String answer(String script, Map<String, Object> p) throws JSONException {
        String action = str(p, "action");
        switch (script + " " + action) {
            case "category.php getAllMain": return home(str(p, "user_id"));
            case "category.php getChild": return children(Integer.parseInt(str(p, "id")));
            case "product.php getonecatogory": return category(Integer.parseInt(str(p, "id")), page(p));
            case "product.php search": return search(str(p, "keyword"), page(p));
            case "seting.php about":
                return new JSONArray().put(new JSONObject().put("content", catalogue.getString("about"))).toString();
            case "UserRegister.php CheckMobile": return checkMobile(str(p, "tel"));
            case "UserRegister.php check_resive_code": return checkCode(str(p, "tel"), str(p, "code"));
            case "UserRegister.php send_code_again": return sendCodeAgain(str(p, "tel"));
            case "UserRegister.php complete": return complete(p);
            case "UserRegister.php edit": return edit(p);
            case "UserRegister.php login": return login(str(p, "username"), str(p, "password"));
            case "UserRegister.php reset_password": return resetPassword(str(p, "mobile"));
            case "order.php order": return order(p);
            case "order.php check_bank": return checkBank(str(p, "order_id"));
            case "Profile.php getUserHistory": return history(str(p, "user_id"), page(p));
            case "Profile.php getUserHistoryOne": return historyOne(str(p, "order_id"), str(p, "user_id"), page(p));
            case "contact.php contact": return contact(p);
            default: return msg("unknown");
        }
    }

    // ---- catalogue ----

    private String home(String userId) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONArray cats = catalogue.getJSONArray("categories");
        List<Object> categories = new ArrayList<>();
        List<Object> special = new ArrayList<>();
        for (int i = 0; i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            categories.add(new JSONObject().put("id", cat.getInt("id")).put("name", cat.getString("name"))
                    .put("picture", cat.getString("picture")));
        }
        for (JSONObject product : products(0))
            if (product.optBoolean("special"))
                special.add(product(product));
        List<Object> slides = new ArrayList<>();
        JSONArray slideshow = catalogue.getJSONArray("slideshow");
        for (int i = 0; i < slideshow.length(); i++)
            slides.add(new JSONObject().put("picture", slideshow.getString(i)));
        reply.put("category", keyed(categories));
        if (!userId.equals("-1") && !userId.isEmpty() && user(userId) == null)
            reply.put("user", new JSONObject().put("msg", "notexist"));
        reply.put("slideshow", keyed(slides));
        reply.put("special", keyed(special));
        reply.put("version", "1");
        return reply.toString();
    }

    /** The sub-categories of one category, in the shape of getAllMain's "category". */
    private String children(int id) throws JSONException {
        List<Object> children = new ArrayList<>();
        for (JSONObject cat : categories(catalogue.getJSONArray("categories"))) {
            JSONArray subs = cat.optJSONArray("children");
            if (cat.getInt("id") != id || subs == null)
                continue;
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                children.add(new JSONObject().put("id", sub.getInt("id")).put("name", sub.getString("name"))
                        .put("picture", sub.getString("picture")));
            }
        }
        return new JSONObject().put("category", keyed(children)).toString();
    }

    private String category(int id, int page) throws JSONException {
        List<Object> found = new ArrayList<>();
        for (JSONObject product : products(id))
            found.add(product(product));
        return new JSONArray(page(found, page, PAGE)).toString();
    }

    private String search(String keyword, int page) throws JSONException {
        List<Object> found = new ArrayList<>();
        for (JSONObject product : products(0))
            if (!keyword.isEmpty() && (product.getString("name").contains(keyword) || product.getString("tozihat").contains(keyword)))
                found.add(product(product));
        List<Object> items = page(found, page, PAGE);
        return items.isEmpty() ? msg("notfound") : keyed(items).toString();
    }

    private static JSONObject product(JSONObject p) throws JSONException {
        JSONObject copy = new JSONObject(p.toString());
        copy.remove("special");
        return copy;
    }

    /** The catalogue's products of one category and its sub-categories, or of every category for id 0. */
    private List<JSONObject> products(int categoryId) throws JSONException {
        List<JSONObject> every = categories(catalogue.getJSONArray("categories"));
        List<JSONObject> shelves = categoryId == 0 ? every : new ArrayList<>();
        for (JSONObject cat : every)
            if (cat.getInt("id") == categoryId)
                shelves = categories(new JSONArray().put(cat));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject shelf : shelves) {
            JSONArray products = shelf.getJSONArray("products");
            for (int j = 0; j < products.length(); j++)
                all.add(products.getJSONObject(j));
        }
        return all;
    }

    /** The categories of a list and, after each, its sub-categories; none for no list. */
    private static List<JSONObject> categories(JSONArray cats) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; cats != null && i < cats.length(); i++) {
            all.add(cats.getJSONObject(i));
            all.addAll(categories(cats.getJSONObject(i).optJSONArray("children")));
        }
        return all;
    }

    private JSONObject findProduct(int id) throws JSONException {
        for (JSONObject product : products(0))
            if (product.getInt("id") == id)
                return product;
        return null;
    }

    // ---- users ----

    private JSONObject user(String id) throws JSONException {
        for (JSONObject user : users.values())
            if (user.getString("id").equals(id))
                return user;
        return null;
    }

    private static String code() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private String checkMobile(String tel) throws JSONException {
        JSONObject user = users.get(tel);
        if (user != null && !user.getString("password").isEmpty())
            return msg("registered_ago");
        if (user != null)
            return msg("send_ago");
        user = new JSONObject().put("id", String.valueOf(users.size() + 1)).put("mobile", tel).put("code", code())
                .put("verified", false).put("password", "").put("name", "").put("family", "").put("email", "")
                .put("tell", "").put("address", "");
        users.put(tel, user);
        Sms.send(tel, "کد فعال سازی: " + user.getString("code"));
        return msg("ok");
    }

    private String checkCode(String tel, String code) throws JSONException {
        JSONObject user = users.get(tel);
        if (user == null || !user.getString("code").equals(code))
            return msg("wrong");
        user.put("verified", true);
        return msg("ok");
    }

    private String sendCodeAgain(String tel) throws JSONException {
        JSONObject user = users.get(tel);
        if (user == null || !user.getString("password").isEmpty())
            return msg("error");
        user.put("code", code());
        Sms.send(tel, "کد فعال سازی: " + user.getString("code"));
        return msg("ok");
    }

    private static final String[] PROFILE = {"name", "family", "email", "tell", "address"};

    private String complete(Map<String, Object> p) throws JSONException {
        JSONObject user = users.get(str(p, "mobile"));
        if (user == null || !user.getBoolean("verified") || str(p, "password").length() < 6)
            return msg("error");
        for (String key : PROFILE)
            user.put(key, str(p, key));
        user.put("password", str(p, "password"));
        return new JSONObject().put("id", user.getString("id")).toString();
    }

    private String edit(Map<String, Object> p) throws JSONException {
        JSONObject user = users.get(str(p, "mobile"));
        if (user == null || user.getString("password").isEmpty())
            return msg("notexist");
        for (String key : PROFILE)
            user.put(key, str(p, key));
        if (!str(p, "password").isEmpty())
            user.put("password", str(p, "password"));
        return msg("ok");
    }

    private String login(String mobile, String password) throws JSONException {
        JSONObject user = users.get(mobile);
        if (user == null || user.getString("password").isEmpty() || !user.getString("password").equals(password))
            return msg("wrong");
        JSONObject profile = new JSONObject().put("id", user.getString("id")).put("mobile", mobile);
        for (String key : PROFILE)
            profile.put(key, user.getString(key));
        return new JSONObject().put("0", profile).toString();
    }

    private String resetPassword(String mobile) throws JSONException {
        JSONObject user = users.get(mobile);
        if (user == null)
            return msg("notexist");
        if (user.getString("password").isEmpty())
            return msg("emptypassword");
        user.put("password", String.valueOf(100000 + random.nextInt(900000)));
        Sms.send(mobile, "رمز جدید: " + user.getString("password"));
        return msg("ok");
    }

    // ---- orders and messages ----

    private String order(Map<String, Object> p) throws JSONException {
        if (user(str(p, "user_id")) == null)
            return msg("notexist");
        JSONArray lines = new JSONArray();
        JSONArray products = (JSONArray) p.get("product");
        for (int i = 0; i < products.length(); i++) {
            JSONObject line = products.getJSONObject(i);
            JSONObject product = findProduct(line.getInt("pro_id"));
            lines.put(new JSONObject().put("name", product == null ? "" : product.getString("name"))
                    .put("pic1", product == null ? "" : product.getString("pic1"))
                    .put("count", line.getInt("count")).put("price", line.getInt("price")));
        }
        JSONObject order = new JSONObject().put("order_id", String.valueOf(orders.size() + 1))
                .put("user_id", str(p, "user_id")).put("comment", str(p, "comment"))
                .put("sum_factore", str(p, "sum_factore")).put("send", str(p, "send"))
                .put("send_type", str(p, "send_type")).put("pay_type", str(p, "pay_type"))
                .put("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date())).put("state", "")
                .put("bank_code", "").put("pardakht", 0).put("lines", lines)
                .put("token", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        orders.add(order);
        return new JSONObject().put("order_id", order.getString("order_id")).put("bank_error", "0")
                .put("token", order.getString("token")).toString();
    }

    private JSONObject findOrder(String id) throws JSONException {
        for (JSONObject order : orders)
            if (order.getString("order_id").equals(id))
                return order;
        return null;
    }

    private String checkBank(String id) throws JSONException {
        JSONObject order = findOrder(id);
        if (order == null)
            return msg("-1");
        if (!PaymentGateway.paid(order.getString("token")))
            return msg("0");
        order.put("pardakht", 1).put("bank_code", order.getString("token"));
        return msg("1");
    }

    private String history(String userId, int page) throws JSONException {
        List<Object> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            if (order.getString("user_id").equals(userId)) {
                JSONObject row = new JSONObject(order.toString());
                row.remove("lines");
                row.remove("token");
                mine.add(row);
            }
        }
        return keyed(page(mine, page, HISTORY_PAGE)).toString();
    }

    private String historyOne(String orderId, String userId, int page) throws JSONException {
        JSONObject order = findOrder(orderId);
        List<Object> lines = new ArrayList<>();
        if (order != null && order.getString("user_id").equals(userId) && page == 1) {
            JSONArray all = order.getJSONArray("lines");
            for (int i = 0; i < all.length(); i++)
                lines.add(all.get(i));
        }
        return keyed(lines).toString();
    }

    private String contact(Map<String, Object> p) throws JSONException {
        JSONObject message = new JSONObject();
        for (String key : new String[]{"name", "email", "tell", "subject", "text"})
            message.put(key, str(p, key));
        messages.add(message);
        System.out.println("[contact] " + message);
        return msg("ok");
    }

    // ---- helpers ----

    private static String str(Map<String, Object> p, String key) {
        Object value = p.get(key);
        return value == null ? "" : value.toString();
    }

    private static int page(Map<String, Object> p) {
        String page = str(p, "page");
        return page.isEmpty() ? 1 : Integer.parseInt(page);
    }

    private static List<Object> page(List<Object> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The app reads lists as objects keyed "0".."n-1". */
    private static JSONObject keyed(List<Object> items) throws JSONException {
        JSONObject keyed = new JSONObject();
        for (int i = 0; i < items.size(); i++)
            keyed.put(String.valueOf(i), items.get(i));
        return keyed;
    }

    private static String msg(String msg) throws JSONException {
        return new JSONObject().put("msg", msg).toString();
    }
}
