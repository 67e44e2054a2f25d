package com.dalvenor.news.model;

import java.io.Serializable;

/**
 * A playable source of a video news (Gson from the server's video reply).
 */
public class Subject implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
