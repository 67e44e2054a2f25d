package com.dalvenor.news.view.channel;

import java.io.Serializable;

/**
 * A news channel on the channel screen: its server id, name and whether the user may move it (canEditing 1); the
 * screen keeps the order and the shown state (status) in its two lists.
 */
public class ChannelItem implements Serializable {
    private final int serverId;
    private final String name;
    private final int canEditing;

    public ChannelItem(int serverId, String name, int order, int status, int canEditing) {
        this.serverId = serverId;
        this.name = name;
        this.canEditing = canEditing;
    }

    public int getServer_id() {
        return serverId;
    }

    public String getName() {
        return name;
    }

    public int getCan_editing() {
        return canEditing;
    }
}
