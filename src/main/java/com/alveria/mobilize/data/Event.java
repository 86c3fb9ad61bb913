/*
 * Realm-stored event record that Gson maps from JSON, holding members, times, location, payments
 * and pairings. The full constructor copies its arguments and derives credit, debit and a
 * pending-charges flag from the three payment lists, which the getters then return unchanged.
 * Invite status, the accepted-members text and the photo map are computed from members and the
 * "userId" preference on each call rather than read from stored fields. The strain and playlist
 * getters scan pairings for the first entry of a given type string and wrap it.
 */
package com.alveria.mobilize.data;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.LastSeen;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.data.enums.PaymentStatus;
import com.alveria.mobilize.data.pairings.Pairing;
import com.alveria.mobilize.data.pairings.Playlist;
import com.alveria.mobilize.data.pairings.Strain;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.HashMap;
import java.util.Map;

@RealmClass
public class Event extends RealmObject {

    /**
     * Realm primary key, so no two stored events share an id.
     */
    @PrimaryKey
    @SerializedName ("id")
    private String id;

    @SerializedName ("name")
    private String name;

    @SerializedName ("description")
    private String description;

    @SerializedName ("owner")
    private String owner;

    @SuppressWarnings ("unused")
    @SerializedName ("members")
    private Members members;

    @SerializedName ("start")
    private Long start;

    @SerializedName ("end")
    private Long end;

    @SerializedName ("lastUpdated")
    private Long lastUpdated;

    @SerializedName ("joinLink")
    private String joinLink;

    @SerializedName ("location")
    private PlaceResult location;

    /**
     * Stored as given, but getInviteStatus never reads it and works the status out from members
     * instead.
     */
    @SerializedName ("inviteStatus")
    private String inviteStatus;

    @SerializedName ("sortOrder")
    private Integer sortOrder;

    private Long sortTime;

    private RealmList<Contact> invitableNumbers;

    @SerializedName ("payments")
    private RealmList<EventPayment> eventPayments;

    private RealmList<EventPayment> creditorPayments;

    private RealmList<EventPayment> debtorPayments;

    @SerializedName ("pairs")
    private RealmList<Pairing> pairings;

    /**
     * Credit, debit and stillHasPendingCharges are set only by the full constructor or by their
     * setters.
     */
    private Double credit;

    private Double debit;

    private Boolean stillHasPendingCharges;

    private LastSeen lastSeen;

    @SuppressWarnings ("unused")
    public Event() {
        // Required default constructor
    }

    /**
     * Sets only the name, so members, pairings, payment lists and every other field stay null.
     */
    public Event (String name) {
        this.name = name;
    }

    /**
     * Copies every argument (owner is not among them and stays null), then derives credit, debit
     * and stillHasPendingCharges; all three payment lists must be non-null because they are
     * iterated.
     */
    @SuppressWarnings ("unused")
    public Event(String id, String name, String description, Long start, Long end,
                 Long lastUpdated, String joinLink, Members members, PlaceResult location, String inviteStatus,
                 Integer sortOrder, Long sortTime, RealmList<Contact> invitableNumbers,
                 RealmList<EventPayment> eventPayments, RealmList<EventPayment> creditorPayments,
                 RealmList<EventPayment> debtorPayments, RealmList<Pairing> pairings, LastSeen lastSeen) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.start = start;
        this.end = end;
        this.lastUpdated = lastUpdated;
        this.joinLink = joinLink;
        this.members = members;
        this.location = location;
        this.inviteStatus = inviteStatus;
        this.sortOrder = sortOrder;
        this.sortTime = sortTime;
        this.invitableNumbers = invitableNumbers;
        this.eventPayments = eventPayments;
        this.creditorPayments = creditorPayments;
        this.debtorPayments = debtorPayments;

        this.pairings = pairings;

        // Only UNPAID amounts count, e.g. creditor payments of 5.0 UNPAID and 3.0 with any other
        // status give credit 5.0.
        credit = 0.00D;
        for (EventPayment payment : creditorPayments) {
            if (payment.getPaymentStatus() == PaymentStatus.UNPAID) {
                credit += payment.getAmount();
            }
        }

        // Same rule as credit, applied to the debtor payments, so an empty list leaves debit at
        // 0.0.
        debit = 0.00D;
        for (EventPayment payment : debtorPayments) {
            if (payment.getPaymentStatus() == PaymentStatus.UNPAID) {
                debit += payment.getAmount();
            }
        }

        // Stops at the first payment reporting pending charges, and an empty eventPayments list
        // leaves the flag false.
        boolean doesEventHaveUnpaidCharges = false;
        for (EventPayment payment : eventPayments) {
            if (payment.getStillHasPendingCharges()) {
                doesEventHaveUnpaidCharges = true;
                break;
            }
        }
        stillHasPendingCharges = doesEventHaveUnpaidCharges;

        this.lastSeen = lastSeen;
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

    public String getOwner() {
        return owner;
    }

    public Members getMembers() {
        return members;
    }

    /**
     * Later lists overwrite earlier ones for a repeated uid, so a uid in both invited and declined
     * ends up with the declined entry's photo URL; members must be non-null.
     */
    public Map<String, String> getMapOfUidToImageUrls() {

        // Collects the photo URL of every member, whether accepted, invited or declined.
        Map<String, String> mapOfUidToImageUrls = new HashMap<>();
        if (members.getAccepted() != null) {
            for (User user : members.getAccepted()) {
                mapOfUidToImageUrls.put(user.getUid(), user.getPhotoUrl());
            }
        }
        if (members.getInvited() != null) {
            for (User user : members.getInvited()) {
                mapOfUidToImageUrls.put(user.getUid(), user.getPhotoUrl());
            }
        }
        if (members.getDeclined() != null) {
            for (User user : members.getDeclined()) {
                mapOfUidToImageUrls.put(user.getUid(), user.getPhotoUrl());
            }
        }

        return mapOfUidToImageUrls;
    }

    // A start of 0 is treated as no start time.
    public Long getStart() {
        return start != null && start != 0 ? start : null;
    }

    // An end of 0 is treated as no end time.
    public Long getEnd() {
        return end != null && end != 0 ? end : null;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public String getJoinLink() {
        return joinLink;
    }

    public PlaceResult getLocation() {
        return location;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Long getSortTime() {
        return sortTime;
    }

    /**
     * Lists are checked in the order accepted, invited, declined, so a uid found in several lists
     * gets the first match; e.g. a current user present only in invited yields INVITED.
     */
    public String getInviteStatus() {
        // Derives the current user's status from the member list they appear in, defaulting to accepted
        if (members.getAccepted() != null) {
            for (User user : members.getAccepted()) {
                // Compares with the "userId" preference, which is read as an empty string when
                // unset; TextUtils.equals also counts two nulls as equal.
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                    return InviteStatus.ACCEPTED.name();
                }
            }
        }

        if (members.getInvited() != null) {
            for (User user : members.getInvited()) {
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                    return InviteStatus.INVITED.name();
                }
            }
        }

        if (members.getDeclined() != null) {
            for (User user : members.getDeclined()) {
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                    return InviteStatus.DECLINED.name();
                }
            }
        } else {
            // With no declined list the result is ACCEPTED, the same value the fall-through below
            // returns.
            return InviteStatus.ACCEPTED.name();
        }
        return InviteStatus.ACCEPTED.name();
    }

    /**
     * Joins the first names of accepted members other than the current user with ", ", e.g. Ann
     * and Bo build "Ann, Bo, " which the trim below cuts to "Ann, Bo"; null members or no other
     * accepted members give an empty string.
     */
    public Spannable getAcceptedMembers() {
        StringBuilder sb = new StringBuilder();
        if (members != null && members.getAccepted() != null) {
            for (User user : members.getAccepted()) {
                if (!user.getUid().equals(Prefs.getString("userId", ""))) {
                    sb.append(user.getFirstName());
                    sb.append(", ");
                }
            }
        }

        // Removes the trailing separator, and is skipped when nothing was appended and the length
        // is 0.
        if (sb.length() > 2) {
            sb.setLength(sb.length() - 2);
        }

        return new SpannableString(sb.toString());
    }

    public RealmList<Contact> getInvitableNumbers() {
        return invitableNumbers;
    }

    @SuppressWarnings ("unused")
    public RealmList<EventPayment> getEventPayments() {
        return eventPayments;
    }

    public RealmList<EventPayment> getCreditorPayments() {
        return creditorPayments;
    }

    public RealmList<EventPayment> getDebtorPayments() {
        return debtorPayments;
    }

    @SuppressWarnings ("unused")
    public LastSeen getLastSeen() {
        return lastSeen;
    }

    /**
     * Returns 0 rather than null when no LastSeen is attached, so callers get a number to compare
     * either way.
     */
    public Long getLastSeenTime() {
        return lastSeen != null ? lastSeen.getLastSeen() : 0;
    }

    public Double getCredit() {
        return credit;
    }

    public Double getDebit() {
        return debit;
    }

    public Boolean getStillHasPendingCharges() {
        return stillHasPendingCharges;
    }

    public RealmList<Pairing> getPairings() {
        return pairings;
    }

    /**
     * Wraps the first pairing whose type is exactly "strain" in a new Strain on each call and
     * returns null when none matches; pairings must be non-null.
     */
    public Strain getStrainPairing() {
        for (Pairing pairing : pairings) {
            if (pairing.getType().equals("strain")) {
                return new Strain(pairing);
            }
        }
        return null;
    }

    /**
     * Same scan as getStrainPairing, matching the type "playlist" and wrapping the result in a
     * Playlist.
     */
    public Playlist getPlaylistPairing() {
        for (Pairing pairing : pairings) {
            if (pairing.getType().equals("playlist")) {
                return new Playlist(pairing);
            }
        }
        return null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setMembers(Members members) {
        this.members = members;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setJoinLink(String joinLink) {
        this.joinLink = joinLink;
    }

    public void setLocation(PlaceResult location) {
        this.location = location;
    }

    @SuppressWarnings ("unused")
    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSortTime(Long sortTime) {
        this.sortTime = sortTime;
    }

    public void setInvitableNumbers(RealmList<Contact> invitableNumbers) {
        this.invitableNumbers = invitableNumbers;
    }

    public void setEventPayments(RealmList<EventPayment> eventPayments) {
        this.eventPayments = eventPayments;
    }

    /**
     * Replacing a payment list leaves credit, debit and stillHasPendingCharges as they were, since
     * only the full constructor derives them.
     */
    public void setCreditorPayments(RealmList<EventPayment> creditorPayments) {
        this.creditorPayments = creditorPayments;
    }

    public void setDebtorPayments(RealmList<EventPayment> debtorPayments) {
        this.debtorPayments = debtorPayments;
    }

    /**
     * Overwrites the derived total directly, and nothing recomputes it from the payment lists
     * afterwards.
     */
    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public void setDebit(Double debit) {
        this.debit = debit;
    }

    public void setStillHasPendingCharges(Boolean stillHasPendingCharges) {
        this.stillHasPendingCharges = stillHasPendingCharges;
    }

    /**
     * The strain and playlist getters scan whatever list is set here, so setting null makes them
     * fail on iteration.
     */
    public void setPairings(RealmList<Pairing> pairings) {
        this.pairings = pairings;
    }

    public void setLastSeen(LastSeen lastSeen) {
        this.lastSeen = lastSeen;
    }
}
