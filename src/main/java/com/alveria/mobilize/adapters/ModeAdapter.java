/*
 * Shows a pin-code entry row first, then one row for each stored Mode. Tapping a mode row saves
 * its id as the current mode in preferences, posts a ModeSwitchEvent and redraws the list so the
 * check mark moves. Submitting a code asks the API to unlock modes for the saved user id. On
 * success it announces each newly unlocked mode in a dialog, stores the returned user in Realm and
 * posts a ModeRefreshEvent. Every outcome disables the unlock button and clears the pin field.
 */
package com.alveria.mobilize.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Code;
import com.alveria.mobilize.data.Mode;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.events.bus.ModeRefreshEvent;
import com.alveria.mobilize.events.bus.ModeSwitchEvent;
import com.alveria.mobilize.util.AbstractRealmAdapter;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.viewholders.EntryCodeViewHolder;
import com.alveria.mobilize.viewholders.ModeViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Mode}
 */
public class ModeAdapter extends AbstractRealmAdapter<Mode, RecyclerView.ViewHolder> {

    /**
     * View type for the header row, which holds the pin entry.
     */
    private static final int TYPE_CODE_ENTRY = 0;
    private static final int TYPE_ENABLED_MODE = 1;
    private Context mContext;

    public ModeAdapter(Realm realm, Context context) {
        super(realm, null);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_CODE_ENTRY: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_entry_code, parent, false);
                return new EntryCodeViewHolder(view);
            }

            // Any view type other than TYPE_CODE_ENTRY gets a mode row.
            default:
            case TYPE_ENABLED_MODE: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_mode, parent, false);
                return new ModeViewHolder(view);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the header position gets the code-entry type, so every other position is bound as a
        // Mode.
        if (isHeader(position)) {
            return TYPE_CODE_ENTRY;
        }
        return TYPE_ENABLED_MODE;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    protected RealmResults<Mode> loadData(Realm realm, String filterKey) {
        // mIndexes is rebuilt on every load with one entry at position 0, the code-entry row.
        mIndexes = new ArrayList<>();
        mIndexes.add(new Pair<>("CODE ENTRY", 0));

        RealmResults<Mode> results = realm.where(Mode.class)
                .findAll();

        // When no Mode is stored, the method returns a query on a literal id in place of the
        // unfiltered results.
        if (results.isEmpty() || results.size() < 1) {
            results = realm.where(Mode.class)
                    .equalTo("id", "BLAH THIS IS OBVIOUSLY A FAKE HACKY WORKAROUND")
                    .findAll();
        }

        return results;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == TYPE_ENABLED_MODE) {

            final ModeViewHolder modeHolder = (ModeViewHolder) holder;

            final Mode mode = this.getItem(position);
            modeHolder.mName.setText(mode.getName());

            // An empty color string leaves the row's background as it is.
            if (!mode.getColor().equals("")) {
                // Converts a 0x-prefixed value to the #-prefixed form that Color.parseColor reads.
                // For example, "0xFF8800" becomes "#FF8800".
                String color = mode.getColor().replaceAll("0x", "#");
                modeHolder.mView.setBackgroundColor(Color.parseColor(color));
            }

            // With no saved mode, "clean" counts as current. The check mark shows only on the row
            // whose id equals the current mode.
            String modeString = Prefs.getString("currentMode", "clean");
            modeHolder.mCheckBox.setVisibility((!TextUtils.equals(modeString, mode.getId()))
                    ? View.INVISIBLE : View.VISIBLE);

            modeHolder.mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // TODO: Setup constants or shared preferences module or something
                    Prefs.putString("currentMode", mode.getId());
                    EventBus.getInstance().post(new ModeSwitchEvent());
                    // Rebinding every row hides the old row's check mark and shows the new one.
                    notifyDataSetChanged();
                }
            });

        } else {

            final EntryCodeViewHolder entryCodeHolder = (EntryCodeViewHolder) holder;
            // The unlock button stays disabled until the pin view reports a complete entry through
            // the listener below.
            entryCodeHolder.mUnlockButton.setEnabled(false);

            entryCodeHolder.mEntryCode.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    entryCodeHolder.mUnlockButton.setEnabled(true);
                }
            });

            entryCodeHolder.mUnlockButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String entryCode = entryCodeHolder.mEntryCode.getText().toString();

                    // Sends the typed code with the user id saved in preferences. An empty string
                    // is sent when no user id is saved.
                    AdvenchaApp.getAPI().unlockMode(Prefs.getString("userId", ""), new Code(entryCode)).enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            if (response.isSuccessful()) {

                                // The dialog must be worked out before the user is saved below,
                                // because it compares against the user's stored modes and the save
                                // would replace them.
                                showDialogForNewMode(response.body());
                                mRealm.beginTransaction();
                                mRealm.copyToRealmOrUpdate(response.body());
                                mRealm.commitTransaction();
                                // Once the returned user is stored, listeners are told that the
                                // modes changed.
                                EventBus.getInstance().post(new ModeRefreshEvent());
                                entryCodeHolder.mUnlockButton.setEnabled(false);
                                entryCodeHolder.mEntryCode.setText(null);

                            } else if (response.code() == 403){
                                // A 403 status means the code was rejected.
                                Toast.makeText(
                                        mContext, "Not quite. Try again.", Toast.LENGTH_SHORT
                                ).show();

                                entryCodeHolder.mUnlockButton.setEnabled(false);
                                entryCodeHolder.mEntryCode.setText(null);
                            } else {
                                // Any other unsuccessful status reuses the network-failure message
                                // and reset, with a null throwable.
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                            Toast.makeText(
                                    mContext, "An error occurred. Are you connected to the internet?", Toast.LENGTH_SHORT
                            ).show();

                            entryCodeHolder.mUnlockButton.setEnabled(false);
                            entryCodeHolder.mEntryCode.setText(null);
                        }

                    });
                }
            });
        }
    }

    /**
     * Shows one "unlocked" dialog for each mode of the returned user that the stored user did not
     * have yet, and skips "clean".
     */
    private void showDialogForNewMode(User newUserInfo) {

        RealmResults<User> results = mRealm.where(User.class)
                .equalTo("uid", Prefs.getString("userId", ""))
                .findAll();

        // Returns without a dialog when no user with the saved id is stored.
        if (results.isEmpty()) {
            return;
        }

        if ((results.size() == 0)) {
            return;
        }

        // Only the first matching user's mode list is compared.
        List<Mode> oldModes = results.get(0).getModes();

        // A mode whose id has no stored copy also counts as new, since findFirst then gives null,
        // which the stored list does not contain.
        for (final Mode mode : newUserInfo.getModes()) {
            // A mode is new when the stored user's list lacks the stored mode with its id.
            if (!oldModes.contains(mRealm.where(Mode.class).equalTo("id", mode.getId()).findFirst()) && !mode.getId().equals("clean")) {
                new AlertDialog.Builder(mContext)
                        .setTitle(mode.getName() + " unlocked!")
                        .setMessage(mode.getDescription())
                        .setPositiveButton("Cool", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            }

        }
    }


}
