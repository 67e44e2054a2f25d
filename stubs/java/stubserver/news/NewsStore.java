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
        String id, channel, title, source, time, imtp, seetype, tags, duration;
        List<String> img;
        boolean focus, important, headline;
    }

    static class User {
        String guid, mobile, password, nickname, province, city, email;
        int sex;
    }

    private final Seed seed;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    /** Registered devices (the form fields of each registration). */
    public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
    /** Reports by kind ("startup", "browse"). */
    public final Map<String, List<Map<String, String>>> reports = new ConcurrentHashMap<>();
    /** Shows and clicks per ad id. */
    public final Map<String, Integer> adShows = new ConcurrentHashMap<>(), adClicks = new ConcurrentHashMap<>();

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

    Map<String, Object> login(String phone, String password) {
        for (User u : seed.users) {
            if (u.mobile.equals(phone) && u.password.equals(password)) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("guid", u.guid);
                user.put("mobile", u.mobile);
                user.put("nickname", u.nickname);
                user.put("img_url", "");
                user.put("province", u.province);
                user.put("city", u.city);
                user.put("email", u.email);
                user.put("sex", u.sex);
                user.put("type", 0);
                return user;
            }
        }
        throw new NewsServer.Failure(403, "手机号或密码错误");
    }

    /** Comments (id, news_id, chid, guid, nickname, photourl, content, numbe, nicknamebe, date), oldest first. */
    public final List<Map<String, String>> comments = new CopyOnWriteArrayList<>();
    /** Collected news per user guid, newest first. */
    public final Map<String, List<Map<String, String>>> collects = new ConcurrentHashMap<>();

    /** A page of a news item's comments, newest first (order "0": oldest first), with the total and page count. */
    Map<String, Object> comments(String newsId, int page, String order) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> c : comments) if (c.get("news_id").equals(newsId)) items.add(c);
        if (!"0".equals(order)) Collections.reverse(items);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("comments", page(items, page, PAGE));
        reply.put("total", items.size());
        reply.put("pages", (items.size() + PAGE - 1) / PAGE);
        return reply;
    }

    /** Stores a comment of a logged-in user on a news item (a reply when reply_id names a comment). */
    public Map<String, String> postComment(Map<String, String> form) {
        if (news(form.get("news_id")) == null) throw new NewsServer.Failure(404, "no such news: " + form.get("news_id"));
        if (empty(form.get("guid"))) throw new NewsServer.Failure(403, "请登录后评论");
        if (empty(form.get("nickname"))) throw new NewsServer.Failure(400, "您还没有昵称");
        if (empty(form.get("content"))) throw new NewsServer.Failure(400, "请输入评论内容");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(comments.size() + 1));
        for (String k : new String[] {"news_id", "chid", "guid", "nickname", "photourl", "content"}) {
            c.put(k, form.get(k) == null ? "" : form.get(k));
        }
        String replyId = form.get("reply_id");
        for (Map<String, String> parent : comments) {
            if (parent.get("id").equals(replyId)) {
                c.put("numbe", replyId);
                c.put("nicknamebe", parent.get("nickname"));
            }
        }
        c.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        comments.add(c);
        return c;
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

    /** Adds a news item to a user's collections (again on top when it is there). */
    public void addCollect(String guid, String newsId) {
        News n = news(newsId);
        if (n == null) throw new NewsServer.Failure(404, "no such news: " + newsId);
        List<Map<String, String>> list = collects.computeIfAbsent(guid, g -> new CopyOnWriteArrayList<>());
        list.removeIf(c -> c.get("news_id").equals(newsId));
        Map<String, String> c = new LinkedHashMap<>();
        c.put("news_id", n.id);
        c.put("title", n.title);
        c.put("channel", n.channel);
        c.put("seetype", n.seetype);
        c.put("image", n.img == null || n.img.isEmpty() ? "" : n.img.get(0));
        c.put("date_create", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()));
        c.put("date_update", c.get("date_create"));
        list.add(0, c);
    }

    /** A page of a user's collections, with whether more pages follow. */
    Map<String, Object> collectList(String base, String guid, int page) {
        if (empty(guid)) throw new NewsServer.Failure(400, "guid missing");
        List<Map<String, String>> all = collects.getOrDefault(guid, Collections.<Map<String, String>>emptyList());
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> c : page(all, page, PAGE)) {
            Map<String, String> json = new LinkedHashMap<>(c);
            json.put("image_url", json.get("image").isEmpty() ? "" : imageUrl(base, json.remove("image")));
            items.add(json);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("collects", items);
        reply.put("more", page * PAGE < all.size());
        return reply;
    }

    /** Removes news (ids comma separated) from a user's collections. */
    Map<String, Object> deleteCollects(String guid, String ids) {
        if (empty(guid) || empty(ids)) throw new NewsServer.Failure(400, "guid or ids missing");
        List<String> gone = java.util.Arrays.asList(ids.split(","));
        List<Map<String, String>> list = collects.getOrDefault(guid, Collections.<Map<String, String>>emptyList());
        int before = list.size();
        list.removeIf(c -> gone.contains(c.get("news_id")));
        return Collections.<String, Object>singletonMap("deleted", before - list.size());
    }

    private News news(String id) {
        for (News n : seed.news) if (n.id.equals(id)) return n;
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A solid PNG in the colour the seed gives the image name, or null when there is none. */
    byte[] image(String name) {
        final String color = seed.images.get(name);
        if (color == null) return null;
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

    private static Map<String, Object> json(String base, News n) {
        Map<String, Object> json = new HashMap<>();
        json.put("id", n.id);
        json.put("title", n.title);
        json.put("source", n.source);
        json.put("time", n.time);
        json.put("imtp", n.imtp);
        json.put("seetype", n.seetype);
        json.put("tags", n.tags);
        json.put("tagid", n.tags);
        json.put("channel", n.channel);
        json.put("chid", n.channel);
        json.put("duration", n.duration);
        for (int i = 0; n.img != null && i < n.img.size(); i++) json.put("url_" + (i + 1), imageUrl(base, n.img.get(i)));
        return json;
    }
}
