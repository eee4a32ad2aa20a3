/* Stand-in for the app's shop server: the sticker scenes, sticker lists, recommended sticker and
 * particle packs, and their package and thumbnail downloads, served on the loopback interface
 * from the data folder servers/shop. */
package fx.camera.effects.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on the loopback address that answers what the app asks its shop server:
 * {@code GET /shop/<method>?<parameters>} with the envelope {@code {code, message, timestamp,
 * data}}, data being the payload as a JSON string when the request header X-Data-As-String is
 * "true" (as the app sends it), else as JSON. Methods:
 * <ul>
 * <li>{@code listAllSceneV3}: the scenes of {@code scenes.json}; code 304 when {@code lastStamp}
 * is not older than the file.</li>
 * <li>{@code listResourceV3?sceneId=}: the stickers of {@code stickers.json} whose scene_id is the
 * scene's (scene_id is the client's to set, so it is left out); code 304 when {@code lastStamp}
 * is not older than the file.</li>
 * <li>{@code getRecommendResV3?type=}: the entry of {@code recommend.json} for the type; code 202
 * when {@code lastStamp} is not older than the file, 201 when there is none for the type.</li>
 * <li>{@code listParticleRes}: the particle packs of {@code particles.json}.</li>
 * </ul>
 * Package and thumbnail paths of the data (relative to the data folder) are sent as absolute URLs
 * of this server, {@code GET /files/<path>}. The time stamp of an answer is the data file's
 * modification time.
 */
public final class ShopServer extends LoopbackServer {

    /** Path prefix of the downloadable files. */
    public static final String FILES_PREFIX = "files/";

    private static final String[] URL_FIELDS = {"res_thumb", "res_package", "scene_icon", "url", "gif_url",
            "packageUrl", "thumbUrl"};

    private final File dataDir;

    private ShopServer(File dataDir, int port) throws IOException {
        super(port, 4, "shop-server");
        this.dataDir = dataDir.getCanonicalFile();
    }

    /**
     * Starts a server on the given loopback port (0: a free one) serving the data folder.
     */
    public static ShopServer start(File dataDir, int port) {
        if (dataDir == null || !new File(dataDir, "scenes.json").isFile()) {
            throw new IllegalArgumentException("not a shop data folder: " + dataDir);
        }
        try {
            ShopServer shop = new ShopServer(dataDir, port);
            shop.listen();
            return shop;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The shipped data folder: servers/shop on the class path when it is a plain folder there,
     * else stubs/servers/shop under the working directory.
     */
    public static File defaultDataDir() {
        return dataDir("shop", "scenes.json");
    }





    /** Logs the method and URI of each request. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/shop/")) {
                boolean asString = "true".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("X-Data-As-String"));
                JsonObject answer = answer(path.substring("/shop/".length()),
                        parseQuery(exchange.getRequestURI().getRawQuery()), asString);
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/" + FILES_PREFIX)) {
                File file = new File(dataDir, path.substring(FILES_PREFIX.length() + 1)).getCanonicalFile();
                if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String method, Map<String, String> query, boolean asString) throws IOException {
        long lastStamp = number(query.get("lastStamp"));
        switch (method) {
            case "listAllSceneV3": {
                File file = new File(dataDir, "scenes.json");
                if (lastStamp >= file.lastModified()) {
                    return envelope(304, "not modified", file.lastModified(), null, asString);
                }
                return envelope(200, "ok", file.lastModified(), absolute(read(file)), asString);
            }
            case "listResourceV3": {
                File file = new File(dataDir, "stickers.json");
                long sceneId = number(query.get("sceneId"));
                if (lastStamp >= file.lastModified()) {
                    return envelope(304, "not modified", file.lastModified(), null, asString);
                }
                JsonArray stickers = new JsonArray();
                for (JsonElement e : read(file).getAsJsonArray()) {
                    JsonObject sticker = e.getAsJsonObject().deepCopy();
                    if (sticker.has("scene_id") && sticker.get("scene_id").getAsLong() == sceneId) {
                        sticker.remove("scene_id");
                        stickers.add(sticker);
                    }
                }
                return envelope(200, "ok", file.lastModified(), absolute(stickers), asString);
            }
            case "getRecommendResV3": {
                File file = new File(dataDir, "recommend.json");
                if (lastStamp >= file.lastModified()) {
                    return envelope(202, "not modified", file.lastModified(), null, asString);
                }
                JsonObject byType = read(file).getAsJsonObject();
                String type = query.get("type") == null ? "" : query.get("type");
                if (!byType.has(type)) {
                    return envelope(201, "no recommendation", file.lastModified(), null, asString);
                }
                return envelope(200, "ok", file.lastModified(), absolute(byType.get(type)), asString);
            }
            case "listParticleRes": {
                File file = new File(dataDir, "particles.json");
                return envelope(200, "ok", file.lastModified(), absolute(read(file)), asString);
            }
            default:
                return envelope(404, "unknown method: " + method, System.currentTimeMillis(), null, asString);
        }
    }

    private static JsonObject envelope(int code, String message, long timestamp, JsonElement data, boolean asString) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("timestamp", timestamp);
        if (data != null) {
            if (asString) {
                body.addProperty("data", data.toString());
            } else {
                body.add("data", data);
            }
        }
        return body;
    }

    /** The element with every relative file path of the data made an absolute URL here. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                copy.add(absolute(e));
            }
            return copy;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject copy = element.getAsJsonObject().deepCopy();
        for (String field : URL_FIELDS) {
            JsonElement value = copy.get(field);
            if (value != null && value.isJsonPrimitive()) {
                String path = value.getAsString();
                if (!path.isEmpty() && !path.contains("://")) {
                    copy.addProperty(field, baseUrl() + FILES_PREFIX + path);
                }
            }
        }
        return copy;
    }

    private static JsonElement read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

}
