/*
 * Shows a pickable list of contacts and groups in a RecyclerView and reports taps by posting
 * ContactAddedEvent on the app's EventBus. Each item's ContactType ordinal serves as its view
 * type, which chooses a group row or a contact row. updateContacts sets the list first, and
 * animateTo then changes it in place through removals, additions and moves, each sent as an
 * item-level notify call. mSelectedContacts, toggled by removeFromContactPicker, affects only the
 * background colour of contact rows.
 */
package com.alveria.mobilize.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.IContact;
import com.alveria.mobilize.events.bus.ContactAddedEvent;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.viewholders.ContactGroupViewHolder;
import com.alveria.mobilize.viewholders.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Cursor mData;
    /**
     * mContacts holds the shown items by position. mSelectedContacts holds the contacts
     * highlighted in the primary colour, matched with equals.
     */
    private List<IContact> mContacts, mSelectedContacts;

    public enum ContactType {
        TYPE_CONTACT_GROUP,
        TYPE_CONTACT
    }

    public ContactsAdapter(Context context, Cursor data) {
        this.mSelectedContacts = new ArrayList<>();
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Copies the incoming list so animateTo can change mContacts without altering the caller's
     * list. No notify call is made here.
     */
    public void updateContacts(List<IContact> contacts) {
        this.mContacts = new ArrayList<>(contacts);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is a ContactType ordinal, so values()[viewType] maps it back. Group rows
        // get the group layout; everything else gets the contact layout.
        return ContactType.values()[viewType] == ContactType.TYPE_CONTACT_GROUP ?
                new ContactGroupViewHolder(inflater.inflate(R.layout.list_item_contact_group, parent, false)) :
                new ContactViewHolder(inflater.inflate(R.layout.list_item_contact, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return mContacts.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        // Returns 0 until updateContacts has supplied a list.
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ContactType.TYPE_CONTACT_GROUP.ordinal()) {
            final Group group = (Group) mContacts.get(position);
            ContactGroupViewHolder contactGroupHolder = (ContactGroupViewHolder) holder;
            contactGroupHolder.mGroupName.setText(group.getName());
            contactGroupHolder.mGroupDescription.setText(group.getMemberCount() + " members");
            contactGroupHolder.mGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a group posts an add event for each invitable number except the
                    // user's own, found by the stored userId.
                    for (Contact contact : group.getInvitableNumbers()) {
                        if (!TextUtils.equals(contact.getUid(), Prefs.getString("userId", ""))) {
                            EventBus.getInstance().post(new ContactAddedEvent(contact));
                        }
                    }
                }
            });
            // Group rows are always white; selection highlighting applies only to single contacts.
            contactGroupHolder.mGroupView.setBackgroundColor(mContext.getResources().
                    getColor(R.color.white));
        } else {
            final Contact contact = (Contact) mContacts.get(position);
            ContactViewHolder contactHolder = (ContactViewHolder) holder;
            contactHolder.mContactName.setText(contact.getName());
            contactHolder.mContactNumber.setText(contact.getPhoneNumber());
            contactHolder.mContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getInstance().post(new ContactAddedEvent(contact));
                }
            });
            // The background reflects selection. Because every toggle calls notifyDataSetChanged,
            // recycled rows are recoloured on rebind.
            contactHolder.mContactView.setBackgroundColor(mContext.getResources().
                    getColor(mSelectedContacts.contains(contact) ? R.color.colorPrimary : R.color.white));
        }
    }

    /**
     * Toggles the contact's selection. Returns true when the contact is now selected and false
     * when it was deselected; both paths redraw the whole list.
     */
    public boolean removeFromContactPicker(Contact contact) {
        boolean result;
        if (mSelectedContacts.contains(contact)) {
            mSelectedContacts.remove(contact);
            notifyDataSetChanged();
            result = false;
        } else {
            mSelectedContacts.add(contact);
            notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    /**
     * Drops the contact from the selection, doing nothing if it was absent, and redraws; the
     * contact stays in mContacts.
     */
    public void addToContactPicker(Contact contact) {
        mSelectedContacts.remove(contact);
        notifyDataSetChanged();
    }

    /**
     * Order matters: after removals and additions, mContacts holds the same models as the new
     * list, so the move pass only reorders. Example: going from [A,B,C] to [C,A] removes B to give
     * [A,C], adds nothing, then at toPosition 1 moves A from 0, giving [C,A].
     */
    public void animateTo(List<IContact> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<IContact> newModels) {
        // Walks backwards so that removing index i does not shift the indices still to be visited.
        for (int i = mContacts.size() - 1; i >= 0; i--) {
            final IContact model = mContacts.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<IContact> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final IContact model = newModels.get(i);
            if (!mContacts.contains(model)) {
                // Inserts the model at the index it has in the new list.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<IContact> newModels) {
        // Goes from the end of the new list, moving each model from its current index to its
        // target and notifying the move.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final IContact model = newModels.get(toPosition);
            final int fromPosition = mContacts.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * These helpers change mContacts and send the matching item notification, so RecyclerView can
     * animate each change on its own.
     */
    public IContact removeItem(int position) {
        final IContact model = mContacts.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, IContact model) {
        mContacts.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final IContact model = mContacts.remove(fromPosition);
        mContacts.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
