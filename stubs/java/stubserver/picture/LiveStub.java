package stubserver.picture;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Helpers of the live SDK's replacement server: reads its seed files (stubs/seed/live, found from the working
 * directory or its parent, or set by the system property live.seed.dir) and points the SDK at a server.
 */
public class LiveStub {

    /** Sets the system properties that the live SDK reads at init, for a server whose URL ends in "/". */
    public static void pointSdkAt(String serverUrl) {
        System.setProperty("ksylive.server", serverUrl + "v2.0");
        System.setProperty("ksylive.plugin.url", serverUrl + "sdkplugin/app/plugin_v227_release_ksyun.apk");
        System.setProperty("ksylive.intro.url",
                serverUrl + "sdk/down?BusinessId=%d&RoomId=%d&AnchorOpenId=%d&ClientType=2&LiveId=%d");
    }

    public static byte[] read(String name) {
        String[] dirs = {System.getProperty("live.seed.dir"), "stubs/seed/live", "../stubs/seed/live"};
        for (String dir : dirs) {
            File file = new File(dir == null ? "-" : dir, name);
            if (dir != null && file.isFile()) {
                try {
                    return Files.readAllBytes(file.toPath());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("seed file not found: stubs/seed/live/" + name);
    }

    public static String readText(String name) {
        return new String(read(name), StandardCharsets.UTF_8);
    }
}
