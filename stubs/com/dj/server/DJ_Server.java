/*
 * Stand-in for the DJ server, the SDK's account and order server, which can't be had here.
 * Run by itself: java stubs/com/dj/server/DJ_Server.java [port] [notice-url]
 * POST /login (channelUserId, channelUserName, channelToken): one userId per channel user, kept, and a
 * fresh token. POST /order (userId, token, orderId, amount): a new order id for a user that a login
 * issued. Replies are JSON; a refusal has a code other than 0 and a msg. Each request and reply is printed.
 */
package com.dj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DJ_Server {
    /** The port of dj_url in src/main/assets/dj_config.properties. */
    public static final int PORT = 18080;

    private final String notice;
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    private DJ_Server(String notice) {
        this.notice = notice;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, args.length > 1 ? args[1] : "");
    }

    /** Serves on 127.0.0.1:port until stopped; every login reply carries the notice url. */
    public static HttpServer start(int port, String notice) throws IOException {
        DJ_Server server = new DJ_Server(notice);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/login", exchange -> server.reply(exchange, true));
        http.createContext("/order", exchange -> server.reply(exchange, false));
        http.start();
        System.out.println("DJ_Server on http://127.0.0.1:" + port + "/ notice=" + notice);
        return http;
    }

    private void reply(HttpExchange exchange, boolean login) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String json = login ? login(form) : order(form);
        System.out.println("DJ_Server " + exchange.getRequestURI() + " " + body + " -> " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String login(Map<String, String> form) {
        String channelUserId = form.getOrDefault("channelUserId", "");
        if (channelUserId.isEmpty() || form.getOrDefault("channelToken", "").isEmpty()) {
            return json("CREATE_USER", 1001, "msg", "channelUserId and channelToken are required");
        }
        String userId = userIds.computeIfAbsent(channelUserId, k -> "dj" + nextId.getAndIncrement());
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return json("CREATE_USER", 0, "msg", "ok", "userId", userId, "token", token, "notice", notice);
    }

    private String order(Map<String, String> form) {
        String userId = form.get("userId");
        if (userId == null || !userId.equals(tokens.get(form.getOrDefault("token", "")))) {
            return json("CREATE_ORDER", 1002, "msg", "unknown userId or token");
        }
        long amount;
        try {
            amount = Long.parseLong(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return json("CREATE_ORDER", 1003, "msg", "amount must be above 0");
        }
        return json("CREATE_ORDER", 0, "msg", "ok", "orderId", "DJ" + nextId.getAndIncrement());
    }

    /** {"transType":..,"code":..} and then the given key, string value pairs. */
    private static String json(String transType, int code, String... pairs) {
        StringBuilder json = new StringBuilder("{\"transType\":\"" + transType + "\",\"code\":" + code);
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(",\"").append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }
}
