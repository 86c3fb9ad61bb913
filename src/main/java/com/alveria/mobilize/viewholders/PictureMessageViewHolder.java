/*
 * Holder for a picture chat message. It caches the sender picture, timestamp, name and message
 * image, plus a second image and a GIF tag label. It also holds the enclosing card, so binding
 * code can toggle GIF-specific parts per message.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.UserHeadshotOrInitials;

public class PictureMessageViewHolder extends RecyclerView.ViewHolder
{
    public UserHeadshotOrInitials mPicture;
    public TextView mTimestampText;
    public ImageView mMessagePicture;
    public TextView mNameText;
    public ImageView mPoweredByGiphy;
    public TextView mGifTag;
    public CardView mCardView;

    public PictureMessageViewHolder (final View itemView) {
        super(itemView);

        mPicture = itemView.findViewById(R.id.user_headshot_or_initials);
        mTimestampText = itemView.findViewById(R.id.tv_timestamp);
        mMessagePicture = itemView.findViewById(R.id.iv_picture_message);
        mNameText = itemView.findViewById(R.id.tv_name);
        mPoweredByGiphy = itemView.findViewById(R.id.iv_powered_by_giphy);
        mGifTag = itemView.findViewById(R.id.tv_gif_tag);
        mCardView = itemView.findViewById(R.id.card_view);
    }
}
