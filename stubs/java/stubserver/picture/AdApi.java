package stubserver.picture;

import com.sun.net.httpserver.HttpServer;

/** Part of the replacement picture backend: the ad server (bid requests, creatives, landing pages, report GETs). */
class AdApi {
    static void register(HttpServer http, PictureServer server) {
    }
}
