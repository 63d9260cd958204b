// Stand-in for the app's web API (photoshare.example/appmox/API/ProcedureCallFromAPI.php), which
// can't be had here: a small HTTP server on 127.0.0.1 at a free port. start() also maps the host
// photoshare.example to it in this JVM, so the app's own URLs reach it and never the real host.
// It answers unpaid ("0"); only the tests mark a device as upgraded, through upgradedDevices.
package com.dornelin.gingerimage.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WebApiServer {
    private static final String HOST = "photoshare.example";
    private static final String PORT_PROPERTY = "gingerimage.api.port";
    /** The links that fetchUrls answers with. */
    private static final Map<String, String> LINKS = Map.of(
            "AbousUsLink", "https://photoshare.example/about",
            "PrivacyPolicyLink", "https://photoshare.example/privacy",
            "FeedbackLink", "https://photoshare.example/feedback",
            "T_CLink", "https://photoshare.example/terms");
    public static final Set<String> upgradedDevices = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> referralCodes = new HashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/appmox/API/ProcedureCallFromAPI.php", WebApiServer::handle);
            server.start();
        }
        // The factory can be set once per JVM; it reads the port of the latest server at each call.
        if (System.getProperty(PORT_PROPERTY) == null) {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!HOST.equals(url.getHost())) {
                        throw new IOException("only " + HOST + " is served here");
                    }
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                            Integer.getInteger(PORT_PROPERTY), url.getFile()).openConnection();
                }
            });
        }
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        Map<String, String> answer = new HashMap<>();
        if ("21".equals(params.get("appId")) && params.containsKey("enquire")) {
            String device = params.get("deviceId");
            if (!referralCodes.containsKey(device)) {
                referralCodes.put(device, String.format("GI%05d", referralCodes.size() + 1));
            }
            answer.put("ReferralCode", referralCodes.get(device));
            answer.put("Upgraded", upgradedDevices.contains(device) ? "1" : "0");
        } else if ("21".equals(params.get("appid")) && params.containsKey("fetchUrls")) {
            answer.putAll(LINKS);
        }
        byte[] body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.isEmpty() ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
