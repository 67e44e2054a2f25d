package stubserver.picture;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the replacement picture backend: the calls of the app's older screens, on the seed
 * stubs/seed/yitu/albums.json (albums) with the CPs of lists.json (those of the lists part) and the channels and tags
 * of seed.json, kept in memory.
 * <ul>
 * <li>POST v2/... in the newer envelope: request {"header": {...}, "body": {...}}, reply {"header": {"resCode": 0,
 * "resMsg": "ok"}, "body": {...}}: img/detail, img/groupRecommend, img/like, img/collect, img/hot, img/latest,
 * img/byType, cp/info, cp/list, cp/recommend, cp/imgList, cp/follow; GET v2/img/byTag (reply {code, msg, data}); POST
 * v2/maidian/upload (body {data: JSON array of actions}, reply {code, msg}).</li>
 * <li>GET api/... in the {code, message, data} envelope: collection/list, collection/add,
 * collection/del (a device's followed tags, type 2, and channels, type 4, by client_id), tag/hot, tag/search.</li>
 * </ul>
 * Likes, collects and CP follows (per device, by the request header's did) and the action records are kept for the
 * server's life; op "1"/"add" adds, "2"/"remove" removes.
 */
class YituOldApi {
    private final PictureServer server;
    private final JsonObject seed;
    private final JsonObject base;
    private final JsonArray cps;
    /** Per album (likes, collects) or CP (follows), the devices (the request header's did) that hold it. */
    private final Map<String, Set<String>> liked = new HashMap<>();
    private final Map<String, Set<String>> collected = new HashMap<>();
    private final Map<String, Set<String>> followedCps = new HashMap<>();
    private final Map<String, Set<String>> collections = new HashMap<>();
    private final JsonArray actions = new JsonArray();

    private YituOldApi(PictureServer server, Path seedDir) throws IOException {
        this.server = server;
        this.seed = read(seedDir.resolve("albums.json"));
        this.base = read(seedDir.resolve("seed.json"));
        this.cps = read(seedDir.resolve("lists.json")).getAsJsonArray("cps");
    }

    private static JsonObject read(Path file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class);
    }

    static void register(HttpServer http, PictureServer server) {
        final YituOldApi api;
        try {
            api = new YituOldApi(server, YituSeed.dir("yitu"));
        } catch (IOException e) {
            throw new IllegalStateException("picture server seed not readable", e);
        }
        String[] calls = {"img/detail", "img/groupRecommend", "img/like", "img/collect", "img/hot", "img/latest", "img/byType",
                "cp/info", "cp/list", "cp/recommend", "cp/imgList", "cp/follow"};
        for (final String call : calls) {
            http.createContext("/v2/" + call, exchange -> api.envelope(exchange, call));
        }
        http.createContext("/v2/img/byTag", api::tagImages);
        http.createContext("/v2/maidian/upload", api::maidian);
        // the channel list is the lists part's; the older follow screens keep their follows apart, under api/old/
        String[] oldCalls = {"old/collection/list", "old/collection/add", "old/collection/del", "tag/hot", "tag/search"};
        for (final String call : oldCalls) {
            http.createContext("/api/" + call, exchange -> api.old(exchange, call.replace("old/", "")));
        }
    }

    /** A failure that the reply reports with its code and message. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- newer envelope

    private void envelope(HttpExchange exchange, String call) throws IOException {
        JsonObject header = new JsonObject();
        JsonObject reply = new JsonObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Refused(405, "POST only");
            }
            JsonObject request = requestBody(exchange);
            JsonObject body = request.getAsJsonObject("body");
            String did = request.has("header") ? str(request.getAsJsonObject("header"), "did") : "";
            if (body == null) {
                throw new Refused(400, "no body");
            }
            synchronized (this) {
                reply.add("body", answer(call, body, did));
            }
            header.addProperty("resCode", 0);
            header.addProperty("resMsg", "ok");
        } catch (Refused e) {
            header.addProperty("resCode", e.code);
            header.addProperty("resMsg", e.getMessage());
        }
        reply.add("header", header);
        json(exchange, reply);
    }

    private JsonObject answer(String call, JsonObject body, String did) throws Refused {
        JsonObject out = new JsonObject();
        switch (call) {
            case "img/detail": {
                JsonObject album = album(str(body, "imgGId"));
                out.add("imgGTitle", album.get("title"));
                out.addProperty("isLike", devices(liked, id(album)).contains(did) ? 1 : 0);
                out.addProperty("isCollect", devices(collected, id(album)).contains(did) ? 1 : 0);
                out.add("list", images(album));
                return out;
            }
            case "img/groupRecommend": {
                final JsonObject album = album(str(body, "imgGId"));
                List<JsonObject> others = albums(a -> !id(a).equals(id(album)));
                others.sort(Comparator.comparing(a -> str(a, "type").equals(str(album, "type")) ? 0 : 1));
                out.add("list", covers(others.subList(0, Math.min(6, others.size()))));
                return out;
            }
            case "img/like":
            case "img/collect":
                change(devices(call.equals("img/like") ? liked : collected, id(album(str(body, "imgGId")))), did, str(body, "op"));
                return out;
            case "img/hot": {
                int hotType = num(body, "hotType", 3);
                final int days = hotType == 1 ? 7 : hotType == 2 ? 30 : Integer.MAX_VALUE;
                List<JsonObject> hot = albums(a -> a.get("days").getAsInt() <= days);
                hot.sort(Comparator.comparing(this::likes).reversed());
                out.add("list", covers(page(hot, body)));
                return out;
            }
            case "img/latest": {
                List<JsonObject> latest = albums(a -> true);
                latest.sort(Comparator.comparing(a -> a.get("days").getAsInt()));
                out.add("list", covers(page(latest, body)));
                return out;
            }
            case "img/byType": {
                final String typeId = str(body, "typeId");
                out.add("list", covers(page(albums(a -> "-1".equals(typeId) || str(a, "type").equals(typeId)), body)));
                return out;
            }
            case "cp/info":
                out.add("cp", cpBean(cp(str(body, "cpId")), did));
                return out;
            case "cp/list":
            case "cp/recommend": {
                List<JsonObject> cps = new ArrayList<>();
                for (JsonElement cp : this.cps) {
                    cps.add(cp.getAsJsonObject());
                }
                if (call.equals("cp/recommend")) {
                    cps.sort(Comparator.comparing((JsonObject cp) -> albums(a -> str(a, "cp").equals(str(cp, "cpId"))).size()).reversed());
                    cps = cps.subList(0, Math.min(3, cps.size()));
                } else {
                    cps = page(cps, body);
                }
                JsonArray list = new JsonArray();
                for (JsonObject cp : cps) {
                    list.add(cpBean(cp, did));
                }
                out.add("list", list);
                return out;
            }
            case "cp/imgList": {
                final String cpId = str(cp(str(body, "cpId")), "cpId");
                out.add("list", covers(page(albums(a -> str(a, "cp").equals(cpId)), body)));
                return out;
            }
            case "cp/follow":
                change(devices(followedCps, str(cp(str(body, "cpId")), "cpId")), did, str(body, "op"));
                return out;
            default:
                throw new Refused(404, "no such call");
        }
    }

    private static Set<String> devices(Map<String, Set<String>> holders, String id) {
        return holders.computeIfAbsent(id, k -> new HashSet<>());
    }

    private static void change(Set<String> set, String id, String op) throws Refused {
        if ("1".equals(op) || "add".equals(op)) {
            set.add(id);
        } else if ("2".equals(op) || "remove".equals(op)) {
            set.remove(id);
        } else {
            throw new Refused(2, "bad op: " + op);
        }
    }

    /** GET v2/img/byTag?tagId=&page=&size=: the images of the albums that carry the tag. */
    private void tagImages(HttpExchange exchange) throws IOException {
        Map<String, String> q = YituApi.query(exchange);
        JsonObject reply = new JsonObject();
        String tagId = q.getOrDefault("tagId", "");
        if (tag(tagId) == null) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", "no such tag");
        } else {
            List<JsonObject> images = new ArrayList<>();
            synchronized (this) {
                for (JsonObject album : albums(a -> a.getAsJsonArray("tags").contains(new JsonPrimitive(tagId)))) {
                    for (JsonElement image : images(album)) {
                        images.add(image.getAsJsonObject());
                    }
                }
            }
            JsonObject page = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject image : page(images, num(q.get("page"), 1), num(q.get("size"), 10))) {
                list.add(image);
            }
            page.add("list", list);
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", page);
        }
        json(exchange, reply);
    }

    /** POST v2/maidian/upload {data: "[{id, did, action, from, time}, ...]"}: keeps the actions. */
    private void maidian(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            JsonArray records = new JsonParser().parse(str(requestBody(exchange), "data")).getAsJsonArray();
            synchronized (this) {
                actions.addAll(records);
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
        } catch (RuntimeException | Refused e) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", "bad data");
        }
        json(exchange, reply);
    }

    // ---- older {code, message, data} calls

    private void old(HttpExchange exchange, String call) throws IOException {
        Map<String, String> q = YituApi.query(exchange);
        JsonObject reply = new JsonObject();
        try {
            JsonElement data;
            synchronized (this) {
                data = oldAnswer(call, q);
            }
            reply.addProperty("code", 0);
            reply.addProperty("message", "ok");
            reply.add("data", data);
        } catch (Refused e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        }
        json(exchange, reply);
    }

    private JsonElement oldAnswer(String call, Map<String, String> q) throws Refused {
        Set<String> mine = collections.computeIfAbsent(q.getOrDefault("client_id", ""), k -> new LinkedHashSet<>());
        JsonObject out = new JsonObject();
        switch (call) {
            case "collection/list": {
                String type = q.getOrDefault("type", "");
                List<JsonObject> entries = new ArrayList<>();
                for (String key : mine) {
                    if (key.startsWith(type + ":")) {
                        entries.add(entry(type, key.substring(type.length() + 1)));
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject entry : page(entries, num(q.get("page"), 1), num(q.get("size"), 18))) {
                    list.add(entry);
                }
                return list;
            }
            case "collection/add": {
                String type = q.getOrDefault("type", "");
                String cid = q.getOrDefault("cid", "");
                entry(type, cid);
                mine.add(type + ":" + cid);
                return out;
            }
            case "collection/del":
                try {
                    for (JsonElement e : new JsonParser().parse(q.getOrDefault("data", "")).getAsJsonArray()) {
                        mine.remove(str(e.getAsJsonObject(), "type") + ":" + str(e.getAsJsonObject(), "cid"));
                    }
                } catch (RuntimeException e) {
                    throw new Refused(1, "bad data");
                }
                return out;
            case "tag/hot": {
                // each tag in the group of the first channel whose albums carry it
                JsonArray groups = new JsonArray();
                Set<String> placed = new HashSet<>();
                for (JsonElement channel : base.getAsJsonArray("channels")) {
                    final String typeId = str(channel.getAsJsonObject(), "type_id");
                    Set<String> tagIds = new LinkedHashSet<>();
                    for (JsonObject album : albums(a -> str(a, "type").equals(typeId))) {
                        for (JsonElement t : album.getAsJsonArray("tags")) {
                            if (placed.add(t.getAsString())) {
                                tagIds.add(t.getAsString());
                            }
                        }
                    }
                    JsonArray tags = new JsonArray();
                    for (String tagId : tagIds) {
                        tags.add(tag(tagId));
                    }
                    JsonObject group = new JsonObject();
                    group.addProperty("type_id", typeId);
                    group.add("tages", tags);
                    groups.add(group);
                }
                out.add("list", groups);
                return out;
            }
            case "tag/search": {
                String keyword = q.getOrDefault("keyword", "").trim();
                if (keyword.isEmpty()) {
                    throw new Refused(1, "no keyword");
                }
                JsonArray list = new JsonArray();
                for (JsonElement tag : base.getAsJsonArray("tags")) {
                    if (str(tag.getAsJsonObject(), "tag_name").contains(keyword)) {
                        list.add(tag);
                    }
                }
                out.add("list", list);
                return out;
            }
            default:
                throw new Refused(404, "no such call");
        }
    }

    /** A collection entry as the client reads it: a tag (type 2) or a channel (type 4). */
    private JsonObject entry(String type, String cid) throws Refused {
        JsonObject found = null;
        if ("2".equals(type)) {
            found = tag(cid);
        } else if ("4".equals(type)) {
            for (JsonElement channel : base.getAsJsonArray("channels")) {
                if (str(channel.getAsJsonObject(), "type_id").equals(cid)) {
                    found = channel.getAsJsonObject();
                }
            }
        } else {
            throw new Refused(1, "bad type: " + type);
        }
        if (found == null) {
            throw new Refused(1, "no such entry: " + type + "/" + cid);
        }
        return found;
    }

    // ---- data

    private List<JsonObject> albums(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement album : seed.getAsJsonArray("albums")) {
            if (filter.test(album.getAsJsonObject())) {
                out.add(album.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject album(String id) throws Refused {
        List<JsonObject> found = albums(a -> id(a).equals(id));
        if (found.isEmpty()) {
            throw new Refused(1, "no such album: " + id);
        }
        return found.get(0);
    }

    private JsonObject cp(String cpId) throws Refused {
        for (JsonElement cp : cps) {
            if (str(cp.getAsJsonObject(), "cpId").equals(cpId)) {
                return cp.getAsJsonObject();
            }
        }
        throw new Refused(1, "no such cp: " + cpId);
    }

    private JsonObject tag(String tagId) {
        for (JsonElement tag : base.getAsJsonArray("tags")) {
            if (str(tag.getAsJsonObject(), "tag_id").equals(tagId)) {
                return tag.getAsJsonObject();
            }
        }
        return null;
    }

    private int likes(JsonObject album) {
        return album.get("likes").getAsInt() + devices(liked, id(album)).size();
    }

    private String url(String file, boolean small) {
        return server.url() + "img/" + file + ".png" + (small ? "?size=small" : "");
    }

    /** An album's images as DetailImageBeans. */
    private JsonArray images(JsonObject album) {
        JsonObject cp = seedCp(str(album, "cp"));
        JsonArray files = album.getAsJsonArray("files");
        JsonArray list = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("imgGId", id(album));
            image.addProperty("imgId", id(album) + "-" + (i + 1));
            image.addProperty("imgUrl", url(files.get(i).getAsString(), false));
            image.addProperty("sUrl", url(files.get(i).getAsString(), true));
            image.add("imgTitle", album.get("title"));
            image.addProperty("imgContent", str(album, "title") + "的第" + (i + 1) + "张");
            image.addProperty("w", 90);
            image.addProperty("h", 160);
            image.addProperty("type", 0);
            image.add("cpId", cp.get("cpId"));
            image.add("cpName", cp.get("cpName"));
            image.addProperty("cpLogUrl", url(str(cp, "logo"), true));
            image.addProperty("likedQty", String.valueOf(likes(album)));
            image.addProperty("shareUrl", server.url() + "share/" + id(album));
            list.add(image);
        }
        return list;
    }

    /** Albums as CoverImageBeans. */
    private JsonArray covers(List<JsonObject> albums) {
        JsonArray list = new JsonArray();
        for (JsonObject album : albums) {
            JsonObject cp = seedCp(str(album, "cp"));
            String file = album.getAsJsonArray("files").get(0).getAsString();
            JsonObject cover = new JsonObject();
            cover.addProperty("imgGId", id(album));
            cover.add("imgGTitle", album.get("title"));
            cover.addProperty("coverUrl", url(file, false));
            cover.addProperty("sUrl", url(file, true));
            cover.addProperty("w", 90);
            cover.addProperty("h", 160);
            cover.addProperty("qty", album.getAsJsonArray("files").size());
            cover.add("cpId", cp.get("cpId"));
            cover.add("cpName", cp.get("cpName"));
            cover.addProperty("cpLogUrl", url(str(cp, "logo"), true));
            cover.addProperty("isHot", likes(album) >= 30 ? "1" : "0");
            list.add(cover);
        }
        return list;
    }

    private JsonObject seedCp(String cpId) {
        try {
            return cp(cpId);
        } catch (Refused e) {
            throw new IllegalStateException("seed album of an unknown cp " + cpId);
        }
    }

    private JsonObject cpBean(JsonObject cp, String did) {
        JsonObject bean = new JsonObject();
        bean.add("cpId", cp.get("cpId"));
        bean.add("cpName", cp.get("cpName"));
        bean.add("cpDesc", cp.get("cpDesc"));
        bean.addProperty("cpLogoUrl", url(str(cp, "logo"), true));
        bean.addProperty("isFollowed", devices(followedCps, str(cp, "cpId")).contains(did) ? 1 : 0);
        return bean;
    }

    // ---- helpers

    private static String id(JsonObject album) {
        return str(album, "id");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }

    private static int num(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> List<T> page(List<T> all, JsonObject body) {
        return page(all, num(body, "page", 1), num(body, "size", 10));
    }

    /** Page (from 1) of size entries; an empty list past the end. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * Math.max(1, size));
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    private static JsonObject requestBody(HttpExchange exchange) throws Refused {
        try {
            JsonElement json = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (!json.isJsonObject()) {
                throw new Refused(400, "not a JSON object");
            }
            return json.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Refused(400, "bad JSON");
        }
    }

    private static void json(HttpExchange exchange, JsonObject reply) throws IOException {
        YituApi.send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
