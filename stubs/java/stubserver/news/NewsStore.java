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
        String id, channel, title, source, time, imtp, seetype, tags, duration, des, video;
        List<String> img, captions;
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

    /** The playable source of a video news. */
    List<Map<String, String>> video(String base, String id) {
        News n = find(id);
        if (n.video == null) throw new NewsServer.Failure(404, "no video: " + id);
        return Collections.singletonList(Collections.singletonMap("url", base + "video/" + n.video));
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
        if (n.des != null) json.put("des", n.des);
        for (int i = 0; n.img != null && i < n.img.size(); i++) json.put("url_" + (i + 1), imageUrl(base, n.img.get(i)));
        return json;
    }
}
