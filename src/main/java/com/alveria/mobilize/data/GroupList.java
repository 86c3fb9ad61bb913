/*
 * Wraps the JSON "groups" array so that Gson can read a response holding a list of groups into one
 * object.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupList {

    public GroupList() {}

    public GroupList(List<Group> groupList) {
        mGroups = groupList;
    }

    @SerializedName("groups")
    private List<Group> mGroups;

    public List<Group> getGroupList() {
        return mGroups;
    }
}
