package stubserver.picture;

import com.sun.net.httpserver.HttpServer;

/** Part of the replacement picture backend: the picture server's own calls. */
class YituApi {
    static void register(HttpServer http, PictureServer server) {
    }
}
