// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// a small in-memory replacement built from SERVER.md. One root context dispatches every request by the
// part of the path after the last "index.php/", checks the token (SERVER.md §1.3) and writes the reply.
package erpstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ErpServer {
    static final String CASH_PRINT = "docurdu/CashVocuherPrintPdf/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Db db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final HttpServer http;

    private ErpServer(int port) throws IOException {
        db = Db.load();
        AuthRoutes.register(this);
        VoucherRoutes.register(this);
        StockRoutes.register(this);
        SetupRoutes.register(this);
        ReportRoutes.register(this);
        DashboardRoutes.register(this);
        OrderRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start(); // default executor: one thread, so requests never overlap
    }

    public static ErpServer start(int port) {
        try {
            return new ErpServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public void route(String path, Route r) { routes.put(path, r); }

    public void prefix(String pathPrefix, Route r) { prefixes.put(pathPrefix, r); }

    public static void main(String[] args) {
        ErpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getPath();
            int i = raw.lastIndexOf("index.php/");
            String path = i >= 0 ? raw.substring(i + "index.php/".length()) : raw.replaceFirst("^/", "");

            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);

            Route route = routes.get(path);
            String matched = null;
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixes.entrySet())
                    if (path.startsWith(e.getKey()) && (matched == null || e.getKey().length() > matched.length())) {
                        matched = e.getKey();
                        route = e.getValue();
                    }
            }
            if (route == null) {
                reply(ex, new Bin(404, "text/plain; charset=utf-8", ("No such endpoint: " + path).getBytes(StandardCharsets.UTF_8)));
                return;
            }

            Req r = new Req();
            r.path = path;
            r.p = p;
            r.db = db;
            r.server = this;
            if (!path.equals("user/fetchloginAPI") && !path.equals("welcome/loginAPI")) {
                r.user = db.session(p.get("pkrs"), p.get("token"));
                if (r.user == null) {
                    boolean binary = path.startsWith(CASH_PRINT) || path.startsWith(Db.PDF_PREFIX);
                    reply(ex, binary ? new Bin(403, "text/plain; charset=utf-8", "Not A Valid Token".getBytes(StandardCharsets.UTF_8))
                            : "Not A Valid Token");
                    return;
                }
            }
            Object out;
            synchronized (db) {
                out = route.handle(r);
            }
            reply(ex, out);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, new Bin(500, "text/plain; charset=utf-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void reply(HttpExchange ex, Object out) throws IOException {
        Bin b;
        if (out instanceof Bin) b = (Bin) out;
        else if (out instanceof String) b = new Bin(200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
        else b = new Bin(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", b.type);
        ex.sendResponseHeaders(b.status, b.body.length == 0 ? -1 : b.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b.body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
