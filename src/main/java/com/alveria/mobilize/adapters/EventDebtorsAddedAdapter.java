/*
 * Keeps the contacts chosen to be charged for a new event, newest first, and turns them into
 * RequestedTransaction objects. Contacts enter through addToContactPicker and leave through it or
 * through removeFromContactPicker, with mPhoneNumbers kept beside mContacts so that each phone
 * number is listed once. Tapping a row passes the contact to the ContactRemovedListener rather
 * than removing it here. When individual amounts are on, each row's amount field reformats typed
 * digits as currency and records the amount by uid. getTransactions reads those recorded amounts
 * unless one shared charge is passed in.
 */
package com.alveria.mobilize.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.IContact;
import com.alveria.mobilize.data.RequestedTransaction;
import com.alveria.mobilize.util.ContactRemovedListener;
import com.alveria.mobilize.viewholders.DebtorViewHolder;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for displaying a selected list of users to charge for a New Event.
 */
public class EventDebtorsAddedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Controls whether rows show their amount field; the setter does not redraw, so the change
     * shows only as rows are bound again.
     */
    private boolean mSetIndividualAmounts;
    /**
     * Phone numbers of the listed contacts, newest first like mContacts, used only to refuse a
     * second contact whose number is already listed.
     */
    private List<String> mPhoneNumbers = new ArrayList<>();
    private List<Contact> mContacts;
    /**
     * Maps a contact uid to the amount typed for that contact, stored as formatted currency text
     * without the dollar sign and grouping commas.
     */
    private Map<String, String> mUidToPaymentMap = new HashMap<>();
    private ContactRemovedListener mRemovedListener;

    public EventDebtorsAddedAdapter(Context context, ContactRemovedListener removeListener) {
        mContext = context;
        mContacts = new ArrayList<>();
        mRemovedListener = removeListener;
    }

    public void setIndividualAmounts(boolean setIndividualAmounts) {
        mSetIndividualAmounts = setIndividualAmounts;
    }

    public boolean areIndividualAmountsSet() {
        return mSetIndividualAmounts;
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
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Contact contact = mContacts.get(position);
        final DebtorViewHolder contactHolder = (DebtorViewHolder) holder;

        contactHolder.mContactName.setText(contact.getName());

        contactHolder.mContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemovedListener.removeContactFromAddedPicker(contact);
            }
        });

        contactHolder.mDebtorCharge.setVisibility(mSetIndividualAmounts ? View.VISIBLE : View.GONE);
        // A new watcher is added on every bind, so a recycled holder can carry watchers from
        // earlier bindings; each stores the amount under the contact the row shows now.
        contactHolder.mDebtorCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable editable) {
                EditText editText = contactHolder.mDebtorCharge;

                if (editText != null) {
                    String editableText = editable.toString();
                    // Detached while the text is rewritten below, because setText would otherwise
                    // call this watcher again and again; it is attached again afterwards.
                    editText.removeTextChangedListener(this);

                    // Removing the dollar sign, commas and the point makes the remaining digits a
                    // whole count of cents.
                    String cleanString = editableText.replaceAll("[$,.]", "");
                    if (cleanString.isEmpty()) {
                        cleanString = "0";
                    }
                    // Typing 5 after "$1.23" gives "$1.235", which becomes the digits 1235, then
                    // 1235.00 at scale 2, and 12.35 after dividing by 100 with scale 2 kept.
                    // Deleting the last digit of "$1.23" gives "$1.2", then 12 and 0.12. An
                    // emptied field becomes 0 and shows as zero.
                    BigDecimal parsed = new BigDecimal(cleanString)
                            .setScale(2, BigDecimal.ROUND_FLOOR)
                            .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
                    // Uses the default locale's currency format, while the stored copy below
                    // strips only "$" and ",".
                    String formatted = NumberFormat.getCurrencyInstance().format(parsed);

                    editText.setText(formatted);
                    // Moves the cursor to the end so the next typed digit is appended and shifts
                    // the amount one place left.
                    editText.setSelection(formatted.length());
                    editText.addTextChangedListener(this);

                    // For example, "$1,234.50" is stored as "1234.50", which getTransactions later
                    // reads with Double.parseDouble.
                    mUidToPaymentMap.put(mContacts.get(contactHolder.getAdapterPosition()).getUid(), formatted.replaceAll("[$,]", ""));
                }
            }
        });
    }

    public void addToContactPicker(IContact iContact, boolean shouldShow) {
        // The IContact passed in must be a Contact or null; a null contact is ignored.
        Contact contact = (Contact) iContact;

        if (contact != null) {
            if (shouldShow) {
                String contactNumber = contact.getPhoneNumber();

                // A contact whose phone number is already listed is not added again, though the
                // list is still redrawn.
                if (!mPhoneNumbers.contains(contactNumber)) {
                    mPhoneNumbers.add(0, contactNumber);
                    mContacts.add(0, contact);
                }
                notifyDataSetChanged();
            } else {
                // Removes the first matching number, and the contact is matched through equals.
                mPhoneNumbers.remove(contact.getPhoneNumber());
                mContacts.remove(contact);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Same removal as addToContactPicker with shouldShow false, but without a null check, so the
     * contact must not be null.
     */
    public void removeFromContactPicker(Contact contact) {
        mPhoneNumbers.remove(contact.getPhoneNumber());
        mContacts.remove(contact);
        notifyDataSetChanged();
    }

    /**
     * A non-null chargePerPerson is used for everyone. If it is null, each contact's amount comes
     * from mUidToPaymentMap, keyed by uid; a contact with no amount typed owes 0, as an emptied
     * field does.
     */
    public RequestedTransaction[] getTransactions(Double chargePerPerson) {
        // The array follows mContacts, so the most recently added contact comes first.
        RequestedTransaction[] transactions = new RequestedTransaction[mContacts.size()];

        for (int i = 0; i < mContacts.size(); i++) {
            Contact contact = mContacts.get(i);
            // A uid with no recorded amount parses "0", so that contact is charged nothing.
            transactions[i] = new RequestedTransaction(contact.getUid(),
                    chargePerPerson != null ? chargePerPerson : Double.parseDouble(mUidToPaymentMap.containsKey(contact.getUid()) ? mUidToPaymentMap.get(contact.getUid()) : "0")
            );
        }

        return transactions;
    }
}
