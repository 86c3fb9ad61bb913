package com.alveria.mobilize.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.Members;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.util.AbstractRealmAdapter;
import com.alveria.mobilize.viewholders.UserViewHolder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter to display a group's members: accepted first, then invited, as counted by
 * Members.getTotalMemberCount.
 */
public class GroupUsersAdapter extends AbstractRealmAdapter<User, RecyclerView.ViewHolder> {

    private Context mContext;

    private RealmList<User> mUsers;
    /**
     * Rows before this index are accepted members; those after it are invited.
     */
    private int mAcceptedCount;

    public GroupUsersAdapter(Context context, Realm realm, String groupKey) {
        super(realm, groupKey);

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
        boolean isAccepted = position < mAcceptedCount;

        String name = isRegistered ? user.getFullName() : user.getPhoneNumber();

        userViewHolder.mName.setText(name);
        userViewHolder.mName.setTextAppearance(mContext, isAccepted ? R.style.PrimaryMedium : R.style.SecondaryMedium);
        userViewHolder.mPicture.setHeadshotOrInitialsWithStatus(user.getPhotoUrl(), name, isRegistered, isAccepted);

        // Group invites are answered from the groups bar, not from this list.
        userViewHolder.mAccept.setVisibility(View.GONE);
        userViewHolder.mDecline.setVisibility(View.GONE);

        userViewHolder.mPoints.setText(user.getPointCount() + " AP");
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
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public User getItem(int i) {
        return mUsers == null || mUsers.size() == 0 ? null : mUsers.get(i);
    }

    /**
     * Rebuilds mUsers in place from the stored group, each part sorted by points. Public because
     * GroupDetailsFragment reloads it after fetching the group. Always returns null.
     */
    @Override
    public RealmResults<User> loadData(Realm realm, String id) {
        if (mUsers != null) {
            mUsers.clear();
        } else {
            mUsers = new RealmList<>();
        }
        mAcceptedCount = 0;

        Group group = realm.where(Group.class).equalTo("id", id).findFirst();
        if (group != null && group.getMembers() != null) {
            Members members = group.getMembers();
            if (members.getAccepted() != null) {
                addSortedByPoints(members.getAccepted());
                mAcceptedCount = mUsers.size();
            }
            if (members.getInvited() != null) {
                addSortedByPoints(members.getInvited());
            }
        }

        return null;
    }

    /**
     * Highest point count first.
     */
    private void addSortedByPoints(RealmList<User> users) {
        RealmList<User> list = new RealmList<>();
        list.addAll(users);
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                return rhs.getPointCount() - lhs.getPointCount();
            }
        });
        mUsers.addAll(list);
    }
}
