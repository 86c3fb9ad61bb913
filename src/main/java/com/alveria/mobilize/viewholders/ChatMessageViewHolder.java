/*
 * Holder for a text chat message, exposing the sender picture, timestamp, message text, sender
 * name and the enclosing card, each looked up once by id.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.UserHeadshotOrInitials;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder
{
    public UserHeadshotOrInitials mPicture;
    public TextView mTimestampText;
    public TextView mMessageText;
    public TextView mNameText;
    public CardView mCardView;

    public ChatMessageViewHolder (final View itemView) {
        super(itemView);

        mPicture = itemView.findViewById(R.id.user_headshot_or_initials);
        mTimestampText = itemView.findViewById(R.id.tv_timestamp);
        mMessageText = itemView.findViewById(R.id.tv_message);
        mNameText = itemView.findViewById(R.id.tv_name);
        mCardView = itemView.findViewById(R.id.card_view);
    }
}
