package stubserver.picture;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement picture backend: the lists of the browsing screens, on seed.json and the seed
 * stubs/seed/yitu/lists.json (the CP directory, also that of YituOldApi, and the signed-in users with their
 * collections), kept in memory.
 * Calls: GET api/channel/list, api/cp/list?typeId&si&sn (the CPs of a channel from index si), api/cp/recommend,
 * api/collection/list?session_id&type&page&size, api/collection/add?session_id&type&cid,
 * api/collection/del?session_id&list=[{type,cid}], api/search?keyword&page&size, api/search/hot,
 * api/search/suggest?keyword. Collection types: 1 image, 2 tag, 3 CP, 5 group (follows are the collected tags and
 * CPs). Calls with a session answer code 401 for a session that no user holds.
 */
class YituListsApi {
    private final YituApi images;
    private final JsonArray cps;
    /** session id → user id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The accounts part of the server, whose sessions are signed-in users here too. */
    private YituAccountApi accounts;

    /** The user id of a session (seeded or signed in), null for none. */
    String user(String session) {
        String[] account = sessions.containsKey(session) ? null : accounts.userOf(session);
        return account != null ? account[0] : sessions.get(session);
    }
    /** user id → type → collected ids, oldest first. */
    final Map<String, Map<String, List<String>>> collections = new HashMap<>();
    /** searched keyword → times, for the hot words. */
    private final Map<String, Integer> searches = new LinkedHashMap<>();

    private YituListsApi(YituApi images) throws IOException {
        this.images = images;
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(YituSeed.dir("yitu").resolve("lists.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        cps = seed.getAsJsonArray("cps");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            String id = user.get("userid").getAsString();
            sessions.put(user.get("session_id").getAsString(), id);
            Map<String, List<String>> byType = new HashMap<>();
            for (Map.Entry<String, JsonElement> type : user.getAsJsonObject("collections").entrySet()) {
                List<String> ids = new ArrayList<>();
                for (JsonElement cid : type.getValue().getAsJsonArray()) {
                    ids.add(cid.getAsString());
                }
                byType.put(type.getKey(), ids);
            }
            collections.put(id, byType);
        }
    }

    static YituListsApi register(HttpServer http, YituApi images, YituAccountApi accounts) {
        final YituListsApi api;
        try {
            api = new YituListsApi(images);
            api.accounts = accounts;
        } catch (IOException e) {
            throw new IllegalStateException("picture server seed lists.json not readable", e);
        }
        http.createContext("/api/channel/list", exchange -> api.reply(exchange, 0, "ok", list(images.seed.getAsJsonArray("channels"))));
        http.createContext("/api/cp/list", exchange -> api.reply(exchange, 0, "ok", api.cpList(YituApi.query(exchange))));
        http.createContext("/api/cp/recommend", exchange -> api.reply(exchange, 0, "ok", api.recommendedCps()));
        http.createContext("/api/collection/", api::collection);
        http.createContext("/api/search", exchange -> {
            Map<String, String> q = YituApi.query(exchange);
            String path = exchange.getRequestURI().getPath();
            api.reply(exchange, 0, "ok", path.endsWith("/hot") ? api.hotWords()
                    : path.endsWith("/suggest") ? api.suggestions(q.getOrDefault("keyword", "")) : api.search(q));
        });
        return api;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("list", items);
        return data;
    }

    /** The CPs of one channel, sn of them from index si, with the user's follow where a session comes. */
    private JsonObject cpList(Map<String, String> q) {
        String channel = q.getOrDefault("typeId", "");
        int from = Math.max(0, Integer.parseInt(q.getOrDefault("si", "0")));
        int count = Math.max(1, Integer.parseInt(q.getOrDefault("sn", "24")));
        List<String> followed = collected(user(q.get("session_id")), "3");
        JsonArray out = new JsonArray();
        int at = 0;
        for (JsonElement e : cps) {
            if (channel.equals(e.getAsJsonObject().get("channel").getAsString()) && at++ >= from && out.size() < count) {
                out.add(cpBean(e.getAsJsonObject(), followed));
            }
        }
        return list(out);
    }

    private JsonObject recommendedCps() {
        JsonArray out = new JsonArray();
        for (JsonElement e : cps) {
            if (e.getAsJsonObject().get("recommend").getAsBoolean()) {
                out.add(cpBean(e.getAsJsonObject(), new ArrayList<String>()));
            }
        }
        return list(out);
    }

    private JsonObject cpBean(JsonObject cp, List<String> followed) {
        JsonObject bean = new JsonObject();
        bean.add("cpId", cp.get("cpId"));
        bean.add("cpName", cp.get("cpName"));
        bean.add("cpDesc", cp.get("cpDesc"));
        if (cp.has("logo")) {
            bean.addProperty("cpLogoUrl", images.previewUrl(cp.get("logo").getAsString()));
        }
        bean.addProperty("isFollowed", followed.contains(cp.get("cpId").getAsString()) ? 1 : 0);
        return bean;
    }

    List<String> collected(String user, String type) {
        if (user == null) {
            return new ArrayList<>();
        }
        return collections.computeIfAbsent(user, k -> new HashMap<>()).computeIfAbsent(type, k -> new ArrayList<>());
    }


    /** api/collection/list, add and del: the signed-in user's collection of one type. */
    void collection(HttpExchange exchange) throws IOException {
        Map<String, String> q = YituApi.query(exchange);
        String user = user(q.get("session_id"));
        if (user == null) {
            reply(exchange, 401, "请先登录", null);
            return;
        }
        String call = exchange.getRequestURI().getPath().substring("/api/collection/".length());
        if ("list".equals(call)) {
            reply(exchange, 0, "ok", collectionList(user, q));
        } else if ("add".equals(call)) {
            String type = q.getOrDefault("type", "");
            String cid = q.getOrDefault("cid", "");
            if (find(type, cid) == null) {
                reply(exchange, 404, "no such item", null);
                return;
            }
            List<String> ids = collected(user, type);
            ids.remove(cid);
            ids.add(cid);
            reply(exchange, 0, "ok", null);
        } else if ("del".equals(call)) {
            for (JsonElement e : new Gson().fromJson(q.getOrDefault("list", "[]"), JsonArray.class)) {
                collected(user, e.getAsJsonObject().get("type").getAsString()).remove(e.getAsJsonObject().get("cid").getAsString());
            }
            reply(exchange, 0, "ok", null);
        } else {
            reply(exchange, 404, "no such call", null);
        }
    }

    /** One page of the user's collection of a type, the newest first; pages start at 1. */
    private JsonObject collectionList(String user, Map<String, String> q) {
        String type = q.getOrDefault("type", "1");
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
        List<String> ids = new ArrayList<>(collected(user, type));
        java.util.Collections.reverse(ids);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            JsonObject item = find(type, ids.get(i));
            if (item == null) {
                continue;
            } else if ("3".equals(type)) {
                List<String> all = collected(user, "3");
                out.add(cpBean(item, all));
            } else if ("1".equals(type) || "5".equals(type)) {
                JsonObject bean = images.toBean(item, allImages());
                bean.addProperty("is_collect", 1);
                out.add(bean);
            } else {
                out.add(item);
            }
        }
        return list(out);
    }

    /** The seed item that a collection entry names: an image (1 single, 5 group), a tag or a CP; null if none. */
    JsonObject find(String type, String cid) {
        boolean image = "1".equals(type) || "5".equals(type);
        if (!image && !"2".equals(type) && !"3".equals(type)) {
            return null;
        }
        JsonArray in = image ? images.seed.getAsJsonArray("images") : "2".equals(type) ? images.seed.getAsJsonArray("tags") : cps;
        String key = "5".equals(type) ? "id" : image ? "image_id" : "2".equals(type) ? "tag_id" : "cpId";
        for (JsonElement e : in) {
            JsonObject item = e.getAsJsonObject();
            boolean kind = !image || (item.get("type").getAsInt() == 2) == "5".equals(type);
            if (kind && item.get(key).getAsString().equals(cid)) {
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> allImages() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : images.seed.getAsJsonArray("images")) {
            all.add(e.getAsJsonObject());
        }
        return all;
    }

    /** The words an image is found by: its title, its channel's and CP's names and its tags' names. */
    private List<String> words(JsonObject image) {
        List<String> words = new ArrayList<>();
        words.add(image.get("title").getAsString());
        words.add(image.get("cp_name").getAsString());
        for (JsonElement c : images.seed.getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("type_id").getAsString().equals(image.get("channel").getAsString())) {
                words.add(c.getAsJsonObject().get("type_name").getAsString());
            }
        }
        for (JsonElement tagId : image.getAsJsonArray("tags")) {
            JsonObject tag = find("2", tagId.getAsString());
            if (tag != null) {
                words.add(tag.get("tag_name").getAsString());
            }
        }
        return words;
    }

    /** A page of the images with a word that holds the keyword; pages start at 1. The keyword counts for the hot words. */
    private JsonObject search(Map<String, String> q) {
        String keyword = q.getOrDefault("keyword", "").trim();
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
        List<JsonObject> all = allImages();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject image : all) {
            for (String word : words(image)) {
                if (!keyword.isEmpty() && word.contains(keyword)) {
                    hits.add(image);
                    break;
                }
            }
        }
        if (!keyword.isEmpty() && page == 1) {
            searches.put(keyword, searches.getOrDefault(keyword, 0) + 1);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            out.add(images.toBean(hits.get(i), all));
        }
        JsonObject results = list(out);
        results.addProperty("total", hits.size());
        JsonObject data = new JsonObject();
        data.addProperty("type", "result");
        data.add("list", results);
        return data;
    }

    /** Up to 10 words: the most searched keywords, then the tags' names. */
    private JsonObject hotWords() {
        List<Map.Entry<String, Integer>> counted = new ArrayList<>(searches.entrySet());
        counted.sort((a, b) -> b.getValue() - a.getValue());
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counted) {
            words.add(e.getKey());
        }
        for (JsonElement tag : images.seed.getAsJsonArray("tags")) {
            String name = tag.getAsJsonObject().get("tag_name").getAsString();
            if (!words.contains(name)) {
                words.add(name);
            }
        }
        JsonArray out = new JsonArray();
        for (String word : words.subList(0, Math.min(10, words.size()))) {
            out.add(word);
        }
        return list(out);
    }

    /** Up to 10 distinct words of the images that hold the input. */
    private JsonObject suggestions(String input) {
        List<String> found = new ArrayList<>();
        for (JsonObject image : allImages()) {
            for (String word : words(image)) {
                if (!input.isEmpty() && word.contains(input) && !found.contains(word) && found.size() < 10) {
                    found.add(word);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (String word : found) {
            out.add(word);
        }
        return list(out);
    }

    private void reply(HttpExchange exchange, int code, String message, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", data);
        YituApi.send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
