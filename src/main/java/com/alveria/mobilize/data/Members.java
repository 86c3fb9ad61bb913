/*
 * Holds membership split into invited, accepted, declined and ready-to-go user lists, each mapped
 * from its own JSON key. It is stored through Realm as an object without a primary key. Any list
 * may be null, and the count methods treat a missing list as empty.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Members extends RealmObject {

    @SerializedName("invitedMembers")
    private RealmList<User> invited;

    @SerializedName("acceptedMembers")
    private RealmList<User> accepted;

    @SerializedName("declinedMembers")
    private RealmList<User> declined;

    @SerializedName("readyToGoMembers")
    private RealmList<User> readyToGo;

    public Members() {

    }

    public Members(RealmList<User> invited, RealmList<User> accepted, RealmList<User> declined, RealmList<User> readyToGo) {
        this.invited = invited;
        this.accepted = accepted;
        this.declined = declined;
        this.readyToGo = readyToGo;
    }

    public RealmList<User> getInvited() {
        return invited;
    }

    public RealmList<User> getAccepted() {
        return accepted;
    }

    public RealmList<User> getDeclined() {
        return declined;
    }

    public RealmList<User> getReadyToGo() {
        return readyToGo;
    }

    /**
     * Counts only accepted members; a null list counts as 0.
     */
    public int getAttendingCount() {
        return (getAccepted() == null ? 0 : getAccepted().size());
    }

    /**
     * Adds accepted and invited members and leaves out declined and ready-to-go: 3 accepted, 2
     * invited and 1 declined give 5.
     */
    public int getTotalMemberCount() {
        return (getAccepted() == null ? 0 : getAccepted().size()) +
                (getInvited() == null ? 0 : getInvited().size());
    }

    public void setInvited(RealmList<User> invited) {
        this.invited = invited;
    }

    public void setAccepted(RealmList<User> accepted) {
        this.accepted = accepted;
    }

    public void setDeclined(RealmList<User> declined) {
        this.declined = declined;
    }

    public void setReadyToGo(RealmList<User> readyToGo) {
        this.readyToGo = readyToGo;
    }
}
