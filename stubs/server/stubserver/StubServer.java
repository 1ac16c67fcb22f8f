// Stand-in for the maker's servers (switch configuration, app box, analytics upload, file downloads): one small
// local HTTP server on 127.0.0.1:18080, the address the app's settings name. GET serves a path set by put(), else
// the file of that path under stubs/data; POST accepts an upload and keeps it, unless uploads are refused.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    public static final int PORT = 18080;
    private static StubServer sInstance;
    private final HttpServer server;
    private final File data = new File("stubs/data");
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private volatile boolean refuseUploads;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once; later calls return it with its answers and uploads cleared. */
    public static synchronized StubServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StubServer();
        }
        sInstance.answers.clear();
        sInstance.refuseUploads = false;
        synchronized (sInstance.uploads) {
            sInstance.uploads.clear();
        }
        return sInstance;
    }

    /** Stops the server, as when the maker's servers are down; the next start() opens it again. */
    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.server.stop(0);
            sInstance = null;
        }
    }

    /** Answers GET requests for the path (no leading slash, no query) with the body. */
    public StubServer put(String path, String body) {
        answers.put(path, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public void refuseUploads(boolean refuse) {
        refuseUploads = refuse;
    }

    /** The paths, with their queries, of the uploads accepted so far. */
    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getRequestBody().readAllBytes();
            status = refuseUploads ? 500 : 200;
            if (!refuseUploads) {
                synchronized (uploads) {
                    uploads.add(exchange.getRequestURI().toString().substring(1));
                }
            }
        } else if (answers.containsKey(path)) {
            body = answers.get(path);
        } else if (new File(data, path).isFile()) {
            body = Files.readAllBytes(new File(data, path).toPath());
        }
        if (body != null) {
            status = 200;
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
