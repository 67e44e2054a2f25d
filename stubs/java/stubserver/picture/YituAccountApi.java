package stubserver.picture;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the replacement picture backend: the accounts (POST api/user/*, envelope {code, message, data}). Users are
 * kept in memory, seeded from stubs/seed/yitu/users.json; passwords are kept salted and hashed and checked on login.
 * Verification codes are random; the SMS that would carry one lands in an outbox, read with GET sms/outbox?phone=.
 * A user is answered as {userid, sessionId, nickName, avatarUrl, gender, mobile, thirdAccounts{type: name}}.
 */
class YituAccountApi {
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final long LIVE_TOKEN_SECONDS = 2 * 3600;

    private final PictureServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** phone → {code, sent at}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int nextId = 1;

    private static class User {
        String userid, mobile, salt, hash, nickName = "", avatarUrl = "", gender = "0";
        /** type → {openId, name}. */
        final Map<String, String[]> third = new LinkedHashMap<>();
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private interface Call {
        Object run(Map<String, String> p) throws Refused;
    }

    private YituAccountApi(PictureServer server) {
        this.server = server;
    }

    static YituAccountApi register(HttpServer http, PictureServer server) {
        YituAccountApi api = new YituAccountApi(server);
        try {
            JsonArray seed = new Gson().fromJson(new String(Files.readAllBytes(YituSeed.dir("yitu").resolve("users.json")),
                    StandardCharsets.UTF_8), JsonArray.class);
            for (JsonElement e : seed) {
                JsonObject o = e.getAsJsonObject();
                User u = api.newUser(o.get("mobile").getAsString(), o.get("password").getAsString());
                u.nickName = o.get("nickName").getAsString();
                u.gender = o.get("gender").getAsString();
            }
        } catch (IOException e) {
            throw new IllegalStateException("users seed not readable", e);
        }
        api.on(http, "code/send", api::sendCode);
        api.on(http, "code/check", p -> {
            api.checkCode(p.get("phone"), p.get("code"));
            return null;
        });
        api.on(http, "register", api::register);
        api.on(http, "login", api::login);
        api.on(http, "password/reset", api::resetPassword);
        api.on(http, "third_login", api::thirdLogin);
        api.on(http, "bind", api::bind);
        api.on(http, "unbind", p -> {
            User u = api.session(p);
            if (u.third.remove(p.get("type")) == null) {
                throw new Refused("未绑定该账号");
            }
            return api.json(u, p.get("session_id"));
        });
        api.on(http, "update", api::update);
        api.on(http, "info", p -> api.json(api.session(p), p.get("session_id")));
        api.on(http, "logout", p -> {
            api.session(p);
            api.sessions.remove(p.get("session_id"));
            return null;
        });
        api.on(http, "live_token", p -> {
            api.session(p);
            JsonObject token = new JsonObject();
            token.addProperty("AccessToken", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("Expire", String.valueOf(System.currentTimeMillis() / 1000 + LIVE_TOKEN_SECONDS));
            return token;
        });
        http.createContext("/api/user/avatar", api::avatarUpload);
        http.createContext("/avatar/", api::avatar);
        http.createContext("/sms/outbox", ex -> {
            String[] code;
            synchronized (api) {
                code = api.codes.get(YituApi.query(ex).get("phone"));
            }
            byte[] text = (code == null ? "" : code[0]).getBytes(StandardCharsets.UTF_8);
            YituApi.send(ex, code == null ? 404 : 200, "text/plain; charset=utf-8", text);
        });
        return api;
    }

    /** The signed-in user of a session (id, nickname), for the other parts of the server; null when unknown. */
    synchronized String[] userOf(String session) {
        String userid = sessions.get(session);
        return userid == null ? null : new String[] {userid, users.get(userid).nickName};
    }

    private void on(HttpServer http, String name, final Call call) {
        http.createContext("/api/user/" + name, ex -> {
            Map<String, String> p = YituApi.query(ex);
            p.putAll(fields(new String(body(ex), StandardCharsets.UTF_8)));
            JsonObject reply = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = call.run(p);
                }
                reply.addProperty("code", 0);
                reply.addProperty("message", "ok");
                reply.add("data", new Gson().toJsonTree(data));
            } catch (Refused r) {
                reply.addProperty("code", 1);
                reply.addProperty("message", r.getMessage());
            }
            YituApi.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Types: reg (a new phone), login (password recovery of a known phone), bind (a phone no account holds). */
    private Object sendCode(Map<String, String> p) throws Refused {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused("手机号格式不正确");
        }
        boolean known = byPhone(phone) != null;
        if ("login".equals(p.get("type")) ? !known : known) {
            throw new Refused(known ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return null;
    }

    private void checkCode(String phone, String code) throws Refused {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_MILLIS) {
            throw new Refused("验证码错误");
        }
    }

    private Object register(Map<String, String> p) throws Refused {
        checkCode(p.get("phone"), p.get("code"));
        if (byPhone(p.get("phone")) != null) {
            throw new Refused("该手机号已注册");
        }
        codes.remove(p.get("phone"));
        return signIn(newUser(p.get("phone"), password(p)));
    }

    private Object login(Map<String, String> p) throws Refused {
        User u = byPhone(p.get("phone"));
        if (u == null || !u.hash.equals(hash(u.salt, String.valueOf(p.get("password"))))) {
            throw new Refused("手机号或密码错误");
        }
        return signIn(u);
    }

    private Object resetPassword(Map<String, String> p) throws Refused {
        checkCode(p.get("phone"), p.get("code"));
        User u = byPhone(p.get("phone"));
        if (u == null) {
            throw new Refused("该手机号未注册");
        }
        setPassword(u, password(p));
        codes.remove(p.get("phone"));
        sessions.values().removeIf(u.userid::equals);
        return json(u, null);
    }

    /** Signs in with a platform account, making a user of it the first time. */
    private Object thirdLogin(Map<String, String> p) throws Refused {
        String type = p.get("type"), openId = p.get("open_id");
        if (type == null || openId == null || openId.isEmpty()) {
            throw new Refused("缺少第三方账号");
        }
        User u = byThird(type, openId);
        if (u == null) {
            u = newUser(null, null);
            u.nickName = p.getOrDefault("name", "");
            u.gender = p.getOrDefault("gender", "0");
            u.avatarUrl = p.getOrDefault("icon", "");
            u.third.put(type, new String[]{openId, p.getOrDefault("name", "")});
        }
        return signIn(u);
    }

    /** Binds a phone (code checked, the password set) or a platform account to the signed-in user. */
    private Object bind(Map<String, String> p) throws Refused {
        User u = session(p);
        String type = p.get("type");
        if ("mobile".equals(type)) {
            checkCode(p.get("phone"), p.get("code"));
            if (byPhone(p.get("phone")) != null) {
                throw new Refused("该手机号已被其他账号绑定");
            }
            u.mobile = p.get("phone");
            setPassword(u, password(p));
            codes.remove(p.get("phone"));
        } else {
            User other = byThird(type, p.get("open_id"));
            if (type == null || p.get("open_id") == null || (other != null && other != u)) {
                throw new Refused("该账号已被其他用户绑定");
            }
            u.third.put(type, new String[]{p.get("open_id"), p.getOrDefault("user_name", "")});
        }
        return json(u, p.get("session_id"));
    }

    private Object update(Map<String, String> p) throws Refused {
        User u = session(p);
        String nickname = p.get("nickname"), gender = p.getOrDefault("gender", u.gender);
        if (nickname == null || nickname.trim().isEmpty() || nickname.length() > 16 || !gender.matches("[012]")) {
            throw new Refused("昵称或性别不正确");
        }
        u.nickName = nickname;
        u.gender = gender;
        return json(u, p.get("session_id"));
    }

    /** POST api/user/avatar?session_id=: the body is the image. */
    private void avatarUpload(HttpExchange ex) throws IOException {
        Map<String, String> p = YituApi.query(ex);
        byte[] image = body(ex);
        JsonObject reply = new JsonObject();
        synchronized (this) {
            try {
                User u = session(p);
                if (image.length == 0) {
                    throw new Refused("图片为空");
                }
                avatars.put(u.userid, image);
                u.avatarUrl = server.url() + "avatar/" + u.userid + "?v=" + image.length + "-" + System.nanoTime();
                reply.addProperty("code", 0);
                reply.add("data", new Gson().toJsonTree(json(u, p.get("session_id"))));
            } catch (Refused r) {
                reply.addProperty("code", 1);
                reply.addProperty("message", r.getMessage());
            }
        }
        YituApi.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void avatar(HttpExchange ex) throws IOException {
        byte[] image;
        synchronized (this) {
            image = avatars.get(ex.getRequestURI().getPath().substring("/avatar/".length()));
        }
        if (image == null) {
            YituApi.send(ex, 404, "text/plain", "no avatar".getBytes(StandardCharsets.UTF_8));
        } else {
            YituApi.send(ex, 200, "image/jpeg", image);
        }
    }

    private User session(Map<String, String> p) throws Refused {
        String userid = sessions.get(p.get("session_id"));
        if (userid == null) {
            throw new Refused("请先登录");
        }
        return users.get(userid);
    }

    private User newUser(String mobile, String password) {
        User u = new User();
        u.userid = String.valueOf(nextId++);
        u.mobile = mobile;
        if (password != null) {
            setPassword(u, password);
        }
        users.put(u.userid, u);
        return u;
    }

    private String password(Map<String, String> p) throws Refused {
        String password = p.get("password");
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new Refused("密码须为6到16位");
        }
        return password;
    }

    private void setPassword(User u, String password) {
        u.salt = UUID.randomUUID().toString();
        u.hash = hash(u.salt, password);
    }

    private Object signIn(User u) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u.userid);
        return json(u, session);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byThird(String type, String openId) {
        for (User u : users.values()) {
            String[] account = u.third.get(type);
            if (account != null && account[0].equals(openId)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject json(User u, String session) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("sessionId", session);
        o.addProperty("nickName", u.nickName);
        o.addProperty("avatarUrl", u.avatarUrl);
        o.addProperty("gender", u.gender);
        o.addProperty("mobile", u.mobile);
        JsonObject third = new JsonObject();
        for (Map.Entry<String, String[]> e : u.third.entrySet()) {
            third.addProperty(e.getKey(), e.getValue()[1]);
        }
        o.add("thirdAccounts", third);
        return o;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a form-encoded body. */
    private static Map<String, String> fields(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
