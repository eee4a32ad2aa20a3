/* Stand-in for the ad-revenue (IAA) rules server: the eCPM, IPU, ARPU and MTC event rules,
 * served on the loopback interface from the data folder servers/iaa. */
package fx.camera.effects.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on the loopback address that answers the rules client
 * (com.cydelor.iaa.sdk.RuleApi): {@code GET /adSlot/common/<rule>?platform=&cp=} answers the
 * file {@code <rule>.json} of the data folder. Every request must be signed: the header
 * {@code timeStamp} (seconds) and the header {@code sign}, the hex MD5 of {@value #SALT} followed
 * by that timestamp; an unsigned or wrongly signed request gets 401.
 */
public final class IaaRulesServer extends LoopbackServer {

    /** The salt the client signs with. */
    public static final String SALT = "SIGN_SALT";

    private static final Pattern RULE_PATH = Pattern.compile("^/adSlot/common/([A-Za-z]+)$");

    private final File dataDir;

    private IaaRulesServer(File dataDir, int port) throws IOException {
        super(port, 2, "iaa-rules-server");
        this.dataDir = dataDir.getCanonicalFile();
    }

    /** Starts a server on the given loopback port (0: a free one) that serves the data folder. */
    public static IaaRulesServer start(File dataDir, int port) {
        try {
            IaaRulesServer s = new IaaRulesServer(dataDir, port);
            s.listen();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The shipped data folder servers/iaa. */
    public static File defaultDataDir() {
        return dataDir("iaa", "adARPUEventRule.json");
    }

    /** Logs the method, URI and answer status of each request. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            Matcher rule = RULE_PATH.matcher(exchange.getRequestURI().getPath());
            String timeStamp = exchange.getRequestHeaders().getFirst("timeStamp");
            String sign = exchange.getRequestHeaders().getFirst("sign");
            if (!rule.matches()) {
                status = 404;
                send(exchange, status, "{\"code\":404,\"message\":\"not found\"}");
            } else if (timeStamp == null || sign == null || !sign.equals(md5Hex(SALT + timeStamp))) {
                status = 401;
                send(exchange, status, "{\"code\":401,\"message\":\"bad sign\"}");
            } else {
                status = sendFile(exchange, new File(dataDir, rule.group(1) + ".json"));
            }
        } catch (RuntimeException e) {
            send(exchange, status, "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
            exchange.close();
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
