// Stand-in for the app's server (server.example, not reachable from here): serves on 127.0.0.1 what the app asks of it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's server on 127.0.0.1. "/locker/Mobile.sv.php?a=get" answers the config JSON (the version the update
 * check compares, the daily page's URL ...) read from an editable file on each request, with "{server}" in it
 * replaced by this server's address; "/daily.html" is the daily page. The app is pointed at it with the system
 * property valvatec.server=http://127.0.0.1:PORT.
 * Run: java -cp target/classes server.LocalServer [port (8080)] [config file (stubs/server/config.json)]
 */
public class LocalServer {

    private final HttpServer http;
    private final File config;

    public LocalServer(int port, File config) throws IOException {
        this.config = config;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/locker/Mobile.sv.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                if (query != null && ("&" + query).contains("&a=get")) {
                    String json = new String(Files.readAllBytes(LocalServer.this.config.toPath()), StandardCharsets.UTF_8);
                    answer(exchange, 200, "application/json", json.replace("{server}", getUrl()));
                } else {
                    answer(exchange, 400, "text/plain", "unknown action");
                }
            }
        });
        http.createContext("/daily.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, "text/html", "<html><body><h1>Daily</h1><p>Today's page.</p></body></html>");
            }
        });
        http.start();
    }

    /** Scheme, host and port, the value of valvatec.server. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File config = new File(args.length > 1 ? args[1] : "stubs/server/config.json");
        LocalServer server = new LocalServer(port, config);
        System.out.println("serving " + config + " on " + server.getUrl());
    }
}
