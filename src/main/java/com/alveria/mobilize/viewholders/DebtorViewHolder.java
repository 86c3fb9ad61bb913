/*
 * Holder for a debtor row that pairs a contact name and remove button with an editable charge
 * field.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class DebtorViewHolder extends RecyclerView.ViewHolder
{
    public View mContactView;
    public View mContactRemoveButton;
    public TextView mContactName;
    /**
     * An EditText, so the entered amount can be read back from the holder, not only displayed.
     */
    public EditText mDebtorCharge;

    public DebtorViewHolder(final View itemView) {
        super(itemView);

        mContactView = itemView.findViewById(R.id.contact_view);
        mContactRemoveButton = itemView.findViewById(R.id.remove_button);
        mContactName = itemView.findViewById(R.id.contact_name);
        mDebtorCharge = itemView.findViewById(R.id.debtor_charge);
    }
}
