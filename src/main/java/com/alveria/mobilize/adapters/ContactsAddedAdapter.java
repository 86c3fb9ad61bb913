/*
 * Keeps the list of contacts already chosen, shown newest first, alongside a parallel list of
 * their phone numbers that getContacts returns. Contacts enter through addToContactPicker, which
 * skips a phone number already present, or through addPermanentContacts, which marks them
 * non-removable. Removable rows show a remove button that posts a ContactRemovedEvent on the
 * EventBus. The lists themselves change only through removeFromContactPicker or addToContactPicker
 * with isAdded false.
 */
package com.alveria.mobilize.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.IContact;
import com.alveria.mobilize.events.bus.ContactRemovedEvent;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.viewholders.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ContactsAddedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<IContact> mContacts;
    private List<IContact> mNonremovableContacts;
    /**
     * Phone numbers kept in the same order as mContacts, used for the duplicate check in
     * addToContactPicker and returned by getContacts.
     */
    private List<String> mPhoneNumbers = new ArrayList<>();

    public ContactsAddedAdapter(Context context) {
        this.mContext = context;
        this.mContacts = new ArrayList<>();
        this.mNonremovableContacts = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Every view type gets the same contact layout, so the ordinal from getItemViewType does
        // not change the row.
        view = inflater.inflate(R.layout.list_item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return mContacts.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items are cast to Contact, so only Contact instances can be bound here.
        final Contact contact = (Contact) mContacts.get(position);
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        contactHolder.mContactName.setText(contact.getName());
        contactHolder.mContactNumber.setText(String.valueOf(contact.getPhoneNumber()));
        // Each branch sets the background, both text colours and the button visibility, so a
        // recycled holder never keeps the other branch's look.
        if (!mNonremovableContacts.contains(contact)) {
            contactHolder.mContactView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            contactHolder.mContactName.setTextColor(mContext.getResources().getColor(R.color.black));
            contactHolder.mContactNumber.setTextColor(mContext.getResources().getColor(R.color.secondaryColor));
            contactHolder.mContactRemoveButton.setVisibility(View.VISIBLE);
            contactHolder.mContactRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only posts the event; this adapter's lists are not changed here.
                    EventBus.getInstance().post(new ContactRemovedEvent(contact));
                }
            });
        } else {
            contactHolder.mContactView.setBackgroundColor(mContext.getResources().getColor(R.color.lightGray));
            contactHolder.mContactName.setTextColor(mContext.getResources().getColor(R.color.secondaryColor));
            contactHolder.mContactNumber.setTextColor(mContext.getResources().getColor(R.color.secondaryColor));
            contactHolder.mContactRemoveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for null. When adding, the phone number decides duplicates: a second contact
     * with the same number is skipped, though the list is still redrawn. When removing, the number
     * and the contact are dropped separately.
     */
    public void addToContactPicker(IContact contact, boolean isAdded) {
        if (contact != null) {
            Contact actualContact = (Contact) contact;
            if (isAdded) {
                String phoneNumber = actualContact.getPhoneNumber();
                if (!mPhoneNumbers.contains(phoneNumber)) {
                    mPhoneNumbers.add(0, phoneNumber);
                    mContacts.add(0, actualContact);
                }
                notifyDataSetChanged();
            } else {
                mPhoneNumbers.remove(actualContact.getPhoneNumber());
                mContacts.remove(actualContact);
                notifyDataSetChanged();
            }
        }
    }

    public void removeFromContactPicker(Contact contact) {
        mPhoneNumbers.remove(contact.getPhoneNumber());
        mContacts.remove(contact);
        notifyDataSetChanged();
    }

    /**
     * Prepends each contact without the phone-number check, so input [A,B] ends up as B, A at the
     * front. Every one is also recorded as non-removable.
     */
    public void addPermanentContacts(List<IContact> contacts) {
        for (IContact contact : contacts) {
            Contact nextContact = (Contact) contact;
            String phoneNumber = nextContact.getPhoneNumber();
            mPhoneNumbers.add(0, phoneNumber);
            mContacts.add(0, nextContact);
            mNonremovableContacts.add(nextContact);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the numbers into an array in list order, newest first; an empty picker gives an empty
     * array.
     */
    public String[] getContacts() {
        String[] contacts = new String[mPhoneNumbers.size()];
        for (int i = 0; i < mPhoneNumbers.size(); i++) {
            contacts[i] = mPhoneNumbers.get(i);
        }
        return contacts;
    }

}
