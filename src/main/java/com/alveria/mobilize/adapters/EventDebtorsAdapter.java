/*
 * Lists an event's contacts as tappable rows and tracks which of them are selected for charging. A
 * row tap, and checkAll, only pass contacts to the ContactAddedListener. The selection itself
 * changes only when removeFromContactPicker or addToContactPicker is called, and both of them
 * redraw the whole list. While everyone is being charged, every row is drawn disabled with gray
 * text; selected rows get the primary color as their background.
 */
package com.alveria.mobilize.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.util.ContactAddedListener;
import com.alveria.mobilize.viewholders.DebtorViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying all the users in an Event with the ability to charge everyone at once, or
 * select which users.
 */
public class EventDebtorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts true, so rows are disabled until the setter turns it off; the setter does not redraw,
     * so the change shows only as rows are bound again.
     */
    private boolean mChargingAll = true;
    private List<Contact> mContacts;
    /**
     * Membership is tested and removed through Contact.equals, and it decides each row's
     * background color.
     */
    private List<Contact> mSelectedContacts = new ArrayList<>();
    private ContactAddedListener mAddedListener;

    public EventDebtorsAdapter(Context context, ContactAddedListener addedListener) {
        mContext = context;
        mAddedListener = addedListener;
    }

    public void setIsChargeForAll(boolean isChargeForAll) {
        mChargingAll = isChargeForAll;
    }

    public void updateContacts(List<Contact> contacts) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; no
        // redraw is requested here.
        mContacts = new ArrayList<>(contacts);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DebtorViewHolder(inflater.inflate(R.layout.list_item_debtor, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return mContacts.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        // Until updateContacts is first called the list is null and the adapter reports no rows.
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Contact contact = mContacts.get(position);
        final DebtorViewHolder contactHolder = (DebtorViewHolder) holder;

        contactHolder.mContactName.setText(contact.getName());
        // The per-contact amount field is never shown in this list.
        contactHolder.mDebtorCharge.setVisibility(View.GONE);

        contactHolder.mContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddedListener.addContactToAddedPicker(contact);
            }
        });

        contactHolder.mContactView.setBackgroundColor(mContext.getResources()
                .getColor(mSelectedContacts.contains(contact) ? R.color.colorPrimary : R.color.white));
        contactHolder.mContactName.setEnabled(!mChargingAll);
        contactHolder.mContactName.setTextColor(mContext.getResources()
                .getColor(!mChargingAll ? R.color.black : R.color.lightGray));
        contactHolder.mContactView.setEnabled(!mChargingAll);
    }

    /**
     * With add true, each contact not yet selected is passed to the listener; with false, each
     * selected one is. Each check reads the selection as it stands at that step of the loop, so
     * changes the listener makes during the loop are seen by later checks.
     */
    public void checkAll(boolean add) {
        if (add) {
            for (Contact contact : mContacts) {
                if (!mSelectedContacts.contains(contact))
                    mAddedListener.addContactToAddedPicker(contact);
            }
        } else {
            for (Contact contact : mContacts) {
                if (mSelectedContacts.contains(contact))
                    mAddedListener.addContactToAddedPicker(contact);
            }
        }
    }

    /**
     * Toggles the contact despite the name: a selected contact is deselected and false is
     * returned, and an unselected one is selected and true is returned.
     */
    public boolean removeFromContactPicker(Contact realContact) {
        boolean isNowSelected;

        if (mSelectedContacts.contains(realContact)) {
            mSelectedContacts.remove(realContact);
            isNowSelected = false;
            notifyDataSetChanged();
        } else {
            mSelectedContacts.add(realContact);
            isNowSelected = true;
            notifyDataSetChanged();
        }

        return isNowSelected;
    }

    /**
     * Only ever deselects; a contact that is not selected stays unselected, but the list is still
     * redrawn.
     */
    public void addToContactPicker(Contact realContact) {
        mSelectedContacts.remove(realContact);
        notifyDataSetChanged();
    }
}
