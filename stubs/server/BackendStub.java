/*
 * Stand-in for the SDK's backend, which can't be had here: java stubs/server/BackendStub.java PORT (tests:
 * BackendStub.start(0)). It logs each request. Session ids come from the UC stand-in; /command.hl?uid=&message=
 * queues a command 6 for that uid's next heartbeat.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStub implements HttpHandler {
    private static final String SIGN_KEY = "backend-stand-in-key";
    /** the fields a UC pay is signed over, sorted */
    private static final String[] PAY_FIELDS = {"accountId", "amount", "callbackInfo", "cpOrderId", "notifyUrl"};

    /** each request's path and query, in order */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, Long> uids = new HashMap<String, Long>();
    private final Map<String, String> callbackInfos = new HashMap<String, String>();
    private final Set<String> paidOrders = new HashSet<String>();
    private final Map<String, String> commands = new HashMap<String, String>();
    private final Map<String, Long> roleTimes = new HashMap<String, Long>();
    private HttpServer server;

    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(Integer.parseInt(args[0]));
        System.out.println("backend stand-in on http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String answer = answer(path.substring(path.lastIndexOf('/') + 1), query);
        requests.add(path + " " + query);
        System.out.println(path + " " + query + " -> " + answer);
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String name, Map<String, String> query) {
        switch (name) {
            case "validateSid.hl":
                String[] sid = query.getOrDefault("sid", "").split("\\.");
                if (sid.length != 3 || !"ucsid".equals(sid[0]) || sid[1].isEmpty()) {
                    return "{\"error\":\"invalid sid\"}";
                }
                return "{\"uid\":" + uid(sid[1]) + ",\"channelUid\":\"" + json(sid[1]) + "\"}";
            case "saveCallbackInfo.hl":
                if (isEmpty(query.get("id")) || isEmpty(query.get("callbackInfo"))) {
                    return "error";
                }
                callbackInfos.put(query.get("id"), query.get("callbackInfo"));
                return "ok";
            case "getsign_uc.hl":
                return sign(query);
            case "notify.hl":
                String sign = sign(query);
                if (sign.isEmpty() || !sign.equals(query.get("sign"))) {
                    return "FAILURE";
                }
                paidOrders.add(query.get("cpOrderId"));
                return "SUCCESS";
            case "payResult.hl":
                for (Map.Entry<String, String> order : callbackInfos.entrySet()) {
                    if (order.getValue().equals(query.get("callbackInfo")) && paidOrders.contains(order.getKey())) {
                        return "paid";
                    }
                }
                return "unpaid";
            case "heart.hl":
                String message = commands.remove(query.getOrDefault("uid", ""));
                return "{\"value\":{\"commandType\":\"" + (message == null ? "0" : "6")
                        + "\",\"data\":{\"message\":\"" + json(message == null ? "" : message) + "\"}}}";
            case "command.hl":
                commands.put(query.getOrDefault("uid", ""), query.getOrDefault("message", ""));
                return "ok";
            case "track.hl":
            case "profile.hl":
                return "ok";
            case "getCreateRoleTime.hl":
                if (isEmpty(query.get("roleId"))) {
                    return "{\"error\":\"roleId is missing\"}";
                }
                String role = query.get("appId") + "/" + query.get("uid") + "/" + query.get("zoneId") + "/" + query.get("roleId");
                roleTimes.putIfAbsent(role, System.currentTimeMillis() / 1000);
                return "{\"createTime\":" + roleTimes.get(role) + "}";
            default:
                return null;
        }
    }

    /** A stable uid for each account, in the order they first sign in. */
    private long uid(String account) {
        if (!uids.containsKey(account)) {
            uids.put(account, 10001L + uids.size());
        }
        return uids.get(account);
    }

    /** MD5 of the sorted pay fields and the key; empty when a field is missing. */
    private static String sign(Map<String, String> query) {
        StringBuilder text = new StringBuilder();
        for (String field : PAY_FIELDS) {
            if (isEmpty(query.get(field))) {
                return "";
            }
            text.append(field).append('=').append(query.get(field)).append('&');
        }
        text.append("key=").append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String json(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
