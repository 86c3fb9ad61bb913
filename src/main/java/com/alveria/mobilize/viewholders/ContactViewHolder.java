/*
 * Holder for a single contact row, caching the row root, a remove button, and the name and number
 * labels by id.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class ContactViewHolder extends RecyclerView.ViewHolder
{
    public View mContactView;
    public View mContactRemoveButton;
    public TextView mContactName;
    public TextView mContactNumber;

    public ContactViewHolder(final View itemView) {
        super(itemView);

        mContactView = itemView.findViewById(R.id.contact_view);
        mContactRemoveButton = itemView.findViewById(R.id.remove_button);
        mContactName = itemView.findViewById(R.id.contact_name);
        mContactNumber = itemView.findViewById(R.id.contact_number);
    }
}
