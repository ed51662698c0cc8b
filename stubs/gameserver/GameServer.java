// Stand-in for the game's server (JDK HttpServer on 127.0.0.1): config, device check, track, logout,
// image upload and download. Run alone with: java stubs/gameserver/GameServer.java [port]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public void stop() {
        server.stop(0);
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/") : "";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String param = query.substring(query.indexOf('=') + 1);
        String answer = "{}";
        byte[] image = null;
        int status = 200;
        switch (exchange.getRequestURI().getPath()) {
            case "/config":
                answer = "{\"login_methods\":[\"guest\",\"facebook\",\"google\"]}";
                break;
            case "/device":
                String user = users.computeIfAbsent(field(body, "device_id"), device -> "guest" + users.size());
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                answer = "{\"user_id\":\"" + user + "\",\"access_token\":\"" + token + "\",\"account_type\":1}";
                break;
            case "/track":
                events.add(body);
                break;
            case "/logout":
                if (tokens.remove(field(body, "access_token")) == null) {
                    status = 401;
                    answer = "unknown access token";
                }
                break;
            case "/upload":
                String owner = field(body, "user_id");
                if (users.containsValue(owner)) {
                    images.put(owner, Base64.getDecoder().decode(field(body, "image")));
                    answer = "{\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/image?user_id=" + owner + "\"}";
                } else {
                    status = 403;
                    answer = "unknown user";
                }
                break;
            case "/avatar":
                param = String.valueOf(tokens.get(param));
            case "/image":
                image = images.get(param);
                status = image == null ? 404 : 200;
                break;
            default:
                status = 404;
        }
        byte[] out = image != null ? image : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
