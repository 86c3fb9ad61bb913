package com.alveria.mobilize.data.pairings;

import java.io.Serializable;

/**
 * Serializable copy of a playlist Pairing, so it can travel in a Bundle. The description holds
 * the playlist's web URL.
 */
public class Playlist implements Serializable {

    private final String id;
    private final String name;
    private final String description;
    private final String playlistId;

    public Playlist(Pairing pairing) {
        this.id = pairing.getId();
        this.name = pairing.getName();
        this.description = pairing.getDescription();
        this.playlistId = pairing.getPlaylistId();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaylistId() {
        return playlistId;
    }
}
