/*
 * Represents a group of users, stored in Realm under its id, read from JSON, and shown in contact
 * lists through IContact as a group row. Membership lives in a Members object split into accepted,
 * invited and declined lists. The photo map and the current user's invite status are both derived
 * by scanning those lists, not read from stored fields. The user id is read from preferences at
 * call time, so getInviteStatus reflects whoever is signed in when it runs.
 */
package com.alveria.mobilize.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.LastSeen;
import com.alveria.mobilize.adapters.ContactsAdapter;
import com.alveria.mobilize.data.enums.InviteStatus;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.HashMap;
import java.util.Map;

@RealmClass
public class Group extends RealmObject implements IContact {

    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("creator")
    private String creator;

    @SerializedName("members")
    private Members members;

    @SerializedName("lastUpdated")
    private Long lastUpdated;

    @SerializedName("joinLink")
    private String joinLink;

    @SerializedName("inviteStatus")
    private String inviteStatus;

    @SerializedName("sortOrder")
    private Integer sortOrder;

    @SerializedName("photoUrl")
    private String photoUrl;

    private RealmList<Contact> invitableNumbers;

    private LastSeen lastSeen;

    /**
     * Gives the group's name as its string form, so string conversion shows the name.
     */
    @Override
    public String toString() {
        return getName();
    }

    public Group() {

    }

    public Group(String name) {
        this.name = name;
    }

    public Group(String id, String name, String creator, Members members, Long lastUpdated, String joinLink, String inviteStatus, Integer sortOrder, String photoUrl, RealmList<Contact> invitableNumbers, LastSeen lastSeen) {
        this.id = id;
        this.name = name;
        this.creator = creator;
        this.members = members;
        this.lastUpdated = lastUpdated;
        this.joinLink = joinLink;
        this.inviteStatus = inviteStatus;
        this.sortOrder = sortOrder;
        this.photoUrl = photoUrl;
        this.invitableNumbers = invitableNumbers;
        this.lastSeen = lastSeen;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public Members getMembers() {
        return members;
    }

    /**
     * Merges accepted, then invited, then declined members into a uid-to-photo map, skipping null
     * lists. A uid found in more than one list keeps the photo from the later list; for example, a
     * user in both accepted and declined maps to the declined entry's photo. Requires members to
     * be set.
     */
    public Map<String, String> getMapOfUidToImageUrls() {
        Map<String, String> uidToUrlMap = new HashMap<>();
        if(getMembers().getAccepted() != null) {
            for(User user : getMembers().getAccepted()) {
                uidToUrlMap.put(user.getUid(), user.getPhotoUrl());
            }
        }
        if(getMembers().getInvited() != null) {
            for(User user : getMembers().getInvited()) {
                uidToUrlMap.put(user.getUid(), user.getPhotoUrl());
            }
        }
        if(getMembers().getDeclined() != null) {
            for(User user : getMembers().getDeclined()) {
                uidToUrlMap.put(user.getUid(), user.getPhotoUrl());
            }
        }

        return uidToUrlMap;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public String getJoinLink() {
        return joinLink;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * Ignores the stored inviteStatus field and derives the status from membership. The lists are
     * searched in the order accepted, invited, declined, and the first list that contains the
     * signed-in user decides. A user found in none of them is reported as ACCEPTED. The result is
     * the enum constant's name, for example "INVITED".
     */
    public String getInviteStatus() {
        if(getMembers().getAccepted() != null) {
            for(User user : getMembers().getAccepted()) {
                // The user id is fetched from preferences on every comparison rather than once per
                // call.
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                    return InviteStatus.ACCEPTED.name();
                }
            }
        }
        if(getMembers().getInvited() != null) {
            for(User user : getMembers().getInvited()) {
                if(TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                    return InviteStatus.INVITED.name();
                }
            }
        }
        if(getMembers().getDeclined() != null) {
            for(User user : getMembers().getDeclined()) {
                if(TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                    return InviteStatus.DECLINED.name();
                }
            }
        }
        return InviteStatus.ACCEPTED.name();
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Counts invitableNumbers, not the Members lists, so it can differ from Members' counts;
     * invitableNumbers must be set.
     */
    public int getMemberCount() {
        return getInvitableNumbers().size();
    }

    public RealmList<Contact> getInvitableNumbers() {
        return invitableNumbers;
    }

    public LastSeen getLastSeen() {
        return lastSeen;
    }

    /**
     * Falls back to 0 when no LastSeen is attached, so callers always get a non-null time.
     */
    public Long getLastSeenTime() {
        return lastSeen != null ? lastSeen.getLastSeen() : 0L;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setMembers(Members members) {
        this.members = members;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setJoinLink(String joinLink) {
        this.joinLink = joinLink;
    }

    /**
     * Stored only; getInviteStatus never reads this field.
     */
    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setInvitableNumbers(RealmList<Contact> invitableNumbers) {
        this.invitableNumbers = invitableNumbers;
    }

    public void setLastSeen(LastSeen lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Marks this entry as a group row for ContactsAdapter.
     */
    @Override
    public ContactsAdapter.ContactType getType() {
        return ContactsAdapter.ContactType.TYPE_CONTACT_GROUP;
    }
}
