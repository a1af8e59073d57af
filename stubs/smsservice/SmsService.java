// Stand-in for the app's web service (service_app.php), used by the tests and the start; not the real
// service. A plain JVM program: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, answering
// POST /service_app.php (a JSON object with a "method" key) from Store, and GET /iphone_terms.php.
// Usage: java -cp <classes>:<android-all jar> smsservice.SmsService <seed.json> <keystore.p12> <password>
package smsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsService {

    static final String ALIAS = "server";

    private final Store store;
    private final String terms;

    private SmsService(Store store, String terms) {
        this.store = store;
        this.terms = terms;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: smsservice.SmsService <seed.json> <keystore.p12> <password>");
            System.exit(2);
        }
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        SmsService service = new SmsService(new Store(seed),
                seed.optString("terms_html", "<html><body><h3>Terms of use</h3></body></html>"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1], args[2].toCharArray())));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", service::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        log("listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        if (!ks.isKeyEntry(ALIAS)) {
            throw new IllegalStateException("no key entry '" + ALIAS + "' in " + keystore);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String verb = ex.getRequestMethod();
            if (path.startsWith("/iphone_terms.php")) {
                send(ex, 200, "text/html; charset=utf-8", terms);
            } else if (path.startsWith("/service_app.php") && verb.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", answer(body).toString());
            } else if (path.startsWith("/service_app.php")) {
                send(ex, 200, "application/json; charset=utf-8", "{\"err-code\":\"1\",\"message\":\"Use POST\"}");
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Throwable e) {
            log("error serving " + ex.getRequestURI() + ": " + e);
        } finally {
            ex.close();
        }
    }

    /** The answer to one request body; any failure becomes err-code 1 rather than a dropped connection. */
    private JSONObject answer(String body) {
        String method = "?";
        try {
            JSONObject req = parse(body);
            method = Store.str(req, "method");
            JSONObject answer = store.handle(req);
            Object note = answer.opt("message") instanceof String ? answer.opt("message") : answer.opt("data");
            log(method + " -> err-code " + answer.optString("err-code") + (note instanceof String ? " " + note : ""));
            return answer;
        } catch (Exception e) {
            log(method + " failed: " + e);
            try {
                return Store.answer("1", "Request failed: " + e.getMessage());
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
        }
    }

    /** A JSON object, or (leniently) a form-encoded body turned into one. */
    private static JSONObject parse(String body) throws JSONException {
        String text = body.trim();
        if (text.startsWith("{")) {
            return new JSONObject(text);
        }
        JSONObject req = new JSONObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static synchronized void log(String line) {
        System.out.println("[smsservice " + LocalTime.now().withNano(0) + "] " + line);
        System.out.flush();
    }
}
