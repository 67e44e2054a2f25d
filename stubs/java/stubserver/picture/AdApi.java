/*
 * register has to run before of() can find anything: it loads the inventory once per
 * PictureServer, keeps the new AdApi in a weak map keyed by that server, and binds the five paths
 * to its handlers. A bid takes the ads of the requested tagid in turn, using one counter shared by
 * all slots. Its creative, landing and report URLs point back at this server by crid, so those
 * handlers resolve the same inventory entries. Reports are kept in arrival order, and a countdown
 * set by failNextReports decides which of them get an empty body.
 */
package stubserver.picture;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the replacement picture backend: stand-in for the ad server that the ad SDK (com.gartelin.sdk) talks to.
 * It answers the bid POST (bidRequest/hk) from its inventory (stubs/seed/ad/inventory.json, ads by slot tag id),
 * serves each ad's creative (a PNG of one solid colour, in the requested banner's proportions) and landing page,
 * and records the impression and click report GETs ({@link #reports()}).
 */
public class AdApi {
    private static final Map<PictureServer, AdApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final PictureServer server;
    private final List<JsonObject> inventory = new ArrayList<>();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger bids = new AtomicInteger();
    private final AtomicInteger failing = new AtomicInteger();

    private AdApi(PictureServer server) throws IOException {
        this.server = server;
        File seed = new File("stubs/seed/ad/inventory.json");
        if (!seed.exists()) {
            seed = new File("../stubs/seed/ad/inventory.json");
        }
        try (Reader in = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            for (JsonElement ad : JsonParser.parseReader(in).getAsJsonArray()) {
                inventory.add(ad.getAsJsonObject());
            }
        }
    }

    static void register(HttpServer http, PictureServer server) throws IOException {
        AdApi api = new AdApi(server);
        APIS.put(server, api);
        http.createContext("/bidRequest/hk", api::bid);
        http.createContext("/ad/creative/", api::creative);
        http.createContext("/ad/landing/", api::landing);
        http.createContext("/ad/imp/", api::report);
        http.createContext("/ad/click/", api::report);
    }

    /** The ad part of a started server. */
    public static AdApi of(PictureServer server) {
        return APIS.get(server);
    }

    /** The report GETs received so far, each as path?query (query decoded), oldest first. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The next n report GETs are recorded but answered with an empty body, as a failing server would. */
    public void failNextReports(int n) {
        failing.set(n);
    }

    private void bid(HttpExchange ex) throws IOException {
        JsonObject req;
        JsonObject imp;
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            req = JsonParser.parseReader(in).getAsJsonObject();
            imp = req.getAsJsonArray("imp").get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad bid request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String tagid = imp.has("tagid") ? imp.get("tagid").getAsString() : "";
        List<JsonObject> slot = new ArrayList<>();
        for (JsonObject ad : inventory) {
            if (ad.get("tagid").getAsString().equals(tagid)) {
                slot.add(ad);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("id", req.get("id"));
        if (slot.isEmpty()) {
            answer.addProperty("Code", 1);
            answer.addProperty("Message", "no ad");
            sendJson(ex, answer);
            return;
        }
        int n = bids.incrementAndGet();
        // The counter is shared by every slot and rises before it is used, so with two ads for a
        // tagid the first bid takes index 1 and the second index 0; bids for other slots in
        // between shift the turn.
        JsonObject ad = slot.get(n % slot.size());
        int crid = ad.get("crid").getAsInt();
        String base = server.url() + "ad/";
        JsonObject bid = new JsonObject();
        bid.addProperty("id", "1");
        bid.add("impid", imp.get("id"));
        bid.add("price", ad.get("price"));
        bid.addProperty("type", "cpm");
        bid.addProperty("crid", crid);
        JsonObject size = imp.has("native") ? imp.getAsJsonObject("native") : imp.getAsJsonObject("banner");
        int w = size != null && size.has("w") ? size.get("w").getAsInt() : 1080;
        int h = size != null && size.has("h") ? size.get("h").getAsInt() : 1920;
        bid.addProperty("w", w);
        bid.addProperty("h", h);
        if (imp.has("native")) {
            JsonArray assets = new JsonArray();
            assets.add(textAsset(1, ad.get("title").getAsString()));
            assets.add(textAsset(2, ad.get("text").getAsString()));
            JsonObject nativeAd = new JsonObject();
            nativeAd.addProperty("w", w);
            nativeAd.addProperty("h", h);
            nativeAd.add("assets", assets);
            bid.add("native", nativeAd);
        } else {
            JsonObject banner = new JsonObject();
            banner.addProperty("w", w);
            banner.addProperty("h", h);
            banner.add("curl", array(base + "creative/" + crid + ".png?w=" + w + "&h=" + h));
            bid.add("banner", banner);
        }
        bid.add("clickthrough", array(base + "landing/" + crid, base + "click/" + crid + "?app=__APP__"));
        bid.add("trackurls", array(base + "imp/" + crid + "?app=__APP__"));
        JsonObject seat = new JsonObject();
        seat.add("bids", new JsonArray());
        seat.getAsJsonArray("bids").add(bid);
        answer.addProperty("bidid", "bid-" + n);
        answer.addProperty("Code", 0);
        answer.addProperty("Message", "ok");
        answer.add("seatbid", new JsonArray());
        answer.getAsJsonArray("seatbid").add(seat);
        sendJson(ex, answer);
    }

    private void creative(HttpExchange ex) throws IOException {
        JsonObject ad = adOf(ex, ".png");
        if (ad == null) {
            return;
        }
        int w = 1080;
        int h = 1920;
        String query = ex.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=");
            if (kv.length == 2 && kv[1].matches("[1-9][0-9]{0,4}")) {
                if (kv[0].equals("w")) {
                    w = Integer.parseInt(kv[1]);
                } else if (kv[0].equals("h")) {
                    h = Integer.parseInt(kv[1]);
                }
            }
        }
        // a small picture in the banner's proportions, its longer side 192 px
        float scale = 192f / Math.max(w, h);
        byte[] png = png(Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)),
                Integer.parseInt(ad.get("color").getAsString(), 16));
        send(ex, 200, "image/png", png);
    }

    private void landing(HttpExchange ex) throws IOException {
        JsonObject ad = adOf(ex, "");
        if (ad == null) {
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(ad.get("title"))
                + "</title></head><body><h1>" + escape(ad.get("title")) + "</h1><p>" + escape(ad.get("text"))
                + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void report(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        reports.add(ex.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        // The countdown stops at zero: after failNextReports(2) the next two reports read 2 and 1
        // and get the empty body, and the third reads 0 and gets {}; each report has been recorded
        // above before this check.
        if (failing.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            send(ex, 200, "application/json", new byte[0]);
        } else {
            sendJson(ex, new JsonObject());
        }
    }

    /** The inventory ad named by the last path segment (crid, then suffix), or null after answering 404. */
    private JsonObject adOf(HttpExchange ex, String suffix) throws IOException {
        String path = ex.getRequestURI().getPath();
        String crid = path.substring(path.lastIndexOf('/') + 1);
        if (crid.endsWith(suffix)) {
            crid = crid.substring(0, crid.length() - suffix.length());
            for (JsonObject ad : inventory) {
                if (ad.get("crid").getAsString().equals(crid)) {
                    return ad;
                }
            }
        }
        send(ex, 404, "text/plain", "no such ad".getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static JsonObject textAsset(int id, String value) {
        JsonObject text = new JsonObject();
        text.addProperty("value", value);
        JsonObject asset = new JsonObject();
        asset.addProperty("id", id);
        asset.add("text", text);
        asset.add("Text", text); // the older copy of the SDK (the app's tag ads) reads the capitalised key
        return asset;
    }

    private static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static String escape(JsonElement text) {
        return text.getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A w x h PNG of one RGB colour. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
