package registerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the tutoring centre's register server, which can't be had here. It takes the form
 * that RegisterActivity posts to ServerUrls.registerUrl, keeps the registered students in memory
 * and answers in plain text as the app expects. Listens on loopback only.
 * Start: java stubs/server/registerserver/RegisterServer.java [port]
 */
public class RegisterServer {

    /** The path and default port of ServerUrls.registerUrl's default address. */
    public static final String PATH = "/register";
    public static final int DEFAULT_PORT = 8085;

    /** Every field that RegisterActivity sends; only user_referral may be empty. */
    static final String[] REQUIRED = {"user_firstname", "user_lastname", "user_username", "user_email",
            "user_password", "user_mobile", "user_whatsappnumber", "user_uclass", "user_uboard", "user_ubranch",
            "user_ustudentcode", "user_uparentmobile", "user_uaddress", "user_reg_from"};

    /** Fields that no two students may share, checked in this order, with the reply for each. */
    static final String[][] UNIQUE = {{"user_username", "UsernameExist"}, {"user_ustudentcode", "StudentCodeExist"},
            {"user_mobile", "MobileNumberExist"}, {"user_whatsappnumber", "WhatsappNumbeExist"},
            {"user_email", "EmailExist"}};

    private final HttpServer server;
    private final List<Map<String, String>> students = new ArrayList<>();

    public RegisterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> students() {
        return new ArrayList<>(students);
    }

    synchronized String register(Map<String, String> form) {
        for (String field : REQUIRED) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return "Missing field: " + field;
            }
        }
        for (String[] unique : UNIQUE) {
            for (Map<String, String> student : students) {
                if (student.get(unique[0]).equals(form.get(unique[0]))) {
                    return unique[1];
                }
            }
        }
        students.add(form);
        return "Success";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            reply = "POST only";
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            reply = register(form);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        RegisterServer server = new RegisterServer(port);
        System.out.println("Register server listening on http://localhost:" + server.port() + PATH);
    }
}
