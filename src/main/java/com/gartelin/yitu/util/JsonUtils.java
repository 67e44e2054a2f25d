package com.gartelin.yitu.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** JSON through Gson. */
public class JsonUtils {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /** Reads UTF-8 JSON of the given type and closes the stream. */
    public static <T> T fromJson(InputStream in, Type type) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }
}
