/*
 * Holder for an entry-code row, exposing a PIN entry field from an external library and an unlock
 * button.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.alveria.mobilize.R;

public class EntryCodeViewHolder extends RecyclerView.ViewHolder
{
    public PinEntryEditText mEntryCode;
    public TextView mUnlockButton;

    public EntryCodeViewHolder(final View itemView) {
        super(itemView);

        mEntryCode = itemView.findViewById(R.id.peet_entry_code);
        mUnlockButton = itemView.findViewById(R.id.unlock_button);
    }
}
