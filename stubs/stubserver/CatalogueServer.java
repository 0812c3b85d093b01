// Stand-in for the catalogue-data web server the app downloads its lists from (the URLs in
// comitia.properties): serves each data file as tab-separated UTF-16 text with a byte-order mark.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves GET /&lt;file&gt; from a folder of UTF-8 text files (default stubs/data/catalogue under
 * the working directory, or the folder named by the system property catalogue.dir), encoded
 * as UTF-16 with a byte-order mark. A test can replace one file's content with put and undo
 * that with reset.
 */
public class CatalogueServer {

    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final Path dataDir;
    private final Map<String, String> overrides = new ConcurrentHashMap<>();

    private CatalogueServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /**
     * Starts serving on the loopback address at the given port.
     */
    public static CatalogueServer start(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("catalogue.dir", "stubs/data/catalogue"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CatalogueServer catalogue = new CatalogueServer(http, dir);
        http.createContext("/", catalogue::handle);
        http.start();
        return catalogue;
    }

    /**
     * Serves utf8Content instead of the file fileName (e.g. "version_list.txt") until reset.
     */
    public void put(String fileName, String utf8Content) {
        overrides.put(fileName, utf8Content);
    }

    /**
     * Serves the files of the data folder again.
     */
    public void reset() {
        overrides.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String text = overrides.get(name);
        Path file = dataDir.resolve(name).normalize();
        if (text == null && !name.isEmpty() && !name.contains("/") && Files.isRegularFile(file)) {
            text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        }
        int status = 200;
        byte[] body;
        if (text == null) {
            status = 404;
            body = ("not found: " + name).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        } else {
            // Java's UTF-16 encoder writes a big-endian byte-order mark first.
            body = text.getBytes(StandardCharsets.UTF_16);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-16");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(DEFAULT_PORT);
        System.out.println("Catalogue data on http://localhost:" + DEFAULT_PORT + "/");
    }
}
