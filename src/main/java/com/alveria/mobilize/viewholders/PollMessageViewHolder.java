/*
 * Holder for a poll chat message. It caches the layout, question text and sender name, and a
 * custom PollVotingPanel that presents the options.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.PollVotingPanel;

public class PollMessageViewHolder extends RecyclerView.ViewHolder
{
    public LinearLayout mPollLayout;
    public TextView mPollMessage;
    public TextView mNameText;

    public PollVotingPanel mPollMessageOptions;

    public PollMessageViewHolder (final View itemView) {
        super(itemView);

        mPollLayout = itemView.findViewById(R.id.poll_message_layout);
        mPollMessage = itemView.findViewById(R.id.poll_message_text);
        mNameText = itemView.findViewById(R.id.poll_message_name);

        mPollMessageOptions = itemView.findViewById(R.id.poll_message_options);
    }
}
