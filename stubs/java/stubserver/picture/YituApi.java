package stubserver.picture;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement picture backend: the picture server's own calls (envelope {code, message, data}), on the
 * seed stubs/seed/yitu/seed.json, kept in memory, and the seed images under stubs/seed/yitu/img/, which it serves
 * itself. Calls: GET api/init (start-up configuration), GET api/image/list (a page of a feed), GET img/NAME.png.
 */
class YituApi {
    private final PictureServer server;
    final JsonObject seed;
    private YituDetailApi detail;
    private final Path imageDir;

    private YituApi(PictureServer server, Path seedDir) throws IOException {
        this.server = server;
        this.seed = new Gson().fromJson(new String(Files.readAllBytes(seedDir.resolve("seed.json")), StandardCharsets.UTF_8), JsonObject.class);
        this.imageDir = seedDir.resolve("img");
    }

    static void register(HttpServer http, PictureServer server) {
        final YituApi api;
        try {
            api = new YituApi(server, YituSeed.dir("yitu"));
        } catch (IOException e) {
            throw new IllegalStateException("picture server seed not readable", e);
        }
        http.createContext("/api/init", exchange -> api.reply(exchange, api.init()));
        http.createContext("/api/image/list", exchange -> api.reply(exchange, api.imageList(query(exchange))));
        http.createContext("/img/", api::image);
        YituAccountApi accounts = YituAccountApi.register(http, server);
        YituCommentApi.register(http, server, api.seed, api::imageInfo, accounts);
        api.detail = YituDetailApi.register(http, server, api, YituListsApi.register(http, api, accounts));
        YituOldApi.register(http, server);
    }

    /** A seed image in the client's MainImageBean shape, as the feed shows it. */
    private JsonObject imageInfo(JsonObject image) {
        List<JsonObject> feed = new ArrayList<>();
        for (int i = 0; i < seed.getAsJsonArray("images").size(); i++) {
            feed.add(seed.getAsJsonArray("images").get(i).getAsJsonObject());
        }
        return toBean(image, feed);
    }

    /** The newest app version and the switches. */
    private JsonObject init() {
        JsonObject config = seed.getAsJsonObject("config");
        JsonObject ver = new JsonObject();
        ver.add("ver_name", config.get("ver_name"));
        ver.add("ver_code", config.get("ver_code"));
        ver.add("desc", config.get("desc"));
        ver.addProperty("url", server.url() + "download/yitu.apk");
        JsonObject sw = new JsonObject();
        sw.add("review", config.get("review"));
        JsonObject data = new JsonObject();
        data.add("ver", ver);
        data.add("sw", sw);
        return data;
    }

    /**
     * One page of a feed: type 2 with id -1 is the recommend feed (every image), type 2 another id a channel, type 3
     * a CP; pages start at 1.
     */
    private JsonObject imageList(Map<String, String> q) {
        String type = q.getOrDefault("type", "2");
        String id = q.getOrDefault("id", "-1");
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
        List<JsonObject> matching = new ArrayList<>();
        for (int i = 0; i < seed.getAsJsonArray("images").size(); i++) {
            JsonObject image = seed.getAsJsonArray("images").get(i).getAsJsonObject();
            boolean in = "3".equals(type) ? id.equals(image.get("cp_id").getAsString())
                    : "-1".equals(id) || id.equals(image.get("channel").getAsString());
            if (in) {
                matching.add(image);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            list.add(detail.mark(toBean(matching.get(i), matching), q));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The URL of a seed image at the preview size. */
    String previewUrl(String file) {
        return server.url() + "img/" + file + ".png?size=small";
    }

    /** A seed image in the client's MainImageBean shape; a group (type 2) carries previews of its images (the seed images after it). */
    JsonObject toBean(JsonObject image, List<JsonObject> feed) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "image_id", "type", "title", "content", "cp_id", "cp_name", "like_num", "comment_num"}) {
            bean.add(key, image.get(key));
        }
        String file = image.get("file").getAsString();
        bean.addProperty("image_url", server.url() + "img/" + file + ".png");
        bean.addProperty("loading_url", previewUrl(file));
        bean.addProperty("share_url", server.url() + "share/" + image.get("image_id").getAsString());
        bean.addProperty("trace_id", "t" + image.get("id").getAsString());
        bean.addProperty("type_name", channelName(image.get("channel").getAsString()));
        JsonArray tags = new JsonArray();
        for (int i = 0; i < image.getAsJsonArray("tags").size(); i++) {
            String tagId = image.getAsJsonArray("tags").get(i).getAsString();
            for (int j = 0; j < seed.getAsJsonArray("tags").size(); j++) {
                if (seed.getAsJsonArray("tags").get(j).getAsJsonObject().get("tag_id").getAsString().equals(tagId)) {
                    tags.add(seed.getAsJsonArray("tags").get(j));
                }
            }
        }
        bean.add("tag_info", tags);
        if (image.get("type").getAsInt() == 2) {
            JsonArray previews = new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            for (int i = 0; i < seed.getAsJsonArray("images").size(); i++) {
                all.add(seed.getAsJsonArray("images").get(i).getAsJsonObject());
            }
            int at = all.indexOf(image);
            for (int i = 1; i <= 3; i++) {
                JsonObject other = all.get((at + i) % all.size());
                JsonObject preview = new JsonObject();
                preview.add("image_id", other.get("image_id"));
                preview.addProperty("loading_url", server.url() + "img/" + other.get("file").getAsString() + ".png?size=small");
                previews.add(preview);
            }
            bean.add("list", previews);
        }
        return bean;
    }

    private String channelName(String channelId) {
        for (int i = 0; i < seed.getAsJsonArray("channels").size(); i++) {
            JsonObject channel = seed.getAsJsonArray("channels").get(i).getAsJsonObject();
            if (channel.get("type_id").getAsString().equals(channelId)) {
                return channel.get("type_name").getAsString();
            }
        }
        return "";
    }

    /** A seed image file; 404 for any other name. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        Path file = imageDir.resolve(name).normalize();
        if (!name.matches("[a-z]+\\.png") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private void reply(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("message", "ok");
        body.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
