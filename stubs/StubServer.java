// Stand-in for the three servers the app talks to and that can't be had here: the word-pack
// server, the AI chat-completions server and the app-update server. A plain local replacement,
// not the real services (the chat reply is computed from the request; no language model).
// Run: java stubs/StubServer.java PORT   (serves on 127.0.0.1:PORT, data from the stubs/ folder)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Path DIR = Path.of(System.getProperty("stubs.dir", "stubs"));
    // Only these pack paths exist, so the app's earlier addresses answer 404 and it falls back.
    static final Map<String, String> PACKS = Map.of(
            "/words/cet4.json", "packs/cet4.json",
            "/api/words/cet6.txt", "packs/cet6.txt");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (PACKS.containsKey(path)) {
                String type = path.endsWith(".json") ? "application/json" : "text/plain";
                send(ex, 200, type + "; charset=utf-8", Files.readAllBytes(DIR.resolve(PACKS.get(path))));
            } else if (path.equals("/v1/chat/completions") && ex.getRequestMethod().equals("POST")) {
                chat(ex);
            } else if (path.equals("/update/latest.json")) {
                byte[] apk = Files.readAllBytes(DIR.resolve("update/app.apk"));
                String host = ex.getRequestHeaders().getFirst("Host");
                String json = "{\"versionCode\":2,\"versionName\":\"1.1\",\"apkUrl\":\"http://" + host
                        + "/update/app.apk\",\"apkSha256\":\"" + sha256(apk) + "\",\"changelog\":\"修复问题\"}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(DIR.resolve("update/app.apk")));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // Answers 401 without a bearer key; the reply names how many messages came and echoes the last
    // user message, so a client can see that its history was sent.
    static void chat(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            send(ex, 401, "application/json", "{\"error\":{\"message\":\"invalid api key\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"role\"\\s*:\\s*\"(\\w+)\"\\s*,\\s*\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        List<String> users = new ArrayList<>();
        int count = 0;
        while (m.find()) {
            count++;
            if (m.group(1).equals("user")) users.add(m.group(2));
        }
        String last = users.isEmpty() ? "" : users.get(users.size() - 1);
        String reply = "[stub] " + count + " messages, " + users.size() + " from you; last: " + last;
        String json = "{\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":\""
                + reply + "\"}}]}";
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static String sha256(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
