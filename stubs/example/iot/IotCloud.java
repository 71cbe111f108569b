package example.iot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the IoT cloud behind https://iot.example/ (stubs/): an HTTPS server on this machine
 * (the run maps iot.example to 127.0.0.1 and trusts the key in javax.net.ssl.keyStore) that keeps
 * equipment status and timings in memory and answers rest/equipment/getEquStatusInfo, downAndUp and
 * rest/timing/listTiming, saveTiming, updateTiming, remove with {code, msg, rows, pageNo,
 * totalPages}: 501 for a token not in tokens, 502 for an equId not in equipment.
 */
public class IotCloud {

    private static final int PAGE_SIZE = 10;
    public final Set<String> tokens = new CopyOnWriteArraySet<>();
    public final Map<Integer, JSONObject> equipment = new ConcurrentHashMap<>();
    private final List<JSONObject> timings = new ArrayList<>();
    private final HttpsServer server;
    private int nextTimingId = 1;

    /** Starts listening on the port (443 for https://iot.example/). */
    public IotCloud(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/rest/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            JSONObject reply = new JSONObject();
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject status = equipment.get(request.optInt("equId"));
            if (!tokens.contains(exchange.getRequestHeaders().getFirst("token"))) {
                reply.put("code", 501).put("msg", "Login expired");
            } else if (request.has("equId") && status == null) {
                reply.put("code", 502).put("msg", "Equipment not found");
            } else {
                reply.put("code", 0).put("msg", "success");
                answer(exchange.getRequestURI().getPath(), request, status, reply);
            }
            body = reply.toString();
        } catch (Exception e) {
            body = "{\"code\":400,\"msg\":" + JSONObject.quote(e.toString()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void answer(String path, JSONObject request, JSONObject status, JSONObject reply) throws Exception {
        switch (path) {
            case "/rest/equipment/getEquStatusInfo":
                reply.put("rows", status);
                break;
            case "/rest/equipment/downAndUp":
                JSONObject control = new JSONObject(request.getString("text"));
                for (Iterator<String> keys = control.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    status.put(key, control.get(key));
                }
                break;
            case "/rest/timing/listTiming":
                JSONArray rows = new JSONArray();
                for (JSONObject timing : timings) {
                    if (timing.getInt("equId") == request.getInt("equId")) {
                        rows.put(timing);
                    }
                }
                int page = request.getInt("pageNumber");
                JSONArray pageRows = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.length(), page * PAGE_SIZE); i++) {
                    pageRows.put(rows.get(i));
                }
                reply.put("rows", pageRows).put("pageNo", page).put("totalPages", (rows.length() + PAGE_SIZE - 1) / PAGE_SIZE);
                break;
            case "/rest/timing/saveTiming":
                timings.add(timing(new JSONObject().put("parentId", nextTimingId++).put("status", 1), request));
                break;
            case "/rest/timing/updateTiming":
                timing(find(request.getInt("parentId")), request).put("status", request.getInt("status"));
                break;
            case "/rest/timing/remove":
                timings.remove(find(request.getInt("parentId")));
                break;
            default:
                throw new IllegalArgumentException("No such call: " + path);
        }
    }

    private JSONObject timing(JSONObject timing, JSONObject request) throws Exception {
        timing.put("equId", request.getInt("equId"));
        for (String key : new String[]{"remark", "week", "startTime", "endTime"}) {
            timing.put(key, request.getString(key));
        }
        return timing;
    }

    private JSONObject find(int parentId) throws Exception {
        for (JSONObject timing : timings) {
            if (timing.getInt("parentId") == parentId) {
                return timing;
            }
        }
        throw new IllegalArgumentException("No such timing: " + parentId);
    }
}
