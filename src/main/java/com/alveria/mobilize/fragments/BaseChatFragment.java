/*
 * Shows one chat thread, the one named by mKeyToLoad, using Realm as a local cache and the
 * Firebase path messages/<key> as the source. onCreateView inflates the subclass layout, wires the
 * send, photo, GIF and payment controls, and posts a read of the cached Realm rows.
 * onActivityCreated then signs in, loads the newest page and attaches a one-child live listener
 * that appends each new message. mMessages is shared with the adapter and changed by the initial
 * load, the listener and load-more. A sent message is not added locally on success; it appears
 * only when the listener delivers it. onDestroyView detaches the listener and closes the Realm
 * opened in onCreateView.
 */
package com.alveria.mobilize.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.CreatePaymentActivity;
import com.alveria.mobilize.PhotoSendActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.adapters.ChatMessageAdapter;
import com.alveria.mobilize.data.Token;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.bus.LogoutEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.charges.ChargeStartEvent;
import com.alveria.mobilize.events.tracking.messaging.GifMessageSendEvent;
import com.alveria.mobilize.events.tracking.messaging.MessageSendEvent;
import com.alveria.mobilize.events.tracking.messaging.PhotoMessageStartEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.OnLoadMoreMessagesListener;
import com.alveria.mobilize.util.OnPollVoteListener;
import com.alveria.mobilize.views.MessageActionsBar;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseChatFragment extends BaseMobilizeFragment implements OnLoadMoreMessagesListener, OnPollVoteListener {
    /**
     * onActivityResult acts only on this request code, handing the picked image to the actions bar
     * for upload.
     */
    public static final int REQUEST_CODE_CHOOSE_PICTURE = 123;

    /**
     * Page size for the first load and for each older page. A page that comes back exactly this
     * full sets the adapter's may-have-more flag.
     */
    private static final int NUM_RECENT_MESSAGES = 30;

    private RecyclerView mRecyclerView;
    private ChatMessageAdapter mAdapter;
    private MessageActionsBar mMessageEntryBar;
    private SmoothProgressBar mSmoothBar;
    /**
     * Opened in onCreateView and closed in onDestroyView, so subclass use is valid only between
     * those two calls.
     */
    protected Realm mRealm;
    private TextView mSendButton;
    private EditText mMessageBox;
    /**
     * Must be set before onCreateView runs, because the adapter, the Realm query and every
     * Firebase path are built from it.
     */
    protected String mKeyToLoad;
    private Context mContext;
    /**
     * The live listener's first onChildAdded delivers the existing last message, which the initial
     * load already shows; this flag swallows that one event (an empty chat has none to swallow).
     */
    private boolean mShouldProcessStream = false;
    /** The live listener for new messages, removed with the view. */
    private ChildEventListener mNewMessagesListener;
    /**
     * The adapter is handed this list and shows it oldest first. Load-more inserts at index 0 and
     * the live listener appends at the end.
     */
    private List<ChatMessage> mMessages = new ArrayList<>();
    /**
     * Holds ids from the first page and from older pages. Load-more skips any id already here, and
     * the live listener checks it only to recognize its first event. Messages added by the
     * listener are never put here.
     */
    private Set<String> mMessageKeys = new HashSet<>();
    /**
     * Kept as a field so that load-more can restore the scroll position with an offset.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Passed to the adapter once, in onCreateView.
     */
    abstract Map<String, String> getMapOfUsersToProfilePictures();
    /**
     * Builds the request that posts a plain text message for this chat. It is enqueued once per
     * send tap.
     */
    abstract Call<Void> getMessageEndpoint(ChatMessage message);
    /**
     * The message may carry no text, which asks for a random GIF rather than one matching a tag.
     */
    abstract Call<Void> getGifMessageEndpoint(ChatMessage message);
    /**
     * The layout must contain every view id looked up in onCreateView and setUpMessageActionsBar.
     */
    abstract int getLayout();
    /**
     * Picks the analytics Source, whether the payment button is shown, and the IS_EVENT extra
     * passed to the photo screen.
     */
    abstract boolean isEvent();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
                mMessageEntryBar.uploadPicture(selectedImageUri);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mRealm = Realm.getDefaultInstance();
        final View chatView = inflater.inflate(getLayout(), container, false);

        mRecyclerView = (RecyclerView) chatView.findViewById(R.id.rv_chat);
        // When the list's bottom edge moves up, as when the visible area shrinks, a scroll to the
        // last item is posted 100 ms later so the newest message stays in view.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSmoothBar = (SmoothProgressBar) chatView.findViewById(R.id.smooth_bar);

        setUpMessageActionsBar(chatView);

        mMessageBox = (EditText) chatView.findViewById(R.id.et_textbox);
        mMessageBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box closes any option panel the actions bar has open.
                mMessageEntryBar.hideAllOptions();
            }
        });

        mSendButton = (TextView) chatView.findViewById(R.id.b_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and the box cleared before sending. For example, "  hi "
                // sends "hi", while whitespace-only input just clears the box and sends nothing.
                // On failure the trimmed text is put back.
                final String messageText = mMessageBox.getText().toString().trim();
                mMessageBox.setText("");
                if (!TextUtils.isEmpty(messageText)) {
                    // Disabled until the request finishes so a double tap cannot send the same text
                    // twice.
                    mSendButton.setEnabled(false);
                    ChatMessage message = new ChatMessage(messageText);
                    Call<Void> call = getMessageEndpoint(message);
                    call.enqueue(new AdvenchaCallback<Void>() {
                        @Override
                        public void onRequestSuccess(Response<Void> response) {
                            mSendButton.setEnabled(true);
                            AnalyticsWrapper.logEvent(new MessageSendEvent(isEvent() ? Source.EVENT_MESSAGE : Source.GROUP_MESSAGE));
                            mMessageEntryBar.hideAllOptions();
                        }

                        @Override
                        public void onRequestFail(Throwable t) {
                            mSendButton.setEnabled(true);
                            mMessageBox.setText(messageText);
                        }
                    });
                }

            }
        });

        mMessageEntryBar = (MessageActionsBar) chatView.findViewById(R.id.text_actions);

        // The fragment passes itself as the listener for both load-more and poll votes. The list
        // starts empty and is filled later by the Realm read and the Firebase load.
        mAdapter = new ChatMessageAdapter(getActivity(), this, mKeyToLoad, mMessages, getMapOfUsersToProfilePictures());
        mRecyclerView.setAdapter(mAdapter);
        // The Realm read is posted to the main thread's queue, so it runs after this view has been
        // returned and attached.
        loadExistingRealmMessages();
        return chatView;
    }

    private void setUpMessageActionsBar(View view) {
        final ImageView sendPhotoButton = (ImageView) view.findViewById(R.id.photo_upload_option);
        // Each option icon's drawable is tinted with the accent color through a MULTIPLY color
        // filter.
        sendPhotoButton.getDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        sendPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsWrapper.logEvent(new PhotoMessageStartEvent(isEvent() ? Source.EVENT_MESSAGE : Source.GROUP_MESSAGE));
                startActivity(new Intent(getActivity(), PhotoSendActivity.class)
                        .putExtra(IntentParams.KEY, mKeyToLoad)
                        .putExtra(IntentParams.IS_EVENT, isEvent()));
            }
        });

        final ImageView gifButton = (ImageView) view.findViewById(R.id.gif_option);
        gifButton.getDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        gifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first GIF tap ever shows an explanation dialog. The flag is stored before
                // the dialog opens, so tapping Cancel also counts as having seen it. Every later
                // tap sends at once.
                if (!Prefs.getBoolean("hasSeenGifPrompt", false)) {
                    Prefs.putBoolean("hasSeenGifPrompt", true);
                    new AlertDialog.Builder(mContext)
                            .setTitle("Random GIFs!")
                            .setMessage("When you tap the GIF button, Giphy will find a GIF with the tag you entered in the text box and send it. " +
                                    "If you didn't enter any text, it will find a random GIF for you.")
                            .setPositiveButton("Send GIF", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendGif();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();
                } else {
                    sendGif();
                }
            }
        });

        final ImageView paymentButton = (ImageView) view.findViewById(R.id.payment_option);
        // Payments exist only in event chats; in group chats the button is removed from the layout
        // with GONE.
        if (isEvent()) {
            paymentButton.getDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsWrapper.logEvent(new ChargeStartEvent(Source.EVENT_CHAT));
                    startActivity(new Intent(getActivity(), CreatePaymentActivity.class)
                                    .putExtra(IntentParams.KEY, mKeyToLoad)
                                    .putExtra(IntentParams.OPENED_FROM, Source.EVENT_CHAT.toString())
                    );
                }
            });
            paymentButton.setVisibility(View.VISIBLE);
        } else {
            paymentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Whatever is in the text box becomes the GIF tag; an empty box builds a message with no text.
     * The box is cleared right away and refilled if the request fails.
     */
    private void sendGif() {
        final String messageText = mMessageBox.getText().toString().trim();
        mMessageBox.setText("");
        ChatMessage message;
        if (TextUtils.isEmpty(messageText)) {
            message = new ChatMessage();
        } else {
            message = new ChatMessage(messageText);
        }
        Call<Void> call = getGifMessageEndpoint(message);
        call.enqueue(new AdvenchaCallback<Void>() {
            @Override
            public void onRequestSuccess(Response<Void> response) {
                AnalyticsWrapper.logEvent(new GifMessageSendEvent(isEvent() ? Source.EVENT_MESSAGE : Source.GROUP_MESSAGE));
            }

            @Override
            public void onRequestFail(Throwable t) {
                mMessageBox.setText(messageText);
            }
        });
    }

    /**
     * Firebase setup waits until here, after onCreate has set mFirebase and onCreateView has
     * created the views that the callbacks update.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFirebase();
    }

    /**
     * Pairs with onCreateView and setupFirebase: the live listener stops and the Realm closes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNewMessagesListener != null) {
            // A query with the same path and limitToLast(1) is rebuilt to detach the listener that
            // setupFirebase attached.
            mFirebase.child("messages").child(mKeyToLoad).limitToLast(1).removeEventListener(mNewMessagesListener);
        }
        mRealm.close();
    }

    private void loadExistingRealmMessages() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RealmResults<ChatMessage> messages = mRealm.where(ChatMessage.class).equalTo("key", mKeyToLoad).findAll();
                mAdapter.setMessageList(messages);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(messages.size() - 1);
            }
        });
    }

    /**
     * Signs in with the stored custom token, then loads the last page and starts a live listener
     * for new messages. On a malformed token it fetches a fresh one and calls itself again; any
     * other failure stops the progress bar and is reported.
     */
    private void setupFirebase() {
        // Sign in with the stored custom token before reading messages
        FirebaseAuth.getInstance().signInWithCustomToken(Prefs.getString("token", ""))
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // Asks once for the last NUM_RECENT_MESSAGES children under
                        // messages/<key>.
                        mFirebase.child("messages")
                                .child(mKeyToLoad)
                                .limitToLast(NUM_RECENT_MESSAGES)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        // Each child is decoded and its id recorded. It is tagged
                                        // with mKeyToLoad so the cache query in
                                        // loadExistingRealmMessages finds it next time.
                                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                                            ChatMessage chatMessage = child.getValue(ChatMessage.class);
                                            mMessageKeys.add(chatMessage.getId());
                                            chatMessage.setKey(mKeyToLoad);
                                            mMessages.add(chatMessage);
                                        }
                                        // Save all retrieved messages to realm
                                        mRealm.beginTransaction();
                                        // Inserts new rows or overwrites cached rows of the same
                                        // primary key, so reopening a chat does not duplicate
                                        // rows.
                                        mRealm.copyToRealmOrUpdate(mMessages);
                                        mRealm.commitTransaction();

                                        // For example, 30 results set the flag so older pages can
                                        // be requested, while 12 results mean the start of the
                                        // chat has been reached.
                                        mAdapter.setMayHaveMoreMessages(mMessages.size() == NUM_RECENT_MESSAGES);
                                        mAdapter.setMessageList(mMessages);
                                        mAdapter.notifyDataSetChanged();
                                        mRecyclerView.scrollToPosition(mMessages.size() - 1);
                                        mAdapter.notifyItemInserted(mMessages.size() - 1);
                                        // The progress bar is hidden whether the load succeeds or
                                        // is cancelled.
                                        mSmoothBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        mSmoothBar.setVisibility(View.GONE);
                                    }
                                });

                        // Listen for new messages coming in
                        mNewMessagesListener = mFirebase.child("messages")
                                .child(mKeyToLoad)
                                .limitToLast(1)
                                .addChildEventListener(new ChildEventListener() {
                                    @Override
                                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                        // The snapshot's database key is checked against the
                                        // stored message ids. In an empty chat the first real
                                        // message is not in the set, so it is shown and the flag
                                        // stays false. Later messages are still never swallowed,
                                        // because listener messages are never added to
                                        // mMessageKeys.
                                        if (!mShouldProcessStream && mMessageKeys.contains(dataSnapshot.getKey())) {
                                            // The first event is the already loaded last message, so
                                            // we ignore it.
                                            mShouldProcessStream = true;
                                        } else {
                                            // A snapshot with no value is ignored before decoding.
                                            if (dataSnapshot == null || dataSnapshot.getValue() == null) return;
                                            final ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);
                                            // Each live message is tagged, cached in Realm on its
                                            // own, and appended to the end of the shared list.
                                            chatMessage.setKey(mKeyToLoad);
                                            mMessages.add(chatMessage);
                                            mRealm.beginTransaction();
                                            mRealm.copyToRealmOrUpdate(chatMessage);
                                            mRealm.commitTransaction();
                                            mAdapter.setMessageList(mMessages);
                                            mAdapter.notifyDataSetChanged();
                                            mRecyclerView.scrollToPosition(mMessages.size() - 1);
                                            mAdapter.notifyItemInserted(mMessages.size() - 1);
                                        }
                                    }

                                    @Override
                                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                                        // Do nothing for now
                                    }

                                    @Override
                                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                                        // Do nothing for now
                                    }

                                    @Override
                                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                                        // Do nothing for now
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError firebaseError) {
                                        // Do nothing for now
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Only this specific auth error triggers a token refresh; other sign-in
                        // failures leave the chat unloaded without logging out, and say so.
                        if (e.getMessage() != null && e.getMessage().contains("custom token format is incorrect")) {
                            // Asks the API for a fresh custom token for the stored user id.
                            Call<Token> tokenCall = AdvenchaApp.getAPI().getUserToken(Prefs.getString("userId", ""));
                            tokenCall.enqueue(new Callback<Token>() {
                                @Override
                                public void onResponse(Call<Token> call, Response<Token> response) {
                                    // Only a successful response whose code is neither 404 nor 500
                                    // stores the new token and signs in again. Any other response,
                                    // or a network failure, posts a LogoutEvent.
                                    if (response.isSuccessful() && response.code() != 404 && response.code() != 500) {
                                        Prefs.putString("token", response.body().getToken());

                                        // Only retry while the fragment is attached
                                        if (isAdded()) {
                                            setupFirebase();
                                        }
                                    } else {
                                        EventBus.getInstance().post(new LogoutEvent());
                                    }
                                }

                                @Override
                                public void onFailure(Call<Token> call, Throwable t) {
                                    EventBus.getInstance().post(new LogoutEvent());
                                }
                            });
                        } else {
                            mSmoothBar.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Couldn't load messages. Are you connected to the internet?", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns true when back was used up by closing the actions bar's open options, and false when
     * nothing was open.
     */
    public boolean onBackPressed() {
        boolean anythingActiveWasHidden = false;
        if (mMessageEntryBar.isAnythingActive()) {
            mMessageEntryBar.hideAllOptions();
            anythingActiveWasHidden = true;
        }
        return anythingActiveWasHidden;
    }

    @Override
    public void onVoteInPoll(String id, int voteIndex) {
        AdvenchaApp.getAPI()
                .voteInPoll(mKeyToLoad, id, "option" + voteIndex)
                .enqueue(new AdvenchaCallback<Void>() {
            @Override
            public void onRequestSuccess(Response<Void> response) {
                Toast.makeText(mContext, "Voted!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFail(Throwable t) {
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoadMoreMessages() {
        mFirebase.child("messages")
                .child(mKeyToLoad)
                .orderByChild("timestamp")
                .endAt(mMessages.get(0).getTimestamp().longValue())
                .limitToLast(NUM_RECENT_MESSAGES)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<ChatMessage> newMessages = new ArrayList<>();
                        int offsetCount = 0, totalLoadedMessages = 0;
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            ChatMessage chatMessage = child.getValue(ChatMessage.class);
                            String id = chatMessage.getId();
                            if(!mMessageKeys.contains(id)) {
                                mMessageKeys.add(chatMessage.getId());
                                chatMessage.setKey(mKeyToLoad);
                                newMessages.add(chatMessage);
                                offsetCount++;
                            }
                            // Skipped duplicates still count toward the total. For example, 30
                            // results of which 1 is already shown give 29 new messages and a total
                            // of 30, so the may-have-more flag stays set.
                            totalLoadedMessages++;
                        }
                        mMessages.addAll(0, newMessages);
                        mAdapter.setMayHaveMoreMessages(totalLoadedMessages == NUM_RECENT_MESSAGES);
                        mAdapter.setMessageList(mMessages);
                        mAdapter.notifyDataSetChanged();
                        // Puts the item that was first before the load at the top; with 29
                        // messages prepended, that is position 29.
                        mLayoutManager.scrollToPositionWithOffset(offsetCount, 0);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Do nothing for now
                    }
                });
    }
}
