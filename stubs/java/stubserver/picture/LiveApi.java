package stubserver.picture;

import com.sun.net.httpserver.HttpServer;

/** Part of the replacement picture backend: the live-streaming SDK's server (visitor token, anchor info, plug-in download). */
class LiveApi {
    static void register(HttpServer http, PictureServer server) {
    }
}
