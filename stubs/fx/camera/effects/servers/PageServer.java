/* Stand-in for the web servers of the app's pages (privacy policy, terms of use, the camera's
 * event page), served on the loopback interface from the data folder servers/pages. */
package fx.camera.effects.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small HTTP server on the loopback address that answers {@code GET /<folder>/<page>?lang=<l>}
 * with the page {@code <folder>/<l>.html} of the data folder, or {@code <folder>/en.html} when
 * there is none in that language; 404 when the folder has neither.
 */
public final class PageServer extends LoopbackServer {

    private final File dataDir;

    private PageServer(File dataDir, int port) throws IOException {
        super(port, 2, "page-server");
        this.dataDir = dataDir.getCanonicalFile();
    }

    /** Starts a server on the given loopback port (0: a free one) that serves the data folder. */
    public static PageServer start(File dataDir, int port) {
        try {
            PageServer s = new PageServer(dataDir, port);
            s.listen();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The shipped data folder servers/pages. */
    public static File defaultDataDir() {
        return dataDir("pages", "README");
    }

    /** Logs the method, URI and answer status of each request. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String lang = "en";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.matches("lang=[a-z]+")) {
                    lang = pair.substring(5);
                }
            }
            File folder = new File(dataDir, path.substring(0, path.lastIndexOf('/') + 1)).getCanonicalFile();
            File page = new File(folder, lang + ".html");
            if (!page.isFile()) {
                page = new File(folder, "en.html");
            }
            if (!folder.toPath().startsWith(dataDir.toPath()) || !page.isFile()) {
                send(exchange, status, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                status = 200;
                send(exchange, status, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
            }
        } finally {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
            exchange.close();
        }
    }
}
