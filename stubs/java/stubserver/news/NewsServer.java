/*
 * Answers the app's HTTP calls from one NewsStore on a JDK HttpServer bound to 127.0.0.1. handle
 * reads the query parameters and, for a POST, the form fields, which replace query fields of the
 * same name. Images, seed videos, the SMS form and the image-store paths are served by their path
 * prefix, and every other path goes to route, whose result is written as JSON. A Failure becomes
 * its own status with its message as plain text, and any other runtime error becomes a 500. No
 * outside news, SMS or image service is contacted, and all state lives in the store's memory, so
 * it is lost when the process ends.
 */
package stubserver.news;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the news app's server, which can't be had here: a JDK HttpServer on 127.0.0.1 answering the app's
 * calls (NewsRequest, PushBindRequest) in the JSON shapes the app parses, from the data in NewsStore (seeded from
 * stubs/seed/news/news.json). Replies that fail carry the error text with a 4xx status. It also stands in for the
 * SMS gateway (form post to sms/submit, XML reply) and the image store (PUT upload/..., GET cdn/...), and serves the
 * seed's videos (GET video/NAME, from stubs/seed/news/video/).
 * Run from the command line: {@code java stubserver.news.NewsServer [port]}.
 */
public class NewsServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    public final NewsStore store;

    private NewsServer(HttpServer server, NewsStore store) {
        this.server = server;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one) with the seed data. */
    public static NewsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final NewsServer server = new NewsServer(http, NewsStore.seeded());
        http.createContext("/", exchange -> server.handle(exchange));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    /** Base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) params.putAll(params(body(exchange)));
            if (path.startsWith("img/") && path.endsWith(".png")) {
                byte[] png = store.image(path.substring(4, path.length() - 4));
                if (png == null) throw new Failure(404, "no such image");
                send(exchange, 200, "image/png", png);
                return;
            }
            if (path.startsWith("video/")) {
                byte[] video = store.videoFile(path.substring(6));
                if (video == null) throw new Failure(404, "no such video");
                send(exchange, 200, "video/mp4", video);
                return;
            }
            if (path.equals("sms/submit")) {
                send(exchange, 200, "text/xml; charset=utf-8", store.sendSms(params).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Uploads are kept only in the store's memory under their path. cdn/ hands them back
            // as image/jpeg whatever bytes were put.
            if (path.startsWith("upload/") && "PUT".equals(exchange.getRequestMethod())) {
                store.uploads.put(path.substring(7), bytes(exchange.getRequestBody()));
                send(exchange, 200, "application/json; charset=utf-8", "{\"ok\":true}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("cdn/")) {
                byte[] file = store.uploads.get(path.substring(4));
                if (file == null) throw new Failure(404, "no such file");
                send(exchange, 200, "image/jpeg", file);
                return;
            }
            Object reply = route(path, params);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Failure f) {
            send(exchange, f.status, "text/plain; charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p) {
        String base = url();
        switch (path) {
            case "config":
                return store.config();
            case "ads":
                return store.ads(base, p.get("pos"), p.get("channel"));
            case "images":
                return store.defaultImages(base, p.get("type"));
            case "news":
                return store.news(base, p.get("pos"), p.get("channel"), page(p));
            case "headlines":
                return store.bucket(base, "headline", page(p));
            case "latest":
                return store.bucket(base, "latest", page(p));
            case "tagnews":
                return store.tagNews(base, p.get("tag"), page(p));
            case "device/register":
                return store.registerDevice(p);
            case "report/startup":
                return store.report("startup", p);
            case "report/browse":
                return store.report("browse", p);
            case "report/ad":
                return store.reportAd(p.get("id"), "1".equals(p.get("show")), "1".equals(p.get("click")));
            case "user/login":
                if (!"0".equals(p.getOrDefault("type", "0"))) return store.loginToken(p.get("type"), p.get("token"));
                return store.login(p.get("phone"), p.get("password"));
            case "user/submit":
                return store.submit(p);
            case "user/register":
                return store.register(p);
            case "user/reset":
                return store.resetPassword(p.get("phone"), p.get("password"));
            case "user/update":
                return store.updateUser(p);
            case "user/password":
                return store.updatePassword(p.get("guid"), p.get("old"), p.get("password"));
            case "push/bind":
                return store.pushBind(p);
            case "push/report":
                return store.pushReport(p);
            case "push/read":
                return store.pushRead(p);
            case "read/upload":
            case "feedback/upload":
            case "user/reports":
            case "user/images":
                return store.upload(path, p);
            case "search/words":
                return store.searchWords();
            case "collect/list":
                return store.collectList(p.get("guid"), page(p));
            case "news/detail":
                return store.detail(base, p.get("id"));
            case "news/extras":
                return store.extras(p.get("id"), p.get("guid"));
            case "comments":
                return store.comments(p.get("id"), page(p));
            case "comment/send":
                return store.sendComment(p);
            case "collect/add":
                return store.addCollect(p.get("guid"), p.get("news"));
            case "collect/delete":
                return store.deleteCollects(p.get("guid"), p.get("ids"));
            case "video":
                return store.video(base, p.get("id"));
            default:
                throw new Failure(404, "no such call: " + path);
        }
    }

    private static int page(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(p.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A call the server refuses, with its status and message. */
    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("news server at " + server.url());
    }
}
