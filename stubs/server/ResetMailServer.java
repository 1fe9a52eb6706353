// Stand-in for the password-reset server of com.valvatec.lock (".../Mobile.sv.php", not reachable): serves
// on 127.0.0.1 the two requests ForgetPasswordActivity makes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * GET ?a=findback&uid=U&email=E makes a 6-digit code for uid U, writes the mail it would send to E into the
 * mail file (appended) and answers "1". GET ?a=verify&uid=U&code=C answers "1" and uses the code up when C is
 * the code of U and was made less than 59 minutes ago, otherwise "0". Anything else answers "0".
 * <p>
 * Run: java -cp target/classes server.ResetMailServer [port (8765)] [mail file (target/reset-mail.txt)], then
 * start the app with -Dlock.reset_url=http://127.0.0.1:PORT/Mobile.sv.php
 */
public class ResetMailServer implements HttpHandler {

    static final long VALID_MILLIS = 59 * 60 * 1000L;

    private final HttpServer server;
    private final File mailFile;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> times = new HashMap<String, Long>();
    private final SecureRandom random = new SecureRandom();

    public ResetMailServer(int port, File mailFile) throws IOException {
        this.mailFile = mailFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File mail = new File(args.length > 1 ? args[1] : "target/reset-mail.txt");
        ResetMailServer server = new ResetMailServer(port, mail).start();
        System.out.println("reset server: " + server.getUrl() + " (mail to " + mail + ")");
    }

    public ResetMailServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Mobile.sv.php";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String answer = "0";
        String uid = query.get("uid");
        if (uid != null && "findback".equals(query.get("a")) && query.get("email") != null) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            synchronized (this) {
                codes.put(uid, code);
                times.put(uid, System.currentTimeMillis());
                mail(query.get("email"), code);
            }
            answer = "1";
        } else if (uid != null && "verify".equals(query.get("a"))) {
            synchronized (this) {
                Long time = times.get(uid);
                if (time != null && System.currentTimeMillis() - time < VALID_MILLIS
                        && codes.get(uid).equals(query.get("code"))) {
                    codes.remove(uid);
                    times.remove(uid);
                    answer = "1";
                }
            }
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void mail(String to, String code) throws IOException {
        File dir = mailFile.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        Writer writer = new FileWriter(mailFile, true);
        try {
            writer.write("To: " + to + "\nSubject: Your password reset code\n\nYour code: " + code + "\n\n");
        } finally {
            writer.close();
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
