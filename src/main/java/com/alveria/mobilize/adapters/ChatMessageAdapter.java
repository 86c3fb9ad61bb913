/*
 * Renders a chat conversation in a RecyclerView by giving each ChatMessage a row type and then
 * binding that row. getItemViewType picks the type from three things: the message type, whether
 * the metadata carries a URL, and whether the sender's uid matches the userId read from Prefs at
 * construction. onCreateViewHolder inflates the layout for that type and onBindViewHolder fills
 * it. When setMayHaveMoreMessages(true) has been called, position 0 becomes a load-more row, and
 * binding it calls the listener. Sender names and headshots appear once per run of consecutive
 * messages from one sender, found by comparing each message with its neighbours in mChatMessages.
 */
package com.alveria.mobilize.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.PhotoViewerActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.data.enums.MessageType;
import com.alveria.mobilize.util.DateFormats;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.OnLoadMoreMessagesListener;
import com.alveria.mobilize.viewholders.ChatMessageViewHolder;
import com.alveria.mobilize.viewholders.PictureMessageViewHolder;
import com.alveria.mobilize.viewholders.PollMessageViewHolder;
import com.alveria.mobilize.viewholders.SystemMessageViewHolder;
import com.alveria.mobilize.views.UserHeadshotOrInitials;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row type codes returned by getItemViewType. Picture and GIF codes share layouts and differ
     * only in how onBindViewHolder loads the image.
     */
    private static final int TYPE_TEXT_ME = 1;
    private static final int TYPE_TEXT_OTHER = 2;
    private static final int TYPE_POLL = 3;
    private static final int TYPE_SYSTEM = 4;
    private static final int TYPE_LOAD_MORE = 5;
    private static final int TYPE_PICTURE_ME = 6;
    private static final int TYPE_PICTURE_OTHER = 7;
    private static final int TYPE_GIF_ME = 8;
    private static final int TYPE_GIF_OTHER = 9;
    private static final int TYPE_NONE = 10;

    private Context mContext;
    /**
     * Maps a sender uid to a profile picture URL; setPictureAndVisibility looks it up by the
     * sender's uid.
     */
    private Map<String, String> mMapOfUsersToProfilePictures;
    private OnLoadMoreMessagesListener mListener;
    /**
     * Indexed by adapter position. getItemCount, getItemViewType and both run checks read it, so
     * it must not change without notifying the adapter.
     */
    private List<ChatMessage> mChatMessages;
    private String mKey;
    /**
     * Set through setMayHaveMoreMessages. While true, position 0 is treated as the load-more row
     * instead of a message row.
     */
    private boolean mMayHaveMoreMessages;
    /**
     * The current user's uid from Prefs, defaulting to the empty string. It is compared with each
     * sender uid to choose the _right (ME) or _left (OTHER) layouts.
     */
    private String mUserId;

    public ChatMessageAdapter(Context context, OnLoadMoreMessagesListener listener, String key, List<ChatMessage> data, Map<String, String> mapOfUsersToProfilePictures) {
        this.mContext = context;
        this.mListener = listener;
        this.mKey = key;
        this.mChatMessages = data;
        this.mMapOfUsersToProfilePictures = mapOfUsersToProfilePictures;
        this.mUserId = Prefs.getString("userId", "");
    }

    /**
     * Replaces the backing list without notifying, so the caller has to trigger a notify call for
     * RecyclerView to redraw with the new messages.
     */
    public void setMessageList(List<ChatMessage> messageArray) {
        this.mChatMessages = messageArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_TEXT_ME) {
            view = inflater.inflate(R.layout.list_item_message_right, parent, false);
            return new ChatMessageViewHolder(view);
        } else if (viewType == TYPE_TEXT_OTHER) {
            view = inflater.inflate(R.layout.list_item_message_left, parent, false);
            return new ChatMessageViewHolder(view);
        } else if (viewType == TYPE_POLL) {
            view = inflater.inflate(R.layout.list_item_message_poll, parent, false);
            return new PollMessageViewHolder(view);
        } else if (viewType == TYPE_SYSTEM) {
            view = inflater.inflate(R.layout.list_item_message_system, parent, false);
            return new SystemMessageViewHolder(view);
        } else if (viewType == TYPE_PICTURE_ME || viewType == TYPE_GIF_ME) {
            view = inflater.inflate(R.layout.list_item_picture_right, parent, false);
            return new PictureMessageViewHolder(view);
        } else if (viewType == TYPE_PICTURE_OTHER || viewType == TYPE_GIF_OTHER) {
            view = inflater.inflate(R.layout.list_item_picture_left, parent, false);
            return new PictureMessageViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            // The load-more row reuses the system message layout. onBindViewHolder puts no text in
            // it and only calls the listener.
            view = inflater.inflate(R.layout.list_item_message_system, parent, false);
            return new SystemMessageViewHolder(view);
        } else if (viewType == TYPE_NONE) {
            view = inflater.inflate(R.layout.list_item_unrecognized_message, parent, false);
            return new ChatMessageViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.list_item_message_system, parent, false);
            return new SystemMessageViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(final int position) {

        int viewType;

        // The load-more check comes first, so while more messages may exist the first message's
        // own type is never consulted. Example: with mMayHaveMoreMessages true, position 0 is
        // TYPE_LOAD_MORE and position 1 is typed from mChatMessages.get(1).
        if (position == 0 && mMayHaveMoreMessages) {
            viewType = TYPE_LOAD_MORE;
        } else {
            final ChatMessage message = mChatMessages.get(position);

            if (message.getMessageType() == MessageType.POLL) {
                viewType = TYPE_POLL;
            } else if (message.getMessageType() == MessageType.PICTURE ||
                    (message.getMessageType() == MessageType.TEXT && message.getMetaData() != null && message.getMetaData().getUrl() != null)) {
                // A TEXT message whose metadata carries a URL is rendered as a picture. That is
                // why this branch is tested before the plain TEXT branch; placed below it, such
                // messages would show as text.
                viewType = message.getSender().getUid().equals(mUserId) ?
                        TYPE_PICTURE_ME :
                        TYPE_PICTURE_OTHER;
            } else if (message.getMessageType() == MessageType.TEXT) {
                viewType = message.getSender().getUid().equals(mUserId) ? TYPE_TEXT_ME : TYPE_TEXT_OTHER;
            } else if (message.getMessageType() == MessageType.GIF) {
                viewType = message.getSender().getUid().equals(mUserId) ? TYPE_GIF_ME : TYPE_GIF_OTHER;
            } else if (message.getMessageType() == MessageType.NONE) {
                viewType = TYPE_NONE;
            } else {
                // Any other message type ends up as a system row, including a null type, since
                // every == test above fails for it.
                viewType = TYPE_SYSTEM;
            }
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChatMessage message = mChatMessages.get(position);
        // Switches on the holder's own view type, which RecyclerView took from getItemViewType for
        // this position.
        switch (holder.getItemViewType()) {
            case TYPE_PICTURE_ME:
            case TYPE_PICTURE_OTHER:
            case TYPE_GIF_ME:
            case TYPE_GIF_OTHER:
                final PictureMessageViewHolder pictureHolder = (PictureMessageViewHolder) holder;
                // Only a message with a metadata URL gets an image load and a click handler. The
                // else branch covers a PICTURE or GIF message without one.
                if (message.getMetaData() != null && message.getMetaData().getUrl() != null) {
                    if (holder.getItemViewType() == TYPE_GIF_ME || holder.getItemViewType() == TYPE_GIF_OTHER) {
                        // GIFs are decoded as animations via asGif, fitted within 600x600, and
                        // cached on disk from the source. A failed load shows the
                        // failed_to_download drawable.
                        Glide.with(mContext)
                                .load(message.getMetaData().getUrl())
                                .asGif()
                                .error(mContext.getResources().getDrawable(R.drawable.failed_to_download))
                                .override(600, 600)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .crossFade()
                                .into(pictureHolder.mMessagePicture);
                        // GIF rows show the Giphy credit and a tag label that getGifTag builds
                        // from the message text. The picture branch hides both, which also resets
                        // them on recycled holders.
                        pictureHolder.mPoweredByGiphy.setVisibility(View.VISIBLE);
                        pictureHolder.mGifTag.setVisibility(View.VISIBLE);
                        pictureHolder.mGifTag.setText(getGifTag(message.getMessage()));
                    } else {
                        Glide.with(mContext)
                                .load(message.getMetaData().getUrl())
                                .error(mContext.getResources().getDrawable(R.drawable.failed_to_download))
                                .override(600, 600)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .crossFade()
                                .into(pictureHolder.mMessagePicture);
                        pictureHolder.mPoweredByGiphy.setVisibility(View.GONE);
                        pictureHolder.mGifTag.setVisibility(View.GONE);
                    }

                    // Tapping the image opens PhotoViewerActivity with the URL and a flag saying
                    // whether the row is a GIF. The flag reads the holder's type at tap time.
                    pictureHolder.mMessagePicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, PhotoViewerActivity.class)
                                    .putExtra(IntentParams.PHOTO_URL, message.getMetaData().getUrl())
                                    .putExtra(IntentParams.IS_GIF, holder.getItemViewType() == TYPE_GIF_ME || holder.getItemViewType() == TYPE_GIF_OTHER));
                        }
                    });
                } else {
                    // Clearing the load, the bitmap and the click listener stops a recycled holder
                    // from showing or opening the previous message's image.
                    Glide.clear(pictureHolder.mMessagePicture);
                    pictureHolder.mMessagePicture.setImageBitmap(null);
                    pictureHolder.mMessagePicture.setOnClickListener(null);
                }
                pictureHolder.mTimestampText.setText(DateFormats.FULL_DATE_FORMAT.format(new Date(message.getTimestamp())));

                // The timestamp text is filled but kept hidden; unlike text rows, picture rows set
                // no listener that reveals it.
                pictureHolder.mTimestampText.setVisibility(View.GONE);

                setNameAndVisibility(pictureHolder.mNameText, message, position);

                // Headshots are set only for rows sent by others; the user's own picture and GIF
                // rows never call setPictureAndVisibility.
                if (holder.getItemViewType() == TYPE_PICTURE_OTHER || holder.getItemViewType() == TYPE_GIF_OTHER) {
                    setPictureAndVisibility(pictureHolder.mPicture, message, position);
                }

                break;

            case TYPE_LOAD_MORE:
                // Binding this row asks the listener for older messages, so each time position 0
                // is bound again, another request is made.
                mListener.onLoadMoreMessages();
                break;
            case TYPE_SYSTEM:
                SystemMessageViewHolder systemHolder = (SystemMessageViewHolder) holder;
                systemHolder.mSystemMessage.setText(message.getMessage());
                break;
            case TYPE_TEXT_ME:
            case TYPE_TEXT_OTHER:
                final ChatMessageViewHolder messageHolder = (ChatMessageViewHolder) holder;
                messageHolder.mMessageText.setText(message.getMessage());
                messageHolder.mTimestampText.setText(DateFormats.FULL_DATE_FORMAT.format(new Date(message.getTimestamp())));
                messageHolder.mTimestampText.setVisibility(View.GONE);

                // Tapping a text bubble toggles the timestamp and swaps the name text. A hidden
                // timestamp becomes visible with the sender's full name, and a second tap hides it
                // and restores the first name.
                messageHolder.mMessageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageHolder.mTimestampText.getVisibility() == View.GONE) {
                            messageHolder.mTimestampText.setVisibility(View.VISIBLE);
                            messageHolder.mNameText.setText(message.getSender().getFullName());
                        } else {
                            messageHolder.mTimestampText.setVisibility(View.GONE);
                            messageHolder.mNameText.setText(message.getSender().getFirstName());
                        }
                    }
                });

                setNameAndVisibility(messageHolder.mNameText, message, position);

                if (holder.getItemViewType() == TYPE_TEXT_OTHER) {
                    setPictureAndVisibility(messageHolder.mPicture, message, position);
                }

                break;
            case TYPE_POLL:
                PollMessageViewHolder pollHolder = (PollMessageViewHolder) holder;
                pollHolder.mPollMessage.setText(message.getMessage());
                // Poll rows always set the sender's first name, with no run grouping.
                pollHolder.mNameText.setText(message.getSender().getFirstName());
                break;
            case TYPE_NONE:
                ChatMessageViewHolder noneHolder = (ChatMessageViewHolder) holder;
                // NONE messages show a fixed upgrade notice, prefixed with a character built from
                // a code point, instead of their content.
                noneHolder.mMessageText.setText(new String(Character.toChars(0x1F648)) + " Oops! Could not render message.\nPlease upgrade your app to view this content.");
                noneHolder.mTimestampText.setText(DateFormats.FULL_DATE_FORMAT.format(new Date(message.getTimestamp())));
                noneHolder.mTimestampText.setVisibility(View.GONE);
                setNameAndVisibility(noneHolder.mNameText, message, position);
                // Unlike text rows, NONE rows set the headshot for own messages as well as
                // others'.
                setPictureAndVisibility(noneHolder.mPicture, message, position);
                break;
        }
    }

    /**
     * Shows the name only on the last message of a run from one sender, by comparing the uid with
     * the next message. Example: senders A, A, B at positions 0 to 2 give hidden, shown, shown;
     * the final position always shows its name.
     */
    private void setNameAndVisibility(TextView nameText, ChatMessage message, int position) {
        if (position != mChatMessages.size() - 1 &&
                message.getSender().getUid().equals(mChatMessages.get(position + 1).getSender().getUid())) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(message.getSender().getFirstName());
            nameText.setVisibility(View.VISIBLE);
        }
    }

    private void setPictureAndVisibility(UserHeadshotOrInitials picture, ChatMessage message, int position) {
        String picProfileUrl = mMapOfUsersToProfilePictures.get(message.getSender().getUid());
        // Only the first message of a run from the same sender shows the picture
        if (position == 0 || !message.getSender().getUid().equals(mChatMessages.get(position - 1).getSender().getUid())) {
            picture.setHeadshotOrInitials(picProfileUrl, message.getSender().getFullName());
            picture.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the headshot's space in the layout for the later
            // messages of a run.
            picture.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds "Tag: " followed by the tag, or "Random" when the tag is null or empty, with the
     * label bold and the tag italic. Example: "cats" gives "Tag: cats", bold over 0 to 4 ("Tag:")
     * and italic over 5 to 9 ("cats").
     */
    private Spannable getGifTag(String tagUsed) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("Tag: ");
        ssb.append(TextUtils.isEmpty(tagUsed) ? "Random" : tagUsed);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 4,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.ITALIC), 5, ssb.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    @Override
    public int getItemCount() {
        // Counts every message, including the one at position 0 that the load-more row takes the
        // place of.
        return mChatMessages.size();
    }

    /**
     * Only stores the flag. Row types change on the next getItemViewType calls, so the caller must
     * notify the adapter for position 0 to switch.
     */
    public void setMayHaveMoreMessages(boolean mayHaveMoreMessages) {
        this.mMayHaveMoreMessages = mayHaveMoreMessages;
    }
}
