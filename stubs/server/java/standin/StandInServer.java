package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the app builder's server, for running and testing the app without the real one.
 * It serves, from the files in its data directory (stubs/server/data): the app JSON (app.json, with the
 * navigation mode chosen at start), each module's content (modules/{moduleId}.json), placeholder images
 * and other plain files, the products (products.json, filtered by tags) and the MrCap account check
 * (mrcap_accounts.json). It prices orders from the products, and does the social routes in {@link Social}.
 * Billing is a stand-in: orders stay unpaid unless test code calls {@link #setPaid(boolean)}.
 *
 * Run: java standin.StandInServer [slideright|gridmenu|swipetabs] [dataDir]  (listens on localhost:8089)
 */
public class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FEED_MOD_TYPE = "759893955188885223";

    /** An HTTP answer: status code, content type and body (empty for none). */
    static class Reply {
        final int code;
        final String type;
        final byte[] data;

        Reply(int code, String type, byte[] data) {
            this.code = code;
            this.type = type;
            this.data = data;
        }

        static Reply status(int code) {
            return new Reply(code, null, new byte[0]);
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int code, JsonElement json) {
            return text(code, "application/json", GSON.toJson(json));
        }
    }

    private final HttpServer http;
    private final File dataDir;
    private final JsonObject app;
    private final JsonArray products;
    private final JsonArray mrcapAccounts;
    private final Social social;
    private final List<String> forms = new ArrayList<>();
    private int orders;
    private boolean paid;

    private StandInServer(int port, File dataDir, String navigation) throws IOException {
        this.dataDir = dataDir;
        app = read("app.json").getAsJsonObject();
        if (navigation != null) app.addProperty("navigation", navigation);
        products = read("products.json").getAsJsonObject().getAsJsonArray("products");
        mrcapAccounts = read("mrcap_accounts.json").getAsJsonObject().getAsJsonArray("accounts");
        Set<String> posts = new HashSet<>();
        for (JsonElement m : modules()) {
            JsonObject classes = content(str(m.getAsJsonObject(), "id"));
            if (str(m.getAsJsonObject(), "mod_type").equals(FEED_MOD_TYPE) && classes.has("feed")) {
                for (JsonElement post : classes.getAsJsonArray("feed")) posts.add(str(post.getAsJsonObject(), "id"));
            }
        }
        social = new Social(port, posts, read("users.json").getAsJsonObject().getAsJsonArray("users"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        System.out.println("Stand-in server on http://localhost:" + port + " (navigation "
                + str(app, "navigation") + ", data " + dataDir + ")");
    }

    /** Starts the server with the navigation mode that app.json names. */
    public static StandInServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, null);
    }

    /** Starts the server; navigation ("slideright", "gridmenu", "swipetabs") replaces app.json's mode unless null. */
    public static StandInServer start(int port, File dataDir, String navigation) throws IOException {
        return new StandInServer(port, dataDir, navigation);
    }

    public void stop() {
        http.stop(0);
    }

    /** Billing stand-in: orders answer unpaid unless test code switches this on. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Everything "mailed" so far, one line each: "MAIL to {email}: {text}". */
    public synchronized List<String> mailLog() {
        return new ArrayList<>(social.mail);
    }

    /** Every form received so far, one line each: "{moduleId} {fields as JSON}". */
    public synchronized List<String> formLog() {
        return new ArrayList<>(forms);
    }

    public static void main(String[] args) throws IOException {
        String navigation = null;
        File dir = new File("stubs/server/data");
        for (String a : args) {
            if (a.equals("slideright") || a.equals("gridmenu") || a.equals("swipetabs")) navigation = a;
            else dir = new File(a);
        }
        start(8089, dir, navigation);
    }

    // ---- helpers shared with Social

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return GSON.toJsonTree(m).getAsJsonObject();
    }

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    // ---- data

    private JsonElement read(String name) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8),
                JsonElement.class);
    }

    private JsonArray modules() {
        return app.has("modules") ? app.getAsJsonArray("modules") : new JsonArray();
    }

    /** The content of a module: modules/{id}.json, or {} when there is none. */
    private JsonObject content(String moduleId) throws IOException {
        return new File(dataDir, "modules/" + moduleId + ".json").isFile()
                ? read("modules/" + moduleId + ".json").getAsJsonObject() : new JsonObject();
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // Read from the raw text: java.net.URI takes a leading "//x" for a host name.
            String[] uri = ex.getRequestURI().toString().split("\\?", 2);
            String path = uri[0].replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonElement json = body.isEmpty() ? null : GSON.fromJson(body, JsonElement.class);
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, query(uri.length > 1 ? uri[1] : null),
                        json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(),
                        social.userForAuthorization(ex.getRequestHeaders().getFirst("Authorization")));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(400, "text/plain", String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean none = reply.data.length == 0;
        ex.sendResponseHeaders(reply.code, none ? -1 : reply.data.length);
        if (!none) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.data);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private Reply route(String method, String path, Map<String, String> q, JsonObject body, Social.User user)
            throws IOException {
        Reply social = this.social.route(method, path, q, body, user);
        if (social != null) return social;
        String[] p = path.substring(1).split("/");
        if (method.equals("GET") && path.equals("/ecommerce/products")) return products(q.get("tags"));
        if (method.equals("POST") && path.equals("/ecommerce/orders")) return order(body);
        if (p[0].equals("apps") && p.length >= 2 && p[1].equals(str(app, "id"))) {
            if (method.equals("GET") && p.length == 2) return Reply.json(200, app);
            if (method.equals("GET") && p.length == 4 && p[2].equals("modules")) return module(p[3]);
            if (method.equals("POST") && p.length == 4 && p[2].equals("mrcap") && p[3].equals("register")) {
                return mrcap(str(body, "id"));
            }
            if (method.equals("POST") && p.length == 4 && p[2].equals("forms")) return form(p[3], body);
        }
        if (method.equals("GET")) return file(path);
        return Reply.status(404);
    }

    private JsonObject findModule(String id) {
        for (JsonElement m : modules()) if (str(m.getAsJsonObject(), "id").equals(id)) return m.getAsJsonObject();
        return null;
    }

    /** The module's object from app.json plus "classes", its content. */
    private Reply module(String id) throws IOException {
        if (findModule(id) == null) return Reply.status(404);
        JsonObject module = findModule(id).deepCopy();
        module.add("classes", content(id));
        return Reply.json(200, module);
    }

    private Reply products(String tags) {
        JsonArray found = new JsonArray();
        for (JsonElement e : products) {
            JsonObject product = e.getAsJsonObject();
            boolean match = tags == null || tags.isEmpty();
            JsonArray own = product.has("tags") ? product.getAsJsonArray("tags") : new JsonArray();
            for (String tag : match ? new String[0] : tags.split(",")) {
                for (JsonElement t : own) match |= t.getAsString().equalsIgnoreCase(tag.trim());
            }
            if (match) found.add(e);
        }
        return Reply.json(200, found);
    }

    private JsonObject product(String id) {
        for (JsonElement e : products) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /**
     * Prices the order as the checkout does: the products' amounts, plus the shipping price of app.json's
     * "ecommerce", plus its VAT on both.
     */
    private Reply order(JsonObject body) {
        JsonArray items = body.has("items") ? body.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) return Reply.status(400);
        long subtotal = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = product(str(item, "id"));
            int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
            if (product == null || quantity < 1) return Reply.status(400);
            subtotal += product.get("amount").getAsLong() * quantity;
        }
        JsonObject shop = app.has("ecommerce") ? app.getAsJsonObject("ecommerce") : new JsonObject();
        long shipping = shop.has("shipping") ? shop.getAsJsonObject("shipping").get("price").getAsLong() : 0;
        long vat = shop.has("vat") ? Math.round((subtotal + shipping) * shop.get("vat").getAsDouble() / 100) : 0;
        JsonObject order = obj("id", String.valueOf(++orders), "total", subtotal + shipping + vat,
                "paid", paid, "status", paid ? "paid" : "unpaid",
                "message", paid ? "The payment was received." : "The payment was not completed.");
        System.out.println("ORDER " + order + " for " + body.get("customer"));
        return Reply.json(201, order);
    }

    /** A form module's fields as sent, {name: text}: received and logged. */
    private Reply form(String moduleId, JsonObject body) {
        if (findModule(moduleId) == null) return Reply.status(404);
        System.out.println("FORM " + moduleId + " " + body);
        forms.add(moduleId + " " + body);
        return Reply.status(201);
    }

    private Reply mrcap(String accountNo) {
        for (JsonElement e : mrcapAccounts) {
            JsonObject account = e.getAsJsonObject();
            if (str(account, "id").equals(accountNo)) {
                return Reply.json(200, obj("id", accountNo, "name", str(account, "name")));
            }
        }
        return Reply.status(404);
    }

    /** Plain files beside the data: images/*.png, terms.html and the like (not the JSON data). */
    private Reply file(String path) throws IOException {
        File f = new File(dataDir, path);
        String name = f.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html"
                : name.endsWith(".xml") ? "text/xml" : name.endsWith(".pdf") ? "application/pdf" : null;
        if (type == null || path.contains("..") || !f.isFile()) return Reply.status(404);
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }
}
