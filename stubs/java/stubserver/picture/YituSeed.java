package stubserver.picture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Finds a seed folder of the replacement picture backend: stubs/seed/NAME, from the system property stubs.seed or above the working folder. */
class YituSeed {
    static Path dir(String name) {
        String root = System.getProperty("stubs.seed");
        if (root != null) {
            return Paths.get(root, name);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path seed = p.resolve("stubs").resolve("seed").resolve(name);
            if (Files.isDirectory(seed)) {
                return seed;
            }
        }
        throw new IllegalStateException("stubs/seed/" + name + " not found above " + Paths.get("").toAbsolutePath());
    }
}
