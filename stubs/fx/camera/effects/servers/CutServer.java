/* Stand-in for the shop back end's cut-out background list and its package files, served on the
 * loopback interface from the data folder stubs/servers/cut. */
package fx.camera.effects.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on the loopback address for the cut-out editor's backgrounds:
 * {@code GET .../listShopResourceV2?ct=18&page=1&pageCount=N[&recommend=true]} answers
 * {@code {"code":0,"msg":"ok","data":{"shoplist":[...]}}} from backgrounds.json (other categories
 * get an empty list, a request without ct gets 400), and {@code GET /cut/files/NAME} serves a
 * picture of the data folder. Thumbnail and package URLs in the list are absolute on this server.
 */
public final class CutServer extends LoopbackServer {

    /** The background category of the shop. */
    public static final int CATEGORY_BACKGROUND = 18;
    private static final String FILES = "cut/files/";

    private final File dataDir;

    private CutServer(File dataDir, int port) {
        super(port, 2, "cut-server");
        this.dataDir = dataDir;
    }

    public static CutServer start() {
        return start(defaultDataDir(), 0);
    }

    /** Starts a server serving the given data folder on the loopback port (0: a free one). */
    public static CutServer start(File dataDir, int port) {
        CutServer cutServer = new CutServer(dataDir, port);
        cutServer.listen();
        return cutServer;
    }

    /** servers/cut on the class path when it is a plain folder there, else stubs/servers/cut. */
    public static File defaultDataDir() {
        return dataDir("cut", "backgrounds.json");
    }





    /** Logs the method and URI of each request. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/listShopResourceV2")) {
                handleList(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/" + FILES)) {
                handleFile(exchange, path.substring(FILES.length() + 1));
            } else {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void handleList(HttpExchange exchange, Map<String, String> query) throws IOException {
        String ct = query.get("ct");
        if (ct == null) {
            send(exchange, 400, "text/plain", "ct is required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean recommendedOnly = "true".equals(query.get("recommend"));
        int pageCount = parse(query.get("pageCount"), 40);
        int page = Math.max(1, parse(query.get("page"), 1));
        JsonArray list = new JsonArray();
        if (String.valueOf(CATEGORY_BACKGROUND).equals(ct)) {
            JsonArray all = JsonParser.parseString(new String(
                    Files.readAllBytes(new File(dataDir, "backgrounds.json").toPath()), StandardCharsets.UTF_8))
                    .getAsJsonArray();
            int skip = (page - 1) * pageCount;
            for (JsonElement e : all) {
                JsonObject o = e.getAsJsonObject();
                if (recommendedOnly && (!o.has("isRecommended") || o.get("isRecommended").getAsInt() != 1)) {
                    continue;
                }
                if (skip-- > 0) {
                    continue;
                }
                if (list.size() >= pageCount) {
                    break;
                }
                list.add(toShopItem(o));
            }
        }
        JsonObject data = new JsonObject();
        data.add("shoplist", list);
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "ok");
        body.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject toShopItem(JsonObject o) {
        JsonObject item = new JsonObject();
        item.addProperty("id", o.get("id").getAsInt());
        item.addProperty("shoptype", o.has("shoptype") ? o.get("shoptype").getAsInt() : 0);
        item.addProperty("productId", o.has("productId") ? o.get("productId").getAsString() : "");
        item.addProperty("eventname", o.get("eventname").getAsString());
        item.addProperty("title", o.get("title").getAsString());
        item.addProperty("description", o.get("title").getAsString());
        item.addProperty("tipType", 1);
        item.addProperty("shopTipType", 0);
        String thumb = baseUrl() + FILES + o.get("thumb").getAsString();
        item.addProperty("thumburl", thumb);
        item.addProperty("indexImgUrl", thumb);
        item.addProperty("imgurl", thumb);
        item.addProperty("detailImgUrl", baseUrl() + FILES + o.get("picture").getAsString());
        item.addProperty("packageurl", baseUrl() + FILES + o.get("picture").getAsString());
        item.addProperty("isRecommended", o.has("isRecommended") ? o.get("isRecommended").getAsInt() : 0);
        return item;
    }

    private void handleFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataDir, name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream",
                Files.readAllBytes(file.toPath()));
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

}
