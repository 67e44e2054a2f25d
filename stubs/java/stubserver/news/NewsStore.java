/*
 * Holds everything the server answers from: the seed file, read once with Gson, and thread-safe
 * collections for what the app sends (devices, reports, ad counts, SMS, uploads, comments,
 * collects and push bindings). News lists are sorted newest first by their time string and cut
 * into pages of 10, or 5 for the headline and latest buckets. User calls are synchronized on the
 * store. Nothing is written back to the seed, so new users, changed passwords and every record
 * vanish when the server stops. Images are made rather than stored: each name the seed lists
 * becomes one solid colour.
 */
package stubserver.news;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The replacement news server's data: channels, news, ads, start images and users from the seed file (system
 * property news.seed, default stubs/seed/news/news.json), and what the app reports (devices, start-ups, browse
 * records, ad shows and clicks). Images are solid PNGs in the seed's colours, made on first request.
 */
public class NewsStore {
    static final int PAGE = 10, BUCKET_PAGE = 5;

    static class Seed {
        boolean new_activity;
        List<Map<String, Object>> channels;
        Map<String, String> images;
        List<Ad> ads;
        List<Map<String, String>> default_images;
        List<News> news;
        List<User> users;
    }

    static class Ad {
        String id, pos, channel, title, img, url, type, imgtype, start, end;
        int position;
    }

    static class News {
        String id, channel, title, source, time, imtp, seetype, tags, duration, des, video;
        List<String> img, captions;
        boolean focus, important, headline;
    }

    static class User {
        String guid, mobile, password, nickname, province, city, email;
        int sex;
        /** Avatar url; login type (0 phone, else the third-party platform) with its token and account id. */
        String img_url, token, microid;
        int type;
    }

    private final Seed seed;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    /** Registered devices (the form fields of each registration). */
    public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
    /** Reports by kind ("startup", "browse"). */
    public final Map<String, List<Map<String, String>>> reports = new ConcurrentHashMap<>();
    /** Shows and clicks per ad id. */
    public final Map<String, Integer> adShows = new ConcurrentHashMap<>(), adClicks = new ConcurrentHashMap<>();
    /** Text messages the SMS gateway was given (its form fields). */
    public final List<Map<String, String>> sms = new CopyOnWriteArrayList<>();
    /** Files uploaded to the image store, by bucket and path ("gartelin/gartelin/userphoto/..."). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    NewsStore(Seed seed) {
        this.seed = seed;
    }

    static NewsStore seeded() throws IOException {
        String path = System.getProperty("news.seed", "stubs/seed/news/news.json");
        File file = new File(path);
        if (!file.exists()) file = new File("..", path);
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new NewsStore(new Gson().fromJson(in, Seed.class));
        }
    }

    Map<String, Object> config() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("channels", seed.channels);
        config.put("new_activity", seed.new_activity);
        return config;
    }

    List<Map<String, Object>> ads(String base, String pos, String channel) {
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Ad ad : seed.ads) {
            if (!ad.pos.equals(pos) || !(ad.channel.isEmpty() || ad.channel.equals(channel))) continue;
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", ad.id);
            json.put("title", ad.title);
            json.put("imgurl", imageUrl(base, ad.img));
            json.put("url", ad.url);
            json.put("type", ad.type);
            json.put("imgtype", ad.imgtype);
            json.put("position", ad.position);
            json.put("start_date", ad.start);
            json.put("end_date", ad.end);
            ads.add(json);
        }
        return ads;
    }

    List<Map<String, String>> defaultImages(String base, String type) {
        List<Map<String, String>> images = new ArrayList<>();
        if (!"start".equals(type)) return images;
        for (Map<String, String> image : seed.default_images) {
            Map<String, String> json = new LinkedHashMap<>();
            json.put("url", imageUrl(base, image.get("img")));
            json.put("type", image.get("type"));
            json.put("start", image.get("start"));
            json.put("end", image.get("end"));
            images.add(json);
        }
        return images;
    }

    /** A channel's page of news with the list ads; the recommend channel "0" has its focus and important news. */
    Map<String, Object> news(String base, String pos, String channel, int page) {
        boolean known = false;
        for (Map<String, Object> ch : seed.channels) known |= ch.get("id").equals(channel);
        if (!known) throw new NewsServer.Failure(404, "no such channel: " + channel);
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Map<String, Object>> focus = new ArrayList<>(), important = new ArrayList<>(), items = new ArrayList<>();
        for (News n : sorted()) {
            if (n.focus) focus.add(json(base, n));
            if (n.important) important.add(json(base, n));
            if (n.channel.equals(channel)) items.add(json(base, n));
        }
        if ("0".equals(channel)) {
            reply.put("focus", focus);
            reply.put("news", important);
        } else {
            reply.put("news", page(items, page, PAGE));
        }
        reply.put("ad", ads(base, "1002", channel));
        return reply;
    }

    /** A page of the headline news or of the latest other news, newest first. */
    List<Map<String, Object>> bucket(String base, String kind, int page) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (News n : sorted()) {
            if ("headline".equals(kind) ? n.headline : !(n.focus || n.important || n.headline)) items.add(json(base, n));
        }
        return page(items, page, BUCKET_PAGE);
    }

    Map<String, Object> tagNews(String base, String tag, int page) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (News n : sorted()) {
            if (tag != null && ("," + n.tags + ",").contains("," + tag + ",")) items.add(json(base, n));
        }
        return Collections.<String, Object>singletonMap("news", page(items, page, PAGE));
    }

    Map<String, Object> registerDevice(Map<String, String> form) {
        if (form.get("device_id") == null || form.get("device_id").isEmpty()) {
            throw new NewsServer.Failure(400, "device_id missing");
        }
        devices.add(form);
        return Collections.<String, Object>singletonMap("ok", true);
    }

    Map<String, Object> report(String kind, Map<String, String> form) {
        reports.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(form);
        return Collections.<String, Object>singletonMap("ok", true);
    }

    Map<String, Object> reportAd(String id, boolean show, boolean click) {
        boolean known = false;
        for (Ad ad : seed.ads) known |= ad.id.equals(id);
        if (!known) throw new NewsServer.Failure(404, "no such ad: " + id);
        if (show) adShows.merge(id, 1, Integer::sum);
        if (click) adClicks.merge(id, 1, Integer::sum);
        return Collections.<String, Object>singletonMap("ok", true);
    }

    public synchronized Map<String, Object> login(String phone, String password) {
        for (User u : seed.users) {
            if (phone != null && phone.equals(u.mobile) && u.password != null && u.password.equals(password)) {
                return userJson(u);
            }
        }
        throw new NewsServer.Failure(403, "手机号或密码错误");
    }

    /** Automatic login of a third-party user with the token of its last sign-in. */
    synchronized Map<String, Object> loginToken(String type, String token) {
        for (User u : seed.users) {
            if (token != null && !token.isEmpty() && token.equals(u.token) && type.equals(String.valueOf(u.type))) {
                return userJson(u);
            }
        }
        throw new NewsServer.Failure(403, "登录已失效，请重新登录");
    }

    /** Login with a third-party account: the user of that platform account, made on its first login. */
    synchronized Map<String, Object> submit(Map<String, String> f) {
        String type = f.get("type"), microid = f.get("microid");
        if (isEmpty(microid) || isEmpty(f.get("token")) || "0".equals(type)) {
            throw new NewsServer.Failure(400, "第三方授权无效");
        }
        User user = null;
        for (User u : seed.users) {
            if (microid.equals(u.microid) && type.equals(String.valueOf(u.type))) user = u;
        }
        if (user == null) {
            if (isEmpty(f.get("guid")) || byGuid(f.get("guid")) != null) throw new NewsServer.Failure(400, "设备标识无效");
            user = new User();
            user.guid = f.get("guid");
            user.microid = microid;
            user.type = Integer.parseInt(type);
            user.nickname = f.get("nickname");
            // A third-party account seen for the first time joins the seed's user list in memory
            // only, under a guid that no user may already have.
            seed.users.add(user);
        }
        user.token = f.get("token");
        return userJson(user);
    }

    /** Registers a phone user, or binds a phone and password to the user that has the guid. */
    synchronized Map<String, Object> register(Map<String, String> f) {
        String phone = f.get("phone"), guid = f.get("guid");
        if (isEmpty(phone) || !phone.matches("1\\d{10}")) throw new NewsServer.Failure(400, "请输入11位手机号码");
        String password = f.get("password");
        if (isEmpty(password) || password.length() < 6 || password.length() > 15) {
            throw new NewsServer.Failure(400, "请输入6-15位密码");
        }
        if (byPhone(phone) != null) throw new NewsServer.Failure(409, "该手机号已注册");
        User user = isEmpty(guid) ? null : byGuid(guid);
        if (user == null) {
            if (isEmpty(guid) || isEmpty(f.get("nickname"))) throw new NewsServer.Failure(400, "昵称或设备标识为空");
            user = new User();
            user.guid = guid;
            seed.users.add(user);
        }
        if (!isEmpty(f.get("nickname"))) user.nickname = f.get("nickname");
        user.mobile = phone;
        user.password = password;
        return userJson(user);
    }

    synchronized Map<String, Object> resetPassword(String phone, String password) {
        User user = byPhone(phone);
        if (user == null) throw new NewsServer.Failure(404, "该手机号未注册");
        if (isEmpty(password) || password.length() < 6 || password.length() > 15) {
            throw new NewsServer.Failure(400, "请输入6-15位密码");
        }
        user.password = password;
        return Collections.<String, Object>singletonMap("ok", true);
    }

    /** Saves the profile fields that are sent non-empty. */
    synchronized Map<String, Object> updateUser(Map<String, String> f) {
        User user = byGuid(f.get("guid"));
        if (user == null) throw new NewsServer.Failure(404, "用户不存在");
        String phone = f.get("phone");
        if (!isEmpty(phone)) {
            User other = byPhone(phone);
            if (other != null && other != user) throw new NewsServer.Failure(409, "该手机号已被其他用户绑定");
            user.mobile = phone;
        }
        if (!isEmpty(f.get("nickname"))) user.nickname = f.get("nickname");
        if (!isEmpty(f.get("email"))) user.email = f.get("email");
        if (!isEmpty(f.get("province"))) user.province = f.get("province");
        if (!isEmpty(f.get("city"))) user.city = f.get("city");
        if (!isEmpty(f.get("photourl"))) user.img_url = f.get("photourl");
        if (!isEmpty(f.get("sex"))) user.sex = Integer.parseInt(f.get("sex"));
        return userJson(user);
    }

    synchronized Map<String, Object> updatePassword(String guid, String old, String password) {
        User user = byGuid(guid);
        if (user == null) throw new NewsServer.Failure(404, "用户不存在");
        if (user.password == null || !user.password.equals(old)) throw new NewsServer.Failure(403, "原密码错误");
        if (isEmpty(password) || password.length() < 6 || password.length() > 15) {
            throw new NewsServer.Failure(400, "请输入6-15位密码");
        }
        user.password = password;
        return Collections.<String, Object>singletonMap("ok", true);
    }

    /**
     * The SMS gateway's form post (sname, spwd, scorpid, sprdid, sdst = phone, smsg = text): the message is kept in
     * {@link #sms}; the reply is the gateway's XML, State 0 when it is sent.
     */
    String sendSms(Map<String, String> form) {
        // No text message is sent anywhere. A request that passes is only added to sms, and MsgID
        // is that list's size, so the first accepted message gets 1. State 2 means the phone is
        // not 11 digits starting with 1, state 3 means the text is empty, and both of these return
        // MsgID 0.
        String phone = form.get("sdst"), text = form.get("smsg");
        int state = isEmpty(phone) || !phone.matches("1\\d{10}") ? 2 : isEmpty(text) ? 3 : 0;
        if (state == 0) sms.add(form);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SubmitResult><State>" + state + "</State><MsgID>"
                + (state == 0 ? sms.size() : 0) + "</MsgID></SubmitResult>";
    }

    /** The user with the guid as the app gets it, or null. */
    public synchronized Map<String, Object> user(String guid) {
        User user = byGuid(guid);
        return user == null ? null : userJson(user);
    }

    private User byGuid(String guid) {
        for (User u : seed.users) if (guid != null && guid.equals(u.guid)) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : seed.users) if (phone != null && phone.equals(u.mobile)) return u;
        return null;
    }

    private static Map<String, Object> userJson(User u) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("guid", u.guid);
        user.put("mobile", u.mobile);
        user.put("nickname", u.nickname);
        user.put("img_url", u.img_url == null ? "" : u.img_url);
        user.put("province", u.province);
        user.put("city", u.city);
        user.put("email", u.email);
        user.put("sex", u.sex);
        user.put("type", u.type);
        user.put("token", u.token);
        return user;
    }

    /** Pushes that the server has sent (stubs/seed/news/push.json beside the seed), read on first use. */
    private List<Push> pushes;
    /** Push channel of each guid bound ("channel_id", "user_id"). */
    public final Map<String, Map<String, String>> pushBindings = new ConcurrentHashMap<>();

    static class Push {
        String id, title, content;
        Map<String, Object> jsonobject;
    }

    Map<String, Object> pushBind(Map<String, String> form) {
        if (isEmpty(form.get("guid")) || isEmpty(form.get("channel_id"))) {
            throw new NewsServer.Failure(400, "guid or channel_id missing");
        }
        pushBindings.put(form.get("guid"), form);
        return Collections.<String, Object>singletonMap("ok", true);
    }

    /** Records a push received or clicked ("push" reports) and answers the push itself. */
    Push pushReport(Map<String, String> form) {
        Push push = push(form.get("push_id"));
        report("push", form);
        return push;
    }

    Map<String, Object> pushRead(Map<String, String> form) {
        push(form.get("push_id"));
        return report("push_read", form);
    }

    /**
     * Keeps an upload (read records, feedback, user reports, user images) under the call's path in reports; the
     * list it carries (rows, replies, reports, images: JSON) must parse, and the reply counts its items.
     */
    Map<String, Object> upload(String path, Map<String, String> form) {
        String items = form.getOrDefault("rows", form.getOrDefault("replies", form.getOrDefault("reports",
                form.get("images"))));
        List<?> list;
        try {
            list = new Gson().fromJson(items, List.class);
        } catch (RuntimeException e) {
            throw new NewsServer.Failure(400, "not a JSON list: " + items);
        }
        if (list == null) throw new NewsServer.Failure(400, "nothing uploaded");
        report(path, form);
        return Collections.<String, Object>singletonMap("count", list.size());
    }

    /** A file beside the seed (in the project folder or the one above it). */
    private static File seedFile(String name) {
        File file = new File(new File(System.getProperty("news.seed", "stubs/seed/news/news.json")).getParentFile(), name);
        return file.exists() ? file : new File("..", file.getPath());
    }

    /** A video of the seed (stubs/seed/news/video/NAME), or null. */
    byte[] videoFile(String name) throws IOException {
        File file = seedFile("video/" + name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private synchronized Push push(String id) {
        if (pushes == null) {
            try (Reader in = new InputStreamReader(Files.newInputStream(seedFile("push.json").toPath()), StandardCharsets.UTF_8)) {
                pushes = Arrays.asList(new Gson().fromJson(in, Push[].class));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Push p : pushes) if (p.id.equals(id)) return p;
        throw new NewsServer.Failure(404, "no such push: " + id);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The search words: the news tags, the most used first. */
    List<Map<String, String>> searchWords() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (News n : sorted()) {
            for (String tag : n.tags.split(",")) if (!tag.isEmpty()) counts.merge(tag, 1, Integer::sum);
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort(Comparator.comparing(counts::get).reversed());
        List<Map<String, String>> words = new ArrayList<>();
        for (int i = 0; i < tags.size() && i < 8; i++) {
            Map<String, String> w = new LinkedHashMap<>();
            w.put("id", String.valueOf(i + 1));
            w.put("keyword", tags.get(i));
            w.put("orders", String.valueOf(i + 1));
            w.put("type", "1");
            words.add(w);
        }
        return words;
    }

    /** A page of a user's collections, the newest news first, with whether more pages follow. */
    Map<String, Object> collectList(String guid, int page) {
        if (guid == null || guid.isEmpty()) throw new NewsServer.Failure(400, "guid missing");
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, Object> n : collects.getOrDefault(guid, Collections.emptyMap()).values()) {
            Map<String, String> c = new LinkedHashMap<>();
            for (String[] k : new String[][] {{"news_id", "id"}, {"title", "title"}, {"channel", "channel"},
                    {"seetype", "seetype"}, {"image_url", "url_1"}}) {
                c.put(k[0], n.get(k[1]) == null ? "" : String.valueOf(n.get(k[1])));
            }
            c.put("date_create", find(c.get("news_id")).time);
            c.put("date_update", c.get("date_create"));
            all.add(c);
        }
        all.sort(Comparator.comparing((Map<String, String> c) -> c.get("date_create")).reversed());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("collects", page(all, page, PAGE));
        reply.put("more", page * PAGE < all.size());
        return reply;
    }

    /** Comments per news id, newest last. */
    public final Map<String, List<Map<String, String>>> comments = new ConcurrentHashMap<>();
    /** Collected news (id to the news the app sent) per user guid. */
    public final Map<String, Map<String, Map<String, Object>>> collects = new ConcurrentHashMap<>();

    private News find(String id) {
        for (News n : seed.news) {
            if (n.id.equals(id)) return n;
        }
        throw new NewsServer.Failure(404, "no such news: " + id);
    }

    /** A news item with its text and its images (album pages or article parts), each with its caption. */
    Map<String, Object> detail(String base, String id) {
        News n = find(id);
        Map<String, Object> json = json(base, n);
        json.put("des", n.des);
        json.put("review", String.valueOf(comments.getOrDefault(id, Collections.emptyList()).size()));
        List<Map<String, String>> images = new ArrayList<>();
        for (int i = 0; n.img != null && i < n.img.size(); i++) {
            Map<String, String> image = new LinkedHashMap<>();
            image.put("id", id + "_" + (i + 1));
            image.put("n_id", id);
            image.put("url", imageUrl(base, n.img.get(i)));
            image.put("title", i == 0 ? n.title : "");
            image.put("content", n.captions != null && i < n.captions.size() ? n.captions.get(i) : "");
            images.add(image);
        }
        json.put("imagesNews", images);
        return json;
    }

    /** A news item's comment count and whether the user has collected it. */
    Map<String, Object> extras(String id, String guid) {
        find(id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("review", comments.getOrDefault(id, Collections.emptyList()).size());
        json.put("collected", guid != null && collects.getOrDefault(guid, Collections.emptyMap()).containsKey(id));
        return json;
    }

    List<Map<String, String>> comments(String id, int page) {
        find(id);
        List<Map<String, String>> list = new ArrayList<>(comments.getOrDefault(id, Collections.emptyList()));
        Collections.reverse(list);
        return page(list, page, PAGE);
    }

    /** Keeps a comment of a known user on a known news item; a reply names the comment and its writer. */
    Map<String, String> sendComment(Map<String, String> form) {
        find(form.get("id"));
        User writer = null;
        for (User u : seed.users) if (u.guid.equals(form.get("guid"))) writer = u;
        if (writer == null) throw new NewsServer.Failure(403, "请先登录");
        String content = form.get("content") == null ? "" : form.get("content").trim();
        if (content.isEmpty()) throw new NewsServer.Failure(400, "请输入评论内容");
        List<Map<String, String>> list = comments.computeIfAbsent(form.get("id"), k -> new CopyOnWriteArrayList<>());
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", form.get("id") + "-" + (list.size() + 1));
        c.put("guid", writer.guid);
        c.put("nickname", form.get("nickname"));
        c.put("photourl", form.get("photourl"));
        c.put("content", content);
        c.put("nicknamebe", form.get("reply_nickname"));
        c.put("numbe", form.get("reply_id"));
        c.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        list.add(c);
        return c;
    }

    Map<String, Object> addCollect(String guid, String newsJson) {
        if (guid == null || guid.isEmpty()) throw new NewsServer.Failure(400, "guid missing");
        List<Map<String, Object>> news = new Gson().fromJson(newsJson, new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
        }.getType());
        Map<String, Map<String, Object>> mine = collects.computeIfAbsent(guid, k -> new ConcurrentHashMap<>());
        for (Map<String, Object> item : news) mine.put(String.valueOf(item.get("id")), item);
        return Collections.<String, Object>singletonMap("ok", true);
    }

    Map<String, Object> deleteCollects(String guid, String ids) {
        Map<String, Map<String, Object>> mine = collects.getOrDefault(guid, Collections.emptyMap());
        for (String id : ids == null ? new String[0] : ids.split(",")) mine.remove(id);
        return Collections.<String, Object>singletonMap("ok", true);
    }

    /** The playable sources of a news item (none for a news without a video). */
    List<Map<String, String>> video(String base, String id) {
        News n = find(id);
        if (n.video == null) return Collections.emptyList();
        return Collections.singletonList(Collections.singletonMap("url", base + "video/" + n.video));
    }

    /** A solid PNG in the colour the seed gives the image name, or null when there is none. */
    byte[] image(String name) {
        final String color = seed.images.get(name);
        if (color == null) return null;
        // Every picture is a 360 by 240 block of the single colour the seed gives its name, so
        // images carry no content. Each PNG is encoded once and then served from pngs.
        return pngs.computeIfAbsent(name, n -> {
            BufferedImage image = new BufferedImage(360, 240, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(color).getRGB();
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** The name of a channel id (the id itself for a channel not in the seed). */
    private String channelName(String id) {
        for (Map<String, Object> ch : seed.channels) if (ch.get("id").equals(id)) return (String) ch.get("name");
        return id;
    }

    private static String imageUrl(String base, String name) {
        return base + "img/" + name + ".png";
    }

    private List<News> sorted() {
        List<News> news = new ArrayList<>(seed.news);
        news.sort(Comparator.comparing((News n) -> n.time).reversed());
        return news;
    }

    private static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.min(items.size(), (page - 1) * size);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private Map<String, Object> json(String base, News n) {
        Map<String, Object> json = new HashMap<>();
        json.put("id", n.id);
        json.put("title", n.title);
        json.put("source", n.source);
        json.put("time", n.time);
        json.put("imtp", n.imtp);
        json.put("seetype", n.seetype);
        json.put("tags", n.tags);
        json.put("tagid", n.tags);
        json.put("channel", channelName(n.channel));
        json.put("chid", n.channel);
        json.put("duration", n.duration);
        if (n.des != null) json.put("des", n.des);
        for (int i = 0; n.img != null && i < n.img.size(); i++) json.put("url_" + (i + 1), imageUrl(base, n.img.get(i)));
        return json;
    }
}
