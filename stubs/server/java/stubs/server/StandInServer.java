/*
 * Stand-in for the company's backend: a small HTTP server on 127.0.0.1 that answers the app's
 * api, api/customer and api/staff routes from its own seed data (stubs/server/seed.json), serves
 * placeholder pictures under uploads/ and plain pages for the billing service's payment links
 * (which take no payment). Start it with StandInServer.start() and point the app at baseUrl()
 * through the system property "spitech.server".
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The seed file, relative to the working directory (the project root under Maven). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** The picture served for every path under uploads/, relative to the working directory. */
    private static final String PLACEHOLDER_PNG = "stubs/server/placeholder.png";

    /** Reads seed.json and writes the replies: whole numbers as Long (ids stay without ".0"), nulls kept. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final byte[] placeholder;
    private final ExecutorService pool;
    private final Backend backend;

    private StandInServer(int port, Backend backend) throws IOException {
        this.backend = backend;
        placeholder = Files.readAllBytes(Paths.get(PLACEHOLDER_PNG));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/em/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "stand-in-server");
            th.setDaemon(true);
            return th;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on a free port with the default seed file. */
    public static StandInServer start() {
        return start(0, Paths.get(DEFAULT_SEED));
    }

    /** Starts on the given port (0: a free one) with the default seed file. */
    public static StandInServer start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    /** Starts on the given port (0: a free one) with the given seed file. */
    @SuppressWarnings("unchecked")
    public static StandInServer start(int port, Path seed) {
        try {
            String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
            return new StandInServer(port, new Backend(GSON.fromJson(text, Map.class)));
        } catch (IOException ex) {
            throw new IllegalStateException("stand-in server: cannot start with seed " + seed.toAbsolutePath(), ex);
        }
    }

    /** "http://127.0.0.1:PORT/em/", the value for the app's "spitech.server" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/em/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The apiKey the server expects (from the seed file). */
    public String apiKey() {
        return backend.apiKey();
    }

    /** A copy of one data table (e.g. "customers", "orders", "enquiries", "sent_tickets"). */
    public List<Map<String, Object>> rows(String table) {
        return backend.rows(table);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        StandInServer server = start(port, seed);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/em/".length());
            if (path.startsWith("api/")) {
                Map<String, String> params = params(ex);
                Backend.Reply reply = backend.call(path.replaceAll("/+$", ""), params);
                if (reply == null) {
                    send(ex, 404, "application/json; charset=UTF-8",
                            new Backend.Reply("0", "Unknown endpoint " + path).toJson());
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", reply.toJson());
                }
            } else if (path.startsWith("uploads/")) {
                send(ex, 200, "image/png", placeholder);
            } else if (path.startsWith("payment/index/")) {
                page(ex, backend.paymentPage(path.substring("payment/index/".length())));
            } else if (path.startsWith("payment/add_money/")) {
                String[] parts = path.substring("payment/add_money/".length()).split("/");
                page(ex, parts.length == 2 ? backend.addMoneyPage(parts[0], parts[1]) : null);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", "Stand-in server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void page(HttpExchange ex, String html) throws IOException {
        if (html == null) {
            send(ex, 404, "text/html; charset=UTF-8",
                    "<!DOCTYPE html><html><body><h1>Payment not found</h1></body></html>");
        } else {
            send(ex, 200, "text/html; charset=UTF-8", html);
        }
    }

    /** Form fields of the body (application/x-www-form-urlencoded) and of the query string. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
