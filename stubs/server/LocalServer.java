// Stand-in for the app's server (server.example / app.example, not reachable from here): serves on 127.0.0.1 what the app asks of it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's server on 127.0.0.1, one address for all its calls. "?a=get" answers the config JSON (the version
 * the update check compares, the daily page's URL ...) read from an editable file on each request, with
 * "{server}" in it replaced by this server's address; "/daily.html" is the daily page; "/img/NAME" the image file NAME beside the config file; the password reset's
 * requests ("findback", "verify") go to ResetMailServer's handler. The app is pointed at it with the system
 * property lock.reset_url=http://127.0.0.1:PORT/locker/Mobile.sv.php.
 * Run: java -cp target/classes server.LocalServer [port (8080)] [config file (stubs/server/config.json)]
 * [mail file (target/reset-mail.txt)]
 */
public class LocalServer {

    private final HttpServer http;
    private final File config;
    private final ResetMailServer reset;

    public LocalServer(int port, File config, File mailFile) throws IOException {
        this.config = config;
        reset = new ResetMailServer(0, mailFile);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                if (query != null && ("&" + query).contains("&a=get")) {
                    String json = new String(Files.readAllBytes(LocalServer.this.config.toPath()), StandardCharsets.UTF_8);
                    answer(exchange, "application/json", json.replace("{server}", getAddress()));
                } else {
                    reset.handle(exchange);
                }
            }
        });
        http.createContext("/daily.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "text/html", "<html><body><h1>Daily</h1><p>Today's page.</p></body></html>");
            }
        });
        http.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File image = new File(LocalServer.this.config.getAbsoluteFile().getParentFile(),
                        new File(exchange.getRequestURI().getPath()).getName());
                byte[] bytes = image.isFile() ? Files.readAllBytes(image.toPath()) : null;
                exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                if (bytes != null) exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        http.start();
    }

    /** Scheme, host and port. */
    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value of lock.reset_url. */
    public String getUrl() {
        return getAddress() + "/locker/Mobile.sv.php";
    }

    public void stop() {
        http.stop(0);
        reset.stop();
    }

    static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File config = new File(args.length > 1 ? args[1] : "stubs/server/config.json");
        File mail = new File(args.length > 2 ? args[2] : "target/reset-mail.txt");
        LocalServer server = new LocalServer(port, config, mail);
        System.out.println("serving " + config + " (reset mail to " + mail + ") at " + server.getUrl());
    }
}
