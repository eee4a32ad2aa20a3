/* Stand-in for the ad SDK's configuration server (ad list, its version code and the caller's
 * country), served on the loopback interface from the data folder servers/adconfig. */
package fx.camera.effects.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on the loopback address that answers what the ad SDK asks
 * (com.cydelor.ad.server.ADApiService):
 * <ul>
 * <li>{@code GET /ad/config/version?packageName=&ifWise=}: {@code version.json}, the envelope
 * {@code {code, message, data: "<api code>"}}; a new code makes the app fetch the list.</li>
 * <li>{@code GET /ad/config/list?apiCode=&language=&country=...}: {@code list.json}, the envelope
 * with {@code data} the ad items {@code [{type, enable, adInfos: [{channelId, advertiseKey}]}]}.</li>
 * <li>{@code GET /ad/country?ver=&code=&ifWise=}: {@code country.json}, {@code {code: 200, data:
 * "<country>"}}, the country the server places the caller in.</li>
 * </ul>
 * The files are read on every request, so a test may change them while the server runs.
 */
public final class AdConfigServer extends LoopbackServer {

    private static final Map<String, String> FILES = new HashMap<>();

    static {
        FILES.put("/ad/config/version", "version.json");
        FILES.put("/ad/config/list", "list.json");
        FILES.put("/ad/country", "country.json");
    }

    private final File dataDir;

    private AdConfigServer(File dataDir, int port) throws IOException {
        super(port, 2, "ad-config-server");
        this.dataDir = dataDir.getCanonicalFile();
    }

    /** Starts a server on the given loopback port (0: a free one) that serves the data folder. */
    public static AdConfigServer start(File dataDir, int port) {
        try {
            AdConfigServer s = new AdConfigServer(dataDir, port);
            s.listen();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The shipped data folder servers/adconfig. */
    public static File defaultDataDir() {
        return dataDir("adconfig", "list.json");
    }

    public File dataDir() {
        return dataDir;
    }

    /** Logs the method, URI and answer status of each request. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            String path = exchange.getRequestURI().getPath();
            String file = FILES.get(path);
            if (file == null) {
                status = 404;
                send(exchange, status, "{\"code\":404,\"message\":\"not found\"}");
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                status = 405;
                send(exchange, status, "{\"code\":405,\"message\":\"method not allowed\"}");
            } else {
                status = sendFile(exchange, new File(dataDir, file));
            }
        } catch (RuntimeException e) {
            send(exchange, status, "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
            exchange.close();
        }
    }
}
