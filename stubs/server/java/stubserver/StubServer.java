package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (news, log, upload, map, robot and media hosts at *.example, all
 * mapped to 127.0.0.1 by stubs/server/hosts). One JDK HttpServer per port the code names; a request
 * goes to the route with the longest matching path prefix, whatever its host. Each module keeps its
 * state in memory, seeded from the JSON files in stubs/server/data, and computes every answer from
 * that state and the request. Tests and the start run it in-process.
 */
public final class StubServer {
    public static final int[] PORTS = {9001, 10018, 8335, 30004};

    /** A route answers the requests whose path starts with its prefix. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static StubServer instance;

    /** The modules, made anew by reset(). */
    public LogApi logApi;
    public RobotApi robotApi;
    public MapApi mapApi;
    public UploadApi uploadApi;
    public VideoApi videoApi;
    public AppApi appApi;
    public ContributionApi contributionApi;
    public RadioApi radioApi;

    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, Route> routes = new TreeMap<>();
    private final List<Request> handled = Collections.synchronizedList(new ArrayList<>());

    public static synchronized StubServer start() {
        if (instance == null) {
            instance = new StubServer();
            instance.reset();
            try {
                for (int port : PORTS) {
                    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                    server.createContext("/", instance::serve);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver-" + port);
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                    instance.servers.add(server);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on the servers' ports", e);
            }
        }
        return instance;
    }

    /** Fresh state from the seed files and an empty request list. */
    public synchronized void reset() {
        handled.clear();
        routes.clear();
        new LogApi(this);
        new RobotApi(this);
        new MapApi(this);
        new UploadApi(this);
        new VideoApi(this);
        new AppApi(this);
        new ContributionApi(this);
        new RadioApi(this);
    }

    public void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** The requests handled so far, oldest first. */
    public List<Request> requests() {
        synchronized (handled) {
            return new ArrayList<>(handled);
        }
    }

    /** The handled requests whose path starts with the given prefix. */
    public List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    public static File dataFile(String name) {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"), name);
    }

    public static String readData(String name) {
        return readFile(dataFile(name).getPath());
    }

    static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Response response;
        Route route = null;
        String best = "";
        synchronized (this) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (request.path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
        }
        try {
            response = route == null ? Response.status(404, "no route for " + request.path) : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        request.status = response.status;
        request.answer = response.text();
        handled.add(request);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
