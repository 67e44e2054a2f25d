package stubserver.picture;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the replacement picture backend: the live-streaming SDK's server (visitor token, anchor info, plug-in
 * download, the plug-in's intro page). Businesses and anchors come from stubs/seed/live/live.json; visitors are
 * kept in memory, one per business and device (the "uuid" of the SDK's Statistics header).
 */
class LiveApi {
    private static final int VISITOR_TOKEN_SECONDS = 7 * 24 * 3600;

    private final Set<Integer> businesses = new HashSet<>();
    private final Map<Long, JsonObject> anchors = new HashMap<>();
    private final Map<String, JsonObject> visitors = new HashMap<>();
    private long nextVisitorOpenId = 100001;
    private long flowId = 1;

    static void register(HttpServer http, PictureServer server) {
        LiveApi api = new LiveApi();
        JsonObject seed = JsonParser.parseString(LiveStub.readText("live.json")).getAsJsonObject();
        for (JsonElement id : seed.getAsJsonArray("Businesses")) {
            api.businesses.add(id.getAsInt());
        }
        for (JsonElement anchor : seed.getAsJsonArray("RecommendList")) {
            api.anchors.put(anchor.getAsJsonObject().get("AnchorOpenId").getAsLong(), anchor.getAsJsonObject());
        }
        http.createContext("/v2.0/account/visitorcreatetokennew", api::createVisitorToken);
        http.createContext("/v2.0/recommend/queryrecommendinfobyanchorlist", api::anchorInfo);
        http.createContext("/sdkplugin/app/", LiveApi::pluginApk);
        http.createContext("/sdk/down", ex -> send(ex, 200, "text/html; charset=utf-8", LiveStub.read("down.html")));
        http.createContext("/live/avatar.png", LiveApi::avatar);
    }

    /** POST {"BusinessId","ClientSysType"}: a flat visitor account; the same device gets the same account again. */
    private synchronized void createVisitorToken(HttpExchange ex) throws IOException {
        JsonObject body = postBody(ex);
        if (body == null) {
            return;
        }
        int businessId = body.has("BusinessId") ? body.get("BusinessId").getAsInt() : 0;
        if (!businesses.contains(businessId)) {
            send(ex, 403, "text/plain", ("unknown BusinessId " + businessId).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject statistics = statistics(ex);
        String device = statistics.has("uuid") ? statistics.get("uuid").getAsString() : UUID.randomUUID().toString();
        String key = businessId + "/" + device;
        JsonObject visitor = visitors.get(key);
        if (visitor == null) {
            long openId = nextVisitorOpenId++;
            visitor = new JsonObject();
            visitor.addProperty("AccountStat", 2);
            visitor.addProperty("NickName", "游客" + openId);
            visitor.addProperty("OpenId", -1);
            visitor.addProperty("Url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/live/avatar.png");
            visitor.addProperty("IsOfficial", false);
            visitor.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
            visitor.addProperty("UserKey", UUID.randomUUID().toString().replace("-", ""));
            visitor.addProperty("VisitorOpenId", openId);
            visitors.put(key, visitor);
        }
        visitor.addProperty("ExpiredTime", VISITOR_TOKEN_SECONDS);
        sendJson(ex, visitor);
    }

    /** POST {"BusinessId","AnchorIdList"}: the known anchors among the ids, in the order asked. */
    private synchronized void anchorInfo(HttpExchange ex) throws IOException {
        JsonObject body = postBody(ex);
        if (body == null) {
            return;
        }
        JsonObject header = new JsonObject();
        JsonObject reply = new JsonObject();
        reply.add("RspHeader", header);
        header.addProperty("FlowId", flowId++);
        int businessId = body.has("BusinessId") ? body.get("BusinessId").getAsInt() : 0;
        if (!businesses.contains(businessId)) {
            header.addProperty("ErrNo", 404);
            header.addProperty("ErrMsg", "unknown BusinessId " + businessId);
            sendJson(ex, reply);
            return;
        }
        JsonArray list = new JsonArray();
        if (body.has("AnchorIdList")) {
            for (JsonElement id : body.getAsJsonArray("AnchorIdList")) {
                JsonObject anchor = anchors.get(id.getAsLong());
                if (anchor != null) {
                    list.add(anchor);
                }
            }
        }
        header.addProperty("ErrNo", 200);
        header.addProperty("ErrMsg", "");
        JsonObject json = new JsonObject();
        json.add("RecommendList", list);
        reply.add("RspJson", json);
        sendJson(ex, reply);
    }

    /** GET .../plugin_*.apk: the stand-in plug-in, an APK (zip) holding just its manifest. */
    private static void pluginApk(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/sdkplugin/app/".length());
        if (!"GET".equals(ex.getRequestMethod()) || !name.matches("plugin_[\\w.]+\\.apk")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(LiveStub.read("plugin/AndroidManifest.xml"));
            zip.closeEntry();
        }
        send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
    }

    /** A plain grey square: the visitors' avatar. */
    private static void avatar(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x9e9e9e));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** The body of a POST as JSON, whatever its Content-Type says (the SDK sends JSON as a form type). */
    private static JsonObject postBody(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return null;
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "body is not a JSON object".getBytes(StandardCharsets.UTF_8));
            return null;
        }
    }

    private static JsonObject statistics(HttpExchange ex) {
        try {
            return JsonParser.parseString(ex.getRequestHeaders().getFirst("Statistics")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
