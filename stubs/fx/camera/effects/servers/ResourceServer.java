/* Stand-in for the app's resource server: the template/effect list and the package, preview and
 * thumbnail downloads, served on the loopback interface from the data folder servers/resource. */
package fx.camera.effects.servers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on the loopback address that answers what the app asks its resource server:
 * <ul>
 * <li>{@code GET /common/efct/resource?version=&cp=&platform=&country=&packageLevel=} (home
 * templates) or {@code ...&resTypeId=1102} (video-edit effects): the ResourceRepo JSON envelope
 * {@code {t, m, c, d: {groupList, start, suffix, haveData}}}.</li>
 * <li>{@code GET /package/<path>}: a file of the data folder (packages, preview videos,
 * thumbnails), with byte ranges; a query such as the CDN suffix {@code ?v=123} is ignored.</li>
 * </ul>
 * The list is built on every request from the data folder: {@code groups.json} (the groups; a group
 * with a {@code resTypeId} belongs to that type's list, one without it to the home list) and one
 * folder per resource under {@code items/}, each with a {@code resource.json}, its 7z package,
 * preview video and thumbnail. Package and preview URLs are sent relative (the app puts its
 * resource host, the System property fx.server.base, in front); thumbnail URLs are absolute.
 */
public final class ResourceServer extends LoopbackServer {

    /** The only business name the app asks for. */
    public static final String APP_NAME = "efct";
    /** Path prefix of the downloadable files. */
    public static final String FILES_PREFIX = "package/";

    private static final Pattern LIST_PATH = Pattern.compile("^/common/([^/]+)/resource/?$");
    private static final Pattern RANGE = Pattern.compile("^bytes=(\\d*)-(\\d*)$");

    private final File dataDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ResourceServer(File dataDir, int port) throws IOException {
        super(port, 4, "resource-server");
        this.dataDir = dataDir.getCanonicalFile();
    }

    /**
     * Starts a server on a free loopback port that serves the given data folder.
     */
    public static ResourceServer start(File dataDir) {
        return start(dataDir, 0);
    }

    /**
     * Starts a server on the given loopback port (0: a free one) that serves the given data
     * folder; a restart on the port of a stopped server is found at the same base URL.
     */
    public static ResourceServer start(File dataDir, int port) {
        if (dataDir == null || !new File(dataDir, "groups.json").isFile()) {
            throw new IllegalArgumentException("not a resource data folder: " + dataDir);
        }
        try {
            ResourceServer resourceServer = new ResourceServer(dataDir, port);
            resourceServer.listen();
            return resourceServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts a server on the shipped data: servers/resource on the class path, or the source
     * folder stubs/servers/resource under the working directory.
     */
    public static ResourceServer start() {
        return start(defaultDataDir());
    }

    /**
     * The shipped data folder: servers/resource on the class path when it is a plain folder there,
     * else stubs/servers/resource under the working directory.
     */
    public static File defaultDataDir() {
        return dataDir("resource", "groups.json");
    }



    public File dataDir() {
        return dataDir;
    }



    /** Logs the method and URI of each request. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            log(method + " " + exchange.getRequestURI());
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                sendText(exchange, 405, "method not allowed");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Matcher list = LIST_PATH.matcher(path);
            if (list.matches()) {
                handleList(exchange, list.group(1));
            } else if (path.startsWith("/" + FILES_PREFIX)) {
                handleFile(exchange, path.substring(FILES_PREFIX.length() + 1));
            } else {
                sendText(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            sendText(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handleList(HttpExchange exchange, String appName) throws IOException {
        if (!APP_NAME.equals(appName)) {
            sendJson(exchange, 404, envelope(404, "unknown app: " + appName, null));
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Integer resTypeId = null;
        int packageLevel = -1;
        try {
            if (!isEmpty(query.get("resTypeId"))) {
                resTypeId = Integer.parseInt(query.get("resTypeId").trim());
            }
            if (!isEmpty(query.get("packageLevel"))) {
                packageLevel = Integer.parseInt(query.get("packageLevel").trim());
            }
        } catch (NumberFormatException e) {
            sendJson(exchange, 400, envelope(400, "bad number: " + e.getMessage(), null));
            return;
        }
        JsonArray groupList = buildGroups(resTypeId, packageLevel, query);
        JsonObject body = new JsonObject();
        body.add("groupList", groupList);
        body.addProperty("start", 0);
        body.addProperty("suffix", "");
        body.addProperty("haveData", groupList.size() > 0);
        sendJson(exchange, 200, envelope(0, "success", body));
    }

    private static JsonObject envelope(int code, String message, JsonObject body) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("t", 0);
        envelope.addProperty("m", message);
        envelope.addProperty("c", code);
        if (body != null) {
            envelope.add("d", body);
        }
        return envelope;
    }

    /**
     * The groups of the requested type, highest priority first, each with the resources that pass
     * the request's filters; groups left empty are dropped.
     */
    private JsonArray buildGroups(Integer resTypeId, int packageLevel, Map<String, String> query) throws IOException {
        List<JsonObject> items = readItems();
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement element : readJson(new File(dataDir, "groups.json")).getAsJsonArray()) {
            JsonObject group = element.getAsJsonObject();
            Integer groupType = group.has("resTypeId") ? group.get("resTypeId").getAsInt() : null;
            if (resTypeId == null ? groupType != null : !resTypeId.equals(groupType)) {
                continue;
            }
            int groupId = group.get("id").getAsInt();
            List<JsonObject> resources = new ArrayList<>();
            for (JsonObject item : items) {
                if (item.has("group") && item.get("group").getAsInt() == groupId && accepts(item, query)) {
                    JsonObject bean = toResourceBean(item, groupType, packageLevel);
                    if (bean != null) {
                        resources.add(bean);
                    }
                }
            }
            if (resources.isEmpty()) {
                continue;
            }
            resources.sort(Comparator.comparingInt((JsonObject o) -> o.get("priority").getAsInt()).reversed());
            groups.add(toGroupInfo(group, resources));
        }
        groups.sort(Comparator.comparingInt((JsonObject o) -> o.get("priority").getAsInt()).reversed());
        JsonArray array = new JsonArray();
        groups.forEach(array::add);
        return array;
    }

    private List<JsonObject> readItems() throws IOException {
        List<JsonObject> items = new ArrayList<>();
        File[] folders = new File(dataDir, "items").listFiles(File::isDirectory);
        if (folders == null) {
            return items;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            File description = new File(folder, "resource.json");
            if (description.isFile()) {
                JsonObject item = readJson(description).getAsJsonObject();
                item.addProperty("_folder", "items/" + folder.getName());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Optional filters of resource.json; a parameter missing from the request hides nothing.
     * minVersion (dotted version name), countries / excludeCountries (country codes), apps
     * (package names, the cp parameter), platforms (the platform parameter).
     */
    private static boolean accepts(JsonObject item, Map<String, String> query) {
        String version = query.get("version");
        if (item.has("minVersion") && !isEmpty(version)
                && compareVersions(version, item.get("minVersion").getAsString()) < 0) {
            return false;
        }
        String country = query.get("country");
        if (!isEmpty(country)) {
            if (item.has("countries") && !containsIgnoreCase(item.getAsJsonArray("countries"), country)) {
                return false;
            }
            if (item.has("excludeCountries") && containsIgnoreCase(item.getAsJsonArray("excludeCountries"), country)) {
                return false;
            }
        }
        String cp = query.get("cp");
        if (item.has("apps") && !isEmpty(cp) && !containsIgnoreCase(item.getAsJsonArray("apps"), cp)) {
            return false;
        }
        String platform = query.get("platform");
        return !(item.has("platforms") && !isEmpty(platform)
                && !containsIgnoreCase(item.getAsJsonArray("platforms"), platform));
    }

    /**
     * The ResourceBean JSON of one resource, or null when its package file is missing. The
     * package is the one listed under levelPackages for the request's packageLevel, else
     * "package".
     */
    private JsonObject toResourceBean(JsonObject item, Integer resTypeId, int packageLevel) {
        String folder = item.get("_folder").getAsString();
        String packageName = item.has("package") ? item.get("package").getAsString() : null;
        JsonObject levelPackages = item.has("levelPackages") ? item.getAsJsonObject("levelPackages") : null;
        if (levelPackages != null && levelPackages.has(String.valueOf(packageLevel))) {
            packageName = levelPackages.get(String.valueOf(packageLevel)).getAsString();
        }
        File packageFile = packageName == null ? null : new File(dataDir, folder + "/" + packageName);
        if (packageFile == null || !packageFile.isFile()) {
            return null;
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("id", item.get("id").getAsInt());
        bean.addProperty("resId", item.get("resId").getAsInt());
        if (resTypeId != null) {
            bean.addProperty("resTypeId", resTypeId);
        }
        bean.addProperty("resName", localizedText(item.get("resName")));
        bean.addProperty("resShowName", localizedText(item.get("resShowName")));
        bean.addProperty("chargeLevel", item.has("chargeLevel") ? item.get("chargeLevel").getAsInt() : 1);
        bean.addProperty("priority", item.has("priority") ? item.get("priority").getAsInt() : 0);
        bean.addProperty("version", item.has("version") ? item.get("version").getAsInt() : 1);
        bean.addProperty("subscriptTypeNew", item.has("subscriptTypeNew") ? item.get("subscriptTypeNew").getAsInt() : 0);
        bean.addProperty("subscriptTypeHot", item.has("subscriptTypeHot") ? item.get("subscriptTypeHot").getAsInt() : 0);
        bean.addProperty("packageUrl", FILES_PREFIX + folder + "/" + packageName);
        bean.addProperty("packageSize", packageFile.length());
        if (item.has("preview")) {
            bean.addProperty("videoPreviewUrl", FILES_PREFIX + folder + "/" + item.get("preview").getAsString());
        }
        if (item.has("animatedThumb")) {
            bean.addProperty("v2PreviewUrl", FILES_PREFIX + folder + "/" + item.get("animatedThumb").getAsString());
        }
        if (item.has("thumb")) {
            bean.addProperty("v1PreviewUrl", baseUrl() + FILES_PREFIX + folder + "/" + item.get("thumb").getAsString());
        }
        if (item.has("extraObject")) {
            JsonObject extra = item.getAsJsonObject("extraObject");
            bean.add("extraObject", extra.deepCopy());
            bean.addProperty("extra", gson.toJson(extra));
        }
        return bean;
    }

    private JsonObject toGroupInfo(JsonObject group, List<JsonObject> resources) {
        JsonObject info = new JsonObject();
        info.addProperty("id", group.get("id").getAsInt());
        info.addProperty("groupName", group.get("groupName").getAsString());
        info.addProperty("showName", localizedText(group.has("showName") ? group.get("showName") : group.get("groupName")));
        info.addProperty("chargeLevel", group.has("chargeLevel") ? group.get("chargeLevel").getAsString() : "1");
        info.addProperty("priority", group.has("priority") ? group.get("priority").getAsInt() : 0);
        info.addProperty("dotShow", false);
        if (group.has("smallImg")) {
            info.addProperty("smallImgUrl", baseUrl() + FILES_PREFIX + group.get("smallImg").getAsString());
        }
        JsonArray list = new JsonArray();
        resources.forEach(list::add);
        info.add("resourceList", list);
        return info;
    }

    /** Names keyed by language are sent as their JSON text, the form the app's LocaleUtils reads. */
    private String localizedText(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : gson.toJson(value);
    }

    private void handleFile(HttpExchange exchange, String relative) throws IOException {
        File file = new File(dataDir, relative).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) {
            sendText(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher matcher = RANGE.matcher(range.trim());
            if (matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
                if (matcher.group(1).isEmpty()) {
                    // suffix range: the last N bytes
                    start = Math.max(0, length - Long.parseLong(matcher.group(2)));
                } else {
                    start = Long.parseLong(matcher.group(1));
                    if (!matcher.group(2).isEmpty()) {
                        end = Math.min(end, Long.parseLong(matcher.group(2)));
                    }
                }
                if (start >= length || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    sendText(exchange, 416, "range not satisfiable");
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = count;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".7z")) {
            return "application/x-7z-compressed";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }


    private static JsonElement readJson(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath());
             Reader reader = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (isEmpty(rawQuery)) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Compares dotted version names numerically ("1.10" > "1.9"); non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? number(left[i]) : 0;
            long r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean containsIgnoreCase(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.isJsonPrimitive() && element.getAsString().equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
