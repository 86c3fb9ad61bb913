/*
 * Holder for a system message row with a single text view.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class SystemMessageViewHolder extends RecyclerView.ViewHolder
{
    public TextView mSystemMessage;

    public SystemMessageViewHolder (final View itemView) {
        super(itemView);

        mSystemMessage = itemView.findViewById(R.id.system_message_text);
    }
}
