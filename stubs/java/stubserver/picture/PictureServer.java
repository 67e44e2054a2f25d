package stubserver.picture;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in for the picture app's backends, which can't be had here: the picture server, the ad server and the live
 * SDK's server, on one loopback port (JDK HttpServer). Each part registers its own calls; data is kept in memory.
 * Run from the command line: {@code java stubserver.picture.PictureServer [port]}.
 */
public class PictureServer {
    private final HttpServer server;

    private PictureServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static PictureServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PictureServer server = new PictureServer(http);
        AdApi.register(http, server);
        YituApi.register(http, server);
        LiveApi.register(http, server);
        http.start();
        return server;
    }

    /** Base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PictureServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("picture server at " + server.url());
    }
}
