/*
 * Lists an event's members from Realm: accepted users first, then invited and declined users
 * together, each group ordered by points with the highest first. loadData rebuilds mUsers from the
 * Event with the given id, stores the accepted count in mAcceptedCount, and records which member
 * is the current user, matched against the "userId" preference, along with that user's invite
 * status. Binding compares each position with mAcceptedCount to style the row. Only the current
 * user's row shows Accept or Decline. Those buttons log the action, post an invite event on the
 * EventBus, and then reload from Realm and redraw the list.
 */
package com.alveria.mobilize.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.Members;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.events.bus.InviteAcceptEvent;
import com.alveria.mobilize.events.bus.InviteDeclineEvent;
import com.alveria.mobilize.events.tracking.events.EventAcceptEvent;
import com.alveria.mobilize.events.tracking.events.EventDeclineEvent;
import com.alveria.mobilize.util.AbstractRealmAdapter;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.viewholders.UserViewHolder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter to display the users who are either Invited, Accepted, or Declined to Events.
 */
public class EventUsersAdapter extends AbstractRealmAdapter<User, RecyclerView.ViewHolder>{

    private Context mContext;

    /**
     * Id of the Event whose members are shown; it is also sent with the accept and decline bus
     * events.
     */
    private String mEventKey;
    /**
     * Holds the sorted accepted users followed by the sorted invited and declined users, so the
     * first mAcceptedCount entries are the accepted ones.
     */
    private RealmList<User> mUsers;
    private int mAcceptedCount;

    /**
     * Member whose uid matches the stored "userId" preference; each row is compared with it
     * through equals.
     */
    private User mMe;
    /**
     * Status taken from the group the current user was found in. Groups are scanned in the order
     * accepted, invited, declined, so a later match overwrites an earlier one.
     */
    private InviteStatus mInviteStatus;

    public EventUsersAdapter(Context context, Realm realm, String eventKey) {
        super (realm, eventKey);

        mEventKey = eventKey;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        User user = getItem(position);
        UserViewHolder userViewHolder = (UserViewHolder) holder;

        // A null last name marks a user without an account
        boolean isRegistered = user.getLastName() != null;

        // Unregistered users are shown by their phone number instead of a name.
        String name = isRegistered ? user.getFullName() : user.getPhoneNumber();

        userViewHolder.mName.setText(name);
        // The last argument marks rows that belong to accepted users.
        userViewHolder.mPicture.setHeadshotOrInitialsWithStatus(
                user.getPhotoUrl(),
                name,
                isRegistered,
                position < mAcceptedCount
        );

        // Both branches set up the buttons the same way; only the text style depends on whether
        // the row is an accepted user.
        if (position < mAcceptedCount) {
            userViewHolder.mName.setTextAppearance(mContext, R.style.PrimaryMedium);
            setUpAcceptAndDeclineButtons(userViewHolder, user.equals(mMe));
        } else {
            userViewHolder.mName.setTextAppearance(mContext, R.style.SecondaryMedium);
            setUpAcceptAndDeclineButtons(userViewHolder, user.equals(mMe));
        }

        // A user with 40 points shows "40 AP".
        userViewHolder.mPoints.setText(user.getPointCount() + " AP");
    }

    private void setUpAcceptAndDeclineButtons(
            final UserViewHolder userHolder,
            boolean isMe
    ) {
        // Rows for other users never show either button.
        if (!isMe) {
            userHolder.mAccept.setVisibility(View.GONE);
            userHolder.mDecline.setVisibility(View.GONE);
        } else {
            // Accept shows for invited or declined and Decline for accepted; if the current user
            // was never found, neither button shows.
            userHolder.mAccept.setVisibility(
                    mInviteStatus == InviteStatus.INVITED || mInviteStatus == InviteStatus.DECLINED
                            ? View.VISIBLE
                            : View.GONE
            );

            userHolder.mDecline.setVisibility(
                    mInviteStatus == InviteStatus.ACCEPTED
                            ? View.VISIBLE
                            : View.GONE
            );

            userHolder.mDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // loadData below sets mInviteStatus again whenever it finds the current user
                    // in a group, so the value kept is the one read from Realm at that point.
                    mInviteStatus = InviteStatus.DECLINED;
                    // The button is disabled here and enabled again before the handler returns,
                    // all within this one call.
                    userHolder.mDecline.setEnabled(false);

                    AnalyticsWrapper.logEvent(new EventDeclineEvent("details"));
                    EventBus.getInstance().post(new InviteDeclineEvent(mEventKey));

                    loadData(mRealm, mEventKey);
                    notifyDataSetChanged();

                    userHolder.mDecline.setEnabled(true);
                }
            });

            userHolder.mAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mInviteStatus = InviteStatus.ACCEPTED;
                    userHolder.mAccept.setEnabled(false);

                    AnalyticsWrapper.logEvent(new EventAcceptEvent("details"));
                    EventBus.getInstance().post(new InviteAcceptEvent(mEventKey));

                    loadData(mRealm, mEventKey);
                    notifyDataSetChanged();

                    userHolder.mAccept.setEnabled(true);
                }
            });
        }
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public int getCount() {
        return mUsers == null
                ? 0
                : mUsers.size()
                ;
    }

    @Override
    public User getItem(int i) {
        return mUsers == null || mUsers.size() == 0
                ? null
                : mUsers.get(i)
                ;
    }

    @Override
    protected RealmResults<User> loadData(Realm realm, String id) {
        // Reuses the same mUsers list, dropping the entries from the previous load.
        if (mUsers != null) {
            mUsers.clear();
        } else {
            mUsers = new RealmList<>();
        }

        // Only the first Event with this id is used.
        RealmResults<Event> eventResults =
                realm.where(Event.class).equalTo("id", id).findAll();

        // With no matching event or no members, mUsers stays empty and mAcceptedCount keeps its
        // value from any earlier load.
        if (eventResults.size() != 0 && eventResults.first().getMembers() != null) {
            Members members = eventResults.first().getMembers();
            mAcceptedCount = members.getAccepted() != null ? members.getAccepted().size() : 0;

            RealmList<User> list = new RealmList<>();
            if (members.getAccepted() != null) {
                for (User user : members.getAccepted()) {
                    list.add(user);

                    if (TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                        mMe = user;
                        mInviteStatus = InviteStatus.ACCEPTED;
                    }
                }

                Collections.sort(list, new UserComparator());
                mUsers.addAll(list);
            }

            // addAll has already copied the accepted users into mUsers, so this list can be reused
            // for the invited and declined users.
            list.clear();
            if (members.getInvited() != null) {
                for (User user : members.getInvited()) {
                    list.add(user);

                    if (TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                        mMe = user;
                        mInviteStatus = InviteStatus.INVITED;
                    }
                }
            }

            // Declined users go into the same list as invited users, so the two groups are sorted
            // together rather than kept apart.
            if (members.getDeclined() != null) {
                for (User user : members.getDeclined()) {
                    list.add(user);

                    if (TextUtils.equals(user.getUid(), Prefs.getString("userId", ""))) {
                        mMe = user;
                        mInviteStatus = InviteStatus.DECLINED;
                    }
                }
            }

            Collections.sort(list, new UserComparator());
            mUsers.addAll(list);
        }

        // Always returns null; the results are kept in mUsers, mAcceptedCount, mMe and
        // mInviteStatus instead.
        return null;
    }

    private static class UserComparator implements Comparator<User> {

        @Override
        public int compare(User lhs, User rhs) {
            // Sorts in descending order: for lhs 10 and rhs 25 it returns 15, so the 25-point user
            // comes first, and Collections.sort keeps users with equal points in their original
            // order.
            return rhs.getPointCount() - lhs.getPointCount();
        }
    }
}
