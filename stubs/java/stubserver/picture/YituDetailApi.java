package stubserver.picture;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement picture backend: the calls of the detail pagers on the picture server's seed images, with
 * the links of stubs/seed/yitu/detail.json. What a user does is kept in memory per user (the session id, else the
 * client id): likes, collections (type 1 image, 2 tag, 3 CP, 5 group) and share counts; every image the server hands
 * out carries its counts and the asking user's like and collect state. Calls: GET api/image/like?act=add|del&image_id,
 * api/image/share?image_id, api/collection/add?type&cid, api/collection/del?data=[{"type","cid"}],
 * api/collection/list?type (2 tags, 3 CPs), api/group/images?group_id, api/tag/images?tag_id&page&size, page/IMAGE_ID
 * (the web page an image links to), share/IMAGE_ID (the page of a shared image).
 */
class YituDetailApi {
    /** Images in a group: the seed images that follow the group's cover. */
    private static final int GROUP_SIZE = 4;
    private final YituApi api;
    private final PictureServer server;
    private final JsonObject links;
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    /** Per client that is not signed in, what is collected or followed, as "type:cid". */
    private final Map<String, Set<String>> collections = new HashMap<>();
    /** The lists part, which keeps what signed-in users collect (the collection screens show it). */
    private YituListsApi lists;

    private YituDetailApi(YituApi api, PictureServer server) throws IOException {
        this.api = api;
        this.server = server;
        links = new Gson().fromJson(new String(Files.readAllBytes(YituSeed.dir("yitu").resolve("detail.json")),
                StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("links");
    }

    static YituDetailApi register(HttpServer http, PictureServer server, YituApi api, YituListsApi lists) {
        final YituDetailApi detail;
        try {
            detail = new YituDetailApi(api, server);
            detail.lists = lists;
        } catch (IOException e) {
            throw new IllegalStateException("picture server seed not readable", e);
        }
        http.createContext("/api/image/like", exchange -> detail.answer(exchange, detail.like(YituApi.query(exchange))));
        http.createContext("/api/image/share", exchange -> detail.answer(exchange, detail.share(YituApi.query(exchange))));
        http.createContext("/api/collection/add", exchange -> detail.answer(exchange, detail.collect(YituApi.query(exchange), true)));
        // the collection screens' calls (a page of a list, a list to delete) are the lists part's, on the same store
        http.createContext("/api/collection/del", exchange -> {
            if (YituApi.query(exchange).containsKey("list")) lists.collection(exchange);
            else detail.answer(exchange, detail.collect(YituApi.query(exchange), false));
        });
        http.createContext("/api/collection/list", exchange -> {
            if (YituApi.query(exchange).containsKey("page")) lists.collection(exchange);
            else detail.answer(exchange, detail.collectionList(YituApi.query(exchange)));
        });
        http.createContext("/api/group/images", exchange -> detail.answer(exchange, detail.groupImages(YituApi.query(exchange))));
        http.createContext("/api/tag/images", exchange -> detail.answer(exchange, detail.tagImages(YituApi.query(exchange))));
        http.createContext("/page/", detail::page);
        http.createContext("/share/", detail::page);
        return detail;
    }

    private static String owner(Map<String, String> q) {
        String session = q.get("session_id");
        return session != null && !session.isEmpty() ? session : "client:" + q.getOrDefault("client_id", "");
    }

    private JsonObject image(String imageId) {
        for (JsonElement e : api.seed.getAsJsonArray("images")) {
            if (e.getAsJsonObject().get("image_id").getAsString().equals(imageId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A client bean with the asking user's state and the current counts; no tag_info when the image has no tags. */
    synchronized JsonObject mark(JsonObject bean, Map<String, String> q) {
        String owner = owner(q);
        String imageId = bean.get("image_id").getAsString();
        Set<String> mine = mine(q);
        Set<String> liked = likes.getOrDefault(imageId, new HashSet<String>());
        String collectKey = bean.get("type").getAsInt() == 2 ? "5:" + bean.get("id").getAsString() : "1:" + imageId;
        bean.addProperty("like_num", image(imageId).get("like_num").getAsInt() + liked.size());
        bean.addProperty("is_like", liked.contains(owner) ? 1 : 0);
        bean.addProperty("collect_num", collectors(collectKey));
        bean.addProperty("is_collect", mine.contains(collectKey) ? 1 : 0);
        bean.addProperty("share_num", shares.getOrDefault(imageId, 0));
        if (links.has(imageId)) {
            bean.addProperty("url_click", server.url() + "page/" + imageId);
            bean.addProperty("url_title", links.get(imageId).getAsString());
        }
        if (bean.getAsJsonArray("tag_info").size() == 0) {
            bean.remove("tag_info");
        }
        return bean;
    }

    /** What the asker has collected, as "type:cid": a signed-in user's from the lists part, else this client's. */
    private Set<String> mine(Map<String, String> q) {
        String user = lists.user(q.get("session_id"));
        if (user == null) {
            return collections.computeIfAbsent(owner(q), k -> new LinkedHashSet<>());
        }
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, List<String>> type : lists.collections.getOrDefault(user, new HashMap<String, List<String>>()).entrySet()) {
            for (String cid : type.getValue()) {
                keys.add(type.getKey() + ":" + cid);
            }
        }
        return keys;
    }

    private int collectors(String key) {
        String[] tc = key.split(":", 2);
        int n = 0;
        for (Set<String> set : collections.values()) {
            n += set.contains(key) ? 1 : 0;
        }
        for (Map<String, List<String>> user : lists.collections.values()) {
            n += user.getOrDefault(tc[0], new ArrayList<String>()).contains(tc[1]) ? 1 : 0;
        }
        return n;
    }

    private synchronized Reply like(Map<String, String> q) {
        String imageId = q.getOrDefault("image_id", "");
        if (image(imageId) == null) {
            return Reply.error("no such image");
        }
        Set<String> liked = likes.computeIfAbsent(imageId, k -> new HashSet<>());
        if ("add".equals(q.get("act"))) {
            liked.add(owner(q));
        } else if ("del".equals(q.get("act"))) {
            liked.remove(owner(q));
        } else {
            return Reply.error("bad act");
        }
        JsonObject data = new JsonObject();
        data.addProperty("like_num", image(imageId).get("like_num").getAsInt() + liked.size());
        data.addProperty("is_like", liked.contains(owner(q)) ? 1 : 0);
        return Reply.ok(data);
    }

    private synchronized Reply share(Map<String, String> q) {
        String imageId = q.getOrDefault("image_id", "");
        if (image(imageId) == null) {
            return Reply.error("no such image");
        }
        shares.merge(imageId, 1, Integer::sum);
        JsonObject data = new JsonObject();
        data.addProperty("share_num", shares.get(imageId));
        return Reply.ok(data);
    }

    /** Adds one item (type, cid) or removes the items of data; answers the collect state of the (first) item. */
    private synchronized Reply collect(Map<String, String> q, boolean add) {
        List<String> keys = new ArrayList<>();
        if (add) {
            keys.add(q.getOrDefault("type", "") + ":" + q.getOrDefault("cid", ""));
        } else {
            try {
                for (JsonElement e : JsonParser.parseString(q.getOrDefault("data", "")).getAsJsonArray()) {
                    keys.add(e.getAsJsonObject().get("type").getAsString() + ":" + e.getAsJsonObject().get("cid").getAsString());
                }
            } catch (RuntimeException e) {
                return Reply.error("bad data");
            }
        }
        for (String key : keys) {
            if (!exists(key)) {
                return Reply.error("no such item");
            }
        }
        String user = lists.user(q.get("session_id"));
        for (String key : keys) {
            String[] tc = key.split(":", 2);
            List<String> kept = lists.collected(user, tc[0]);
            kept.remove(tc[1]);
            if (add) {
                kept.add(tc[1]);
            }
        }
        Set<String> mine = user != null ? mine(q) : collections.computeIfAbsent(owner(q), k -> new LinkedHashSet<>());
        if (user == null && add) {
            mine.addAll(keys);
        } else if (user == null) {
            mine.removeAll(keys);
        }
        JsonObject data = new JsonObject();
        if (!keys.isEmpty()) {
            data.addProperty("collect_num", collectors(keys.get(0)));
            data.addProperty("is_collect", mine.contains(keys.get(0)) ? 1 : 0);
        }
        return Reply.ok(data);
    }

    private boolean exists(String key) {
        String[] tc = key.split(":", 2);
        switch (tc[0]) {
            case "1":
                return image(tc[1]) != null;
            case "2":
                return find("tags", "tag_id", tc[1]) != null;
            case "3":
                return cp(tc[1]) != null;
            case "5":
                return find("images", "id", tc[1]) != null;
            default:
                return false;
        }
    }

    /** A CP of the feed's seed, or of the lists part's directory. */
    private JsonObject cp(String cpId) {
        JsonObject cp = find("cps", "cpId", cpId);
        return cp != null ? cp : lists.find("3", cpId);
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : api.seed.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's followed tags (type 2) or CPs (type 3), in the order followed. */
    private synchronized Reply collectionList(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if (!"2".equals(type) && !"3".equals(type)) {
            return Reply.error("bad type");
        }
        JsonArray list = new JsonArray();
        for (String key : mine(q)) {
            if (key.startsWith(type + ":")) {
                list.add("2".equals(type) ? find("tags", "tag_id", key.substring(2)) : cp(key.substring(2)));
            }
        }
        return Reply.ok(list);
    }

    /** The images of a group: the GROUP_SIZE seed images after its cover, as the group's previews show them. */
    private Reply groupImages(Map<String, String> q) {
        JsonObject group = find("images", "id", q.getOrDefault("group_id", ""));
        if (group == null || group.get("type").getAsInt() != 2) {
            return Reply.error("no such group");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : api.seed.getAsJsonArray("images")) {
            all.add(e.getAsJsonObject());
        }
        List<JsonObject> members = new ArrayList<>();
        for (int i = 1; i <= GROUP_SIZE; i++) {
            members.add(all.get((all.indexOf(group) + i) % all.size()));
        }
        return list(members, 1, GROUP_SIZE, q);
    }

    /** A page of the images that carry a tag, each with that tag first among its tags. */
    private Reply tagImages(Map<String, String> q) {
        String tagId = q.getOrDefault("tag_id", "");
        List<JsonObject> tagged = new ArrayList<>();
        for (JsonElement e : api.seed.getAsJsonArray("images")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tags")) {
                if (t.getAsString().equals(tagId)) {
                    tagged.add(e.getAsJsonObject());
                }
            }
        }
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
        Reply reply = list(tagged, page, size, q);
        for (JsonElement bean : reply.data.getAsJsonObject().getAsJsonArray("list")) {
            JsonArray tags = new JsonArray();
            for (JsonElement tag : bean.getAsJsonObject().getAsJsonArray("tag_info")) {
                if (tag.getAsJsonObject().get("tag_id").getAsString().equals(tagId)) {
                    tags.add(tag);
                }
            }
            for (JsonElement tag : bean.getAsJsonObject().getAsJsonArray("tag_info")) {
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            bean.getAsJsonObject().add("tag_info", tags);
        }
        return reply;
    }

    private Reply list(List<JsonObject> images, int page, int size, Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(images.size(), page * size); i++) {
            list.add(mark(api.toBean(images.get(i), images), q));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The web page an image links to (page/ID), or the page of a shared image (share/ID). */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean shared = path.startsWith("/share/");
        String imageId = path.substring(shared ? "/share/".length() : "/page/".length());
        if (shared ? image(imageId) == null : !links.has(imageId)) {
            YituApi.send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = (shared ? image(imageId).get("title") : links.get(imageId)).getAsString().replace("&", "&amp;").replace("<", "&lt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><img src=\"" + server.url() + "img/" + image(imageId).get("file").getAsString() + ".png\"></body></html>";
        YituApi.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange exchange, Reply reply) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", reply.code);
        body.addProperty("message", reply.message);
        body.add("data", reply.data);
        YituApi.send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final class Reply {
        final int code;
        final String message;
        final JsonElement data;

        private Reply(int code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        static Reply ok(JsonElement data) {
            return new Reply(0, "ok", data);
        }

        static Reply error(String message) {
            return new Reply(1, message, null);
        }
    }
}
