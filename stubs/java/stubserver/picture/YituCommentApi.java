package stubserver.picture;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Part of the replacement picture backend: the picture server's comment calls, on the seed
 * stubs/seed/yitu/comments.json (signed-in users with their sessions, comments with their replies), kept in memory.
 * Calls: GET api/comment/list (a page of the comments of an image, content_type 1, or of a group, 2), POST
 * api/comment/add and api/comment/reply, GET api/comment/praise (praise, type 1, or step, type 2; act add/del; one per
 * client_id), GET api/comment/replies (a page of one comment's replies, newest first when top=1), GET
 * api/comment/messages (a page of the messages of the session's user), GET api/comment/message/read (flag 1 clears a
 * message's new comment, 2 its new reply) and GET api/comment/new (new_message 1 while an unread message is left).
 * A new comment on an image tells the users who commented on it before (type 1); a reply tells the author of the
 * comment or reply it answers (type 2). An empty session posts as a guest; an unknown one is refused (code 2). Every
 * image's comment_num is the number of its comments (a group's: of its group).
 */
class YituCommentApi {
    private static final int PAGE_SIZE = 10;
    private static final String ANONYMOUS = "匿名用户";
    private static final String GUEST = "游客";

    private final PictureServer server;
    private final JsonArray images;
    private final Function<JsonObject, JsonObject> imageInfo;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    /** The accounts part of the server, whose sessions are signed-in users here too. */
    private YituAccountApi accounts;
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Set<String>> steps = new HashMap<>();
    private int nextId = 1;

    private YituCommentApi(PictureServer server, JsonObject seed, Function<JsonObject, JsonObject> imageInfo) throws IOException, Refusal {
        this.server = server;
        this.images = seed.getAsJsonArray("images");
        this.imageInfo = imageInfo;
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(YituSeed.dir("yitu").resolve("comments.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            sessions.put(user.get("session_id").getAsString(), user);
            nicknames.put(user.get("user_id").getAsString(), user.get("nickname").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject seeded = e.getAsJsonObject();
            JsonObject comment = addComment(str(seeded, "group_id"), str(seeded, "image_id"), str(seeded, "user_id"),
                    seeded.get("anonymous").getAsInt(), str(seeded, "content"), seeded.get("create_time").getAsLong(),
                    str(seeded, "comment_id"));
            for (JsonElement r : seeded.getAsJsonArray("replies")) {
                JsonObject reply = r.getAsJsonObject();
                addReply(comment, str(reply, "user_id"), reply.get("anonymous").getAsInt(), str(reply, "to_reply_id"),
                        str(reply, "content"), reply.get("reply_time").getAsLong(), str(reply, "reply_id"));
            }
        }
    }

    static void register(HttpServer http, PictureServer server, JsonObject seed, Function<JsonObject, JsonObject> imageInfo,
                         YituAccountApi accounts) {
        final YituCommentApi api;
        try {
            api = new YituCommentApi(server, seed, imageInfo);
            api.accounts = accounts;
        } catch (IOException | Refusal e) {
            throw new IllegalStateException("comment seed not readable", e);
        }
        http.createContext("/api/comment/list", api.handler(api::list));
        http.createContext("/api/comment/add", api.handler(api::add));
        http.createContext("/api/comment/reply", api.handler(api::reply));
        http.createContext("/api/comment/praise", api.handler(api::praise));
        http.createContext("/api/comment/replies", api.handler(api::replies));
        http.createContext("/api/comment/messages", api.handler(api::messages));
        http.createContext("/api/comment/message/read", api.handler(api::read));
        http.createContext("/api/comment/new", api.handler(api::newMessage));
    }

    /** A refusal: the envelope's code and message. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Call {
        JsonObject answer(Map<String, String> params) throws Refusal;
    }

    /** Reads the query and a form body, answers one call at a time in the envelope {code, message, data}. */
    private HttpHandler handler(final Call call) {
        return exchange -> {
            Map<String, String> params = YituApi.query(exchange);
            params.putAll(form(exchange));
            JsonObject body = new JsonObject();
            synchronized (this) {
                try {
                    JsonObject data = call.answer(params);
                    body.addProperty("code", 0);
                    body.addProperty("message", "ok");
                    body.add("data", data);
                } catch (Refusal r) {
                    body.addProperty("code", r.code);
                    body.addProperty("message", r.getMessage());
                }
            }
            YituApi.send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        };
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The user id of a session: "" for none (a guest); an unknown session is refused. */
    private String user(String session, boolean guestAllowed) throws Refusal {
        if (session == null || session.isEmpty()) {
            if (guestAllowed) {
                return "";
            }
            throw new Refusal(2, "请先登录");
        }
        JsonObject user = sessions.get(session);
        String[] account = user == null ? accounts.userOf(session) : null;
        if (account != null) {
            nicknames.put(account[0], account[1]);
            return account[0];
        }
        if (user == null) {
            throw new Refusal(2, "登录已失效，请重新登录");
        }
        return user.get("user_id").getAsString();
    }

    private String nickname(String userId, int anonymous) {
        return anonymous == 1 ? ANONYMOUS : userId.isEmpty() ? GUEST : nicknames.getOrDefault(userId, GUEST);
    }

    private static String content(Map<String, String> p) throws Refusal {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new Refusal(1, "评论内容不能为空");
        }
        return content;
    }

    private JsonObject image(String imageId, String groupId) {
        JsonObject byGroup = null;
        for (JsonElement e : images) {
            JsonObject image = e.getAsJsonObject();
            if (str(image, "image_id").equals(imageId)) {
                return image;
            }
            if (str(image, "id").equals(groupId)) {
                byGroup = image;
            }
        }
        return byGroup;
    }

    private JsonObject comment(String commentId) throws Refusal {
        for (JsonObject c : comments) {
            if (str(c, "comment_id").equals(commentId)) {
                return c;
            }
        }
        throw new Refusal(1, "评论不存在");
    }

    private JsonObject addComment(String groupId, String imageId, String userId, int anonymous, String content, long time, String id) {
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", id);
        comment.addProperty("group_id", groupId);
        comment.addProperty("image_id", imageId);
        comment.addProperty("user_id", userId);
        comment.addProperty("anonymous", anonymous);
        comment.addProperty("content", content);
        comment.addProperty("create_time", time);
        comment.add("replies", new JsonArray());
        Set<String> told = new LinkedHashSet<>();
        for (JsonObject earlier : comments) {
            String author = str(earlier, "user_id");
            if (str(earlier, "image_id").equals(imageId) && !author.isEmpty() && !author.equals(userId) && told.add(author)) {
                message(author, 1, nickname(userId, anonymous), content, comment, "", earlier, time);
            }
        }
        comments.add(0, comment);
        countComments();
        return comment;
    }

    private void addReply(JsonObject comment, String userId, int anonymous, String toReplyId, String content, long time, String id) throws Refusal {
        JsonObject quoted = comment;
        for (JsonElement e : comment.getAsJsonArray("replies")) {
            if (str(e.getAsJsonObject(), "reply_id").equals(toReplyId)) {
                quoted = e.getAsJsonObject();
            }
        }
        if (!toReplyId.isEmpty() && quoted == comment) {
            throw new Refusal(1, "回复不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("reply_id", id);
        reply.addProperty("user_id", userId);
        reply.addProperty("anonymous", anonymous);
        reply.addProperty("to_reply_id", toReplyId);
        reply.addProperty("content", content);
        reply.addProperty("reply_time", time);
        comment.getAsJsonArray("replies").add(reply);
        String author = str(quoted, "user_id");
        if (!author.isEmpty() && !author.equals(userId)) {
            message(author, 2, nickname(userId, anonymous), content, comment, id, quoted, time);
        }
    }

    private void message(String to, int type, String from, String content, JsonObject comment, String replyId, JsonObject quoted, long time) {
        JsonObject m = new JsonObject();
        m.addProperty("message_id", "m" + nextId++);
        m.addProperty("to", to);
        m.addProperty("type", type);
        m.addProperty("nickname", from);
        m.addProperty("content", content);
        m.addProperty("comment_id", str(comment, "comment_id"));
        m.addProperty("replay_id", replyId);
        m.addProperty("image_id", str(comment, "image_id"));
        m.addProperty("album_id", str(comment, "group_id"));
        m.addProperty("create_time", time);
        m.addProperty("new_comment", type == 1 ? 1 : 0);
        m.addProperty("new_reply", type == 2 ? 1 : 0);
        JsonObject quote = new JsonObject();
        quote.addProperty("id", quoted.has("reply_id") ? str(quoted, "reply_id") : str(quoted, "comment_id"));
        quote.addProperty("nickname", nickname(str(quoted, "user_id"), quoted.get("anonymous").getAsInt()));
        quote.addProperty("content", str(quoted, "content"));
        m.add("quote", quote);
        messages.add(0, m);
    }

    /** Sets every image's comment_num: a group (type 2) counts its group's comments, another image its own. */
    private void countComments() {
        for (JsonElement e : images) {
            JsonObject image = e.getAsJsonObject();
            boolean group = image.get("type").getAsInt() == 2;
            int n = 0;
            for (JsonObject c : comments) {
                if (group ? str(c, "group_id").equals(str(image, "id")) : str(c, "image_id").equals(str(image, "image_id"))) {
                    n++;
                }
            }
            image.addProperty("comment_num", n);
        }
    }

    private String imageUrl(String imageId, String groupId) {
        JsonObject image = image(imageId, groupId);
        return image == null ? "" : server.url() + "img/" + str(image, "file") + ".png";
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
    }

    private static <T> List<T> page(List<T> all, int page) {
        return all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
    }

    private void addVotes(JsonObject bean, String id, String client) {
        Set<String> up = praises.getOrDefault(id, new HashSet<>());
        Set<String> down = steps.getOrDefault(id, new HashSet<>());
        bean.addProperty("like_num", up.size());
        bean.addProperty("is_like", up.contains(client) ? 1 : 0);
        bean.addProperty("step_num", down.size());
        bean.addProperty("is_step", down.contains(client) ? 1 : 0);
    }

    private JsonObject commentBean(JsonObject c, String client) {
        JsonObject bean = new JsonObject();
        bean.add("comment_id", c.get("comment_id"));
        bean.addProperty("user_id", c.get("anonymous").getAsInt() == 1 ? "" : str(c, "user_id"));
        bean.addProperty("user_nickname", nickname(str(c, "user_id"), c.get("anonymous").getAsInt()));
        bean.add("content", c.get("content"));
        bean.addProperty("status", 0);
        bean.add("create_time", c.get("create_time"));
        bean.addProperty("image_url", imageUrl(str(c, "image_id"), str(c, "group_id")));
        bean.addProperty("reply_num", c.getAsJsonArray("replies").size());
        addVotes(bean, str(c, "comment_id"), client);
        return bean;
    }

    /** A page of the comments of an image (content_type 1) or of a group (2), newest first, with the image. */
    private JsonObject list(Map<String, String> p) {
        boolean group = "2".equals(p.get("content_type"));
        String key = group ? p.getOrDefault("group_id", "") : p.getOrDefault("image_id", "");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject c : comments) {
            if (str(c, group ? "group_id" : "image_id").equals(key)) {
                matching.add(c);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : page(matching, page(p))) {
            list.add(commentBean(c, p.getOrDefault("client_id", "")));
        }
        JsonObject data = new JsonObject();
        JsonObject image = image(p.get("image_id"), p.get("group_id"));
        if (image != null) {
            data.add("imageInfo", imageInfo.apply(image));
        }
        data.add("list", list);
        return data;
    }

    private JsonObject add(Map<String, String> p) throws Refusal {
        String userId = user(p.get("session_id"), true);
        String content = content(p);
        if (image(p.get("image_id"), p.get("group_id")) == null) {
            throw new Refusal(1, "图片不存在");
        }
        addComment(p.getOrDefault("group_id", ""), p.get("image_id"), userId, "1".equals(p.get("anonymous")) ? 1 : 0, content,
                System.currentTimeMillis() / 1000, "c" + (comments.size() + 1));
        return new JsonObject();
    }

    private JsonObject reply(Map<String, String> p) throws Refusal {
        String userId = user(p.get("session_id"), true);
        String content = content(p);
        JsonObject comment = comment(p.get("comment_id"));
        addReply(comment, userId, "1".equals(p.get("anonymous")) ? 1 : 0, p.getOrDefault("reply_id", ""), content,
                System.currentTimeMillis() / 1000, "r" + comment.get("comment_id").getAsString() + "-"
                        + (comment.getAsJsonArray("replies").size() + 1));
        return new JsonObject();
    }

    /** Praise (type 1) or step (type 2) on a comment, added (act add) or taken back (act del), one per client. */
    private JsonObject praise(Map<String, String> p) throws Refusal {
        String id = comment(p.get("comment_id")).get("comment_id").getAsString();
        Map<String, Set<String>> votes = "2".equals(p.get("type")) ? steps : praises;
        Set<String> clients = votes.computeIfAbsent(id, k -> new HashSet<>());
        String client = p.getOrDefault("client_id", "");
        if ("add".equals(p.get("act"))) {
            clients.add(client);
        } else {
            clients.remove(client);
        }
        return new JsonObject();
    }

    /** The comment and a page of its replies: oldest first, or newest first when top is 1. */
    private JsonObject replies(Map<String, String> p) throws Refusal {
        JsonObject c = comment(p.get("comment_id"));
        String client = p.getOrDefault("client_id", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("replies")) {
            if ("1".equals(p.get("top"))) {
                all.add(0, e.getAsJsonObject());
            } else {
                all.add(e.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : page(all, page(p))) {
            JsonObject bean = new JsonObject();
            bean.add("reply_id", r.get("reply_id"));
            bean.add("comment_id", c.get("comment_id"));
            bean.addProperty("reply_user_id", r.get("anonymous").getAsInt() == 1 ? "" : str(r, "user_id"));
            bean.addProperty("user_nickname", nickname(str(r, "user_id"), r.get("anonymous").getAsInt()));
            bean.add("to_reply_id", r.get("to_reply_id"));
            for (JsonElement q : c.getAsJsonArray("replies")) {
                if (str(q.getAsJsonObject(), "reply_id").equals(str(r, "to_reply_id"))) {
                    bean.addProperty("to_user_nickname", nickname(str(q.getAsJsonObject(), "user_id"), q.getAsJsonObject().get("anonymous").getAsInt()));
                }
            }
            bean.add("reply_content", r.get("content"));
            bean.addProperty("status", "0");
            bean.add("image_id", c.get("image_id"));
            bean.add("album_id", c.get("group_id"));
            bean.add("reply_time", r.get("reply_time"));
            addVotes(bean, str(r, "reply_id"), client);
            list.add(bean);
        }
        JsonObject data = new JsonObject();
        data.add("comment", commentBean(c, client));
        data.add("list", list);
        return data;
    }

    private List<JsonObject> messagesOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : messages) {
            if (str(m, "to").equals(userId)) {
                mine.add(m);
            }
        }
        return mine;
    }

    /** A page of the session user's messages, newest first. */
    private JsonObject messages(Map<String, String> p) throws Refusal {
        JsonArray list = new JsonArray();
        for (JsonObject m : page(messagesOf(user(p.get("session_id"), false)), page(p))) {
            JsonObject bean = m.deepCopy();
            bean.remove("to");
            JsonObject comment = comment(str(m, "comment_id"));
            bean.addProperty("reply_num", comment.getAsJsonArray("replies").size());
            JsonObject image = image(str(m, "image_id"), str(m, "album_id"));
            bean.addProperty("comment_num", image == null ? 0 : image.get("comment_num").getAsInt());
            bean.addProperty("image_url", imageUrl(str(m, "image_id"), str(m, "album_id")));
            list.add(bean);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Flag 1 marks a message's new comment read, flag 2 its new reply. */
    private JsonObject read(Map<String, String> p) throws Refusal {
        for (JsonObject m : messagesOf(user(p.get("session_id"), false))) {
            if (str(m, "message_id").equals(p.get("message_id"))) {
                m.addProperty("2".equals(p.get("flag")) ? "new_reply" : "new_comment", 0);
                return new JsonObject();
            }
        }
        throw new Refusal(1, "消息不存在");
    }

    private JsonObject newMessage(Map<String, String> p) throws Refusal {
        int unread = 0;
        for (JsonObject m : messagesOf(user(p.get("session_id"), false))) {
            if (m.get("new_comment").getAsInt() > 0 || m.get("new_reply").getAsInt() > 0) {
                unread = 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("new_message", unread);
        return data;
    }
}
