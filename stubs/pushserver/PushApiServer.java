// Stand-in for the push API server that HttpHandler posts to (that server can't be had here): it
// listens on localhost only, checks HTTP Basic auth and keeps the posted users in memory.
//   POST /<appId>/users  {"data":{"users":[{...}]}}  stores each user under its pushId
//   GET  /<appId>/users                                the users stored for that app id
// Start: mvn -q compile exec:java -Dexec.mainClass=pushserver.PushApiServer -Dexec.args="PORT USERNAME PASSWORD"
package pushserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushApiServer {

    private final HttpServer mServer;
    private final String mAuthorization;
    private final Map<String, Map<String, JsonObject>> mUsers = new ConcurrentHashMap<>();

    public PushApiServer(int port, String username, String password) throws IOException {
        mAuthorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        PushApiServer server = new PushApiServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Push API stand-in listening on http://localhost:" + server.getPort() + "/");
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The users stored for this app id, as the GET answers them. */
    public JsonArray getUsers(String appId) {
        JsonArray users = new JsonArray();
        Map<String, JsonObject> stored = mUsers.getOrDefault(appId, Map.of());
        synchronized (stored) {
            stored.values().forEach(users::add);
        }
        return users;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length != 3 || !path[2].equals("users")) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
        } else if (!mAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, "{\"error\":\"unauthorized\"}");
        } else if (exchange.getRequestMethod().equals("GET")) {
            answer(exchange, 200, getUsers(path[1]).toString());
        } else if (exchange.getRequestMethod().equals("POST")) {
            JsonArray users = readUsers(exchange);
            if (users == null) {
                answer(exchange, 400, "{\"error\":\"expected {\\\"data\\\":{\\\"users\\\":[{...}]}} with a pushId for each user\"}");
                return;
            }
            Map<String, JsonObject> stored = mUsers.computeIfAbsent(path[1], k -> new LinkedHashMap<>());
            synchronized (stored) {
                for (JsonElement user : users) {
                    stored.put(user.getAsJsonObject().get("pushId").getAsString(), user.getAsJsonObject());
                    System.out.println("Stored for app " + path[1] + ": " + user);
                }
            }
            answer(exchange, 200, "{\"stored\":" + users.size() + "}");
        } else {
            answer(exchange, 405, "{\"error\":\"method not allowed\"}");
        }
    }

    /** The posted users, or null when the body is not {"data":{"users":[{...}]}} with a pushId in each. */
    private static JsonArray readUsers(HttpExchange exchange) {
        try {
            JsonArray users = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("users");
            for (JsonElement user : users) {
                if (!user.getAsJsonObject().get("pushId").isJsonPrimitive()) {
                    return null;
                }
            }
            return users.size() > 0 ? users : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
