package com.dalvenor.news.model;

import java.io.Serializable;

/**
 * A news channel: server id ("0" is the recommend channel) and name.
 */
public class NewsTypeObject implements Serializable {
    private final String id, name;

    public NewsTypeObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
