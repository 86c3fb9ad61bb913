/*
 * Wrapper that Gson fills from a JSON object whose chats array holds Event records, read back
 * through getChats.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chats {

    @SerializedName ("chats")
    private List<Event> mChats;

    public Chats() {
    }

    public Chats(List<Event> chats) {
        mChats = chats;
    }

    public List<Event> getChats() {
        return mChats;
    }
}
