/*
 * Builds and submits a charge against one event. onCreate wires the views and calls setUpPage,
 * which loads the event's members from Realm into the picker list, puts the screen in charge-all
 * mode and starts an asynchronous fetch of the current user. Members move between the picker
 * adapter and the added adapter through the two listener callbacks, and the selected count follows
 * the added adapter's size. A toolbar tap runs createPayment, sometimes after a dialog offering to
 * save a Venmo name. createPayment checks the fields, and makeCreatePaymentRequest turns the
 * controls into a RequestedPayment and sends it.
 */
package com.alveria.mobilize;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.adapters.EventDebtorsAdapter;
import com.alveria.mobilize.adapters.EventDebtorsAddedAdapter;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.RequestedPayment;
import com.alveria.mobilize.data.RequestedTransaction;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.ChargeType;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.charges.ChargeCancelEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeCreateEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.ContactAddedListener;
import com.alveria.mobilize.util.ContactRemovedListener;
import com.alveria.mobilize.util.DividerItemDecoration;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.NumberTextWatcher;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for adding a charge to one event: every member, or a picked set at one shared amount or
 * at per-person amounts. It keeps one Realm instance open from onCreate to onDestroy; the saved
 * event, which arrives after the screen has closed, is written through an instance of its own.
 */
public class CreatePaymentActivity extends BaseMobilizeActivity implements ContactAddedListener, ContactRemovedListener {

    /**
     * Event id from the intent; used both to find the members in Realm and as the target of the
     * charge request.
     */
    private String mEventId;
    /**
     * Raw source string from the intent, turned into a Source for the cancel and create analytics
     * events.
     */
    private String mOpenedFromSource;

    private Realm mRealm;

    private EditText mNote;
    private EditText mAmount;

    private RecyclerView mDebtorsList;
    private RecyclerView mDebtorsAddedList;

    private EventDebtorsAdapter mDebtorsAdapter;
    private EventDebtorsAddedAdapter mDebtorsAddedAdapter;

    private RadioGroup mChargeGroup;

    private RadioButton mCbChargeAll;
    private RadioButton mCbChargeSelect;

    private CheckBox mCbSelectAll;
    private CheckBox mCbDifferingAmounts;

    private TextView mSelectAll;
    private TextView mNumSelected;
    private TextView mTvDifferingAmounts;

    /**
     * Null until fetchUser's reply succeeds; read only by the toolbar tap to decide whether to
     * offer the Venmo dialog.
     */
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus registration lasts exactly as
        // long as the activity.
        EventBus.getInstance().register(this);
        mRealm = Realm.getDefaultInstance();

        mOpenedFromSource = getIntent().getStringExtra(IntentParams.OPENED_FROM);
        mEventId = getIntent().getStringExtra(IntentParams.KEY);

        setContentView(R.layout.activity_create_payment);
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        mDebtorsList = (RecyclerView)findViewById(R.id.contact_list);
        mDebtorsAddedList = (RecyclerView)findViewById(R.id.contacts_added_list);

        LinearLayoutManager contactManager = new LinearLayoutManager(this);
        contactManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDebtorsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mDebtorsList.setLayoutManager(contactManager);

        LinearLayoutManager contactAddedManager = new LinearLayoutManager(this);
        contactAddedManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDebtorsAddedList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mDebtorsAddedList.setLayoutManager(contactAddedManager);

        mSelectAll = (TextView) findViewById(R.id.tv_select_all);
        mCbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        mNumSelected = (TextView) findViewById(R.id.tv_num_selected);

        mCbDifferingAmounts = (CheckBox) findViewById(R.id.cb_differing_amounts);
        mTvDifferingAmounts = (TextView) findViewById(R.id.tv_differing_amounts);

        // Only usable in select-some mode, because setToSelectAllState disables this box; ticking
        // it checks or unchecks every row in the picker adapter.
        mCbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mDebtorsAdapter.checkAll(b);
            }
        });

        // Switches between one shared amount and per-person amounts entered in the added list.
        mCbDifferingAmounts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setToDifferentValuesState(b);
            }
        });

        mNote = (EditText) findViewById(R.id.et_note);
        mAmount = (EditText) findViewById(R.id.et_amount);
        // Reformats the amount text as the user types, acting on the same field it is given.
        mAmount.addTextChangedListener(new NumberTextWatcher(mAmount));

        mChargeGroup = (RadioGroup) findViewById(R.id.rg_charge);
        mCbChargeAll = (RadioButton) findViewById(R.id.cb_charge_all);
        mCbChargeSelect = (RadioButton) findViewById(R.id.cb_charge_select);

        // The radio group keeps one button checked; each button sets up its state when it becomes
        // checked.
        mCbChargeAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    setToSelectAllState();
                }
            }
        });

        mCbChargeSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    setToSelectSomeState();
                }
            }
        });

        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // mUser is filled asynchronously by fetchUser(), so a tap before that reply
                    // arrives takes the Venmo prompt path even if the user has a Venmo name.
                    if (mUser != null && mUser.getVenmoUsername() != null) {
                        createPayment();
                    } else {
                        View view = LayoutInflater.from(CreatePaymentActivity.this).inflate(R.layout.dialog_event_create, null);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(CreatePaymentActivity.this).setView(view);
                        final EditText dialogEntry = (EditText) view.findViewById(R.id.dialog_name_entry);
                        dialog.setTitle("Add Venmo Account?")
                                .setPositiveButton("Add Venmo", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        // Sends only the typed Venmo name, in the first User
                                        // constructor slot with the other six null, to the user
                                        // record keyed by the stored id; a failed update only
                                        // shows a toast.
                                        Call<Void> call = AdvenchaApp.getAPI().updateUser(Prefs.getString("userId", ""), new User(dialogEntry.getText().toString(), null, null, null, null, null, null));
                                        call.enqueue(new Callback<Void>() {
                                            @Override
                                            public void onResponse(Call<Void> authDataCall, Response<Void> response) {
                                                if (!response.isSuccessful()) {
                                                    Toast.makeText(CreatePaymentActivity.this, "Couldn't update name. It's cool though, you can add it through your account page.", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Void> authDataCall, Throwable t) {
                                                Toast.makeText(CreatePaymentActivity.this, "Couldn't update name. It's cool though, you can add it through your account page.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // The charge is submitted without waiting for the Venmo
                                        // update, so the two requests run independently and a
                                        // failed update does not stop the charge.
                                        CreatePaymentActivity.this.createPayment();
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining the Venmo prompt still submits the charge.
                                        CreatePaymentActivity.this.createPayment();
                                        dialog.cancel();
                                    }
                                });
                        dialog.setMessage("If you add your Venmo username, people will be able to pay you using Venmo. You can add this at any time from your account page.");
                        dialog.show();
                    }
                    // Any item of this toolbar menu leads into the submit path, and the tap is
                    // always reported as handled.
                    return true;
                }
            });
            toolbar.setTitle("Add Charge");
            toolbar.inflateMenu(R.menu.menu_contacts);
        }

        setUpPage();
    }

    /**
     * Both adapters are created before setPermanentContacts and setToSelectAllState, which call
     * into mDebtorsAdapter.
     */
    private void setUpPage() {
        mDebtorsAdapter = new EventDebtorsAdapter(this, this);
        mDebtorsAddedAdapter = new EventDebtorsAddedAdapter(this, this);
        mDebtorsList.setAdapter(mDebtorsAdapter);
        mDebtorsAddedList.setAdapter(mDebtorsAddedAdapter);

        setPermanentContacts();
        setToSelectAllState();
        // If the charge-all button was already checked, the group fires no listener, so the direct
        // call above is what sets the state; otherwise the listener runs setToSelectAllState a
        // second time.
        mChargeGroup.check(mCbChargeAll.getId());

        fetchUser();
    }

    /**
     * The reply arrives asynchronously and only a successful response sets mUser; a failure leaves
     * it null, which sends the toolbar tap through the Venmo dialog.
     */
    private void fetchUser() {
        Call<User> call = AdvenchaApp.getAPI().getUser(Prefs.getString("userId", ""));
        call.enqueue(new AdvenchaCallback<User>() {
            @Override
            public void onRequestSuccess(Response<User> response) {
                if(response.isSuccessful()) {
                    mUser = response.body();
                }
            }

            @Override
            public void onRequestFail(Throwable error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRealm.close();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Only the back button logs a cancel; leaving through finish after a sent charge logs a
        // create event later, from the reply.
        AnalyticsWrapper.logEvent(new ChargeCancelEvent(Source.fromSource(mOpenedFromSource)));
        super.onBackPressed();
    }

    /**
     * Charge-all mode: one shared amount and no picking. Unticking mCbDifferingAmounts, when it
     * was ticked, fires its listener, so setToDifferentValuesState(false) runs and the added
     * adapter returns to a shared amount. The select-all box is disabled and cleared, and the
     * picker is told every member is charged, with all rows unchecked.
     */
    private void setToSelectAllState() {
        mAmount.setVisibility(View.VISIBLE);

        mCbDifferingAmounts.setChecked(false);
        mCbDifferingAmounts.setVisibility(View.INVISIBLE);
        mTvDifferingAmounts.setVisibility(View.INVISIBLE);

        mCbSelectAll.setEnabled(false);
        mCbSelectAll.setChecked(false);
        mSelectAll.setTextColor(getResources().getColor(R.color.lightGray));
        mDebtorsAdapter.setIsChargeForAll(true);
        mDebtorsAdapter.checkAll(false);
        mDebtorsAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * Select-some mode: shows the per-person toggle reset to unticked and enables select-all.
     * Unlike charge-all, it leaves the current row checks as they are.
     */
    private void setToSelectSomeState() {
        mAmount.setVisibility(View.VISIBLE);

        mCbDifferingAmounts.setChecked(false);
        mCbDifferingAmounts.setVisibility(View.VISIBLE);
        mTvDifferingAmounts.setVisibility(View.VISIBLE);

        mCbSelectAll.setEnabled(true);
        mSelectAll.setTextColor(getResources().getColor(R.color.black));
        mDebtorsAdapter.setIsChargeForAll(false);
        mDebtorsAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * GONE also removes the shared amount's space, and the added adapter then shows per-row
     * amounts; createPayment asks for a shared amount only when the adapter reports that
     * individual amounts are not set.
     */
    private void setToDifferentValuesState(boolean individualAmounts) {
        mAmount.setVisibility(individualAmounts ? View.GONE : View.VISIBLE);
        mDebtorsAddedAdapter.setIndividualAmounts(individualAmounts);
        mDebtorsAddedAdapter.notifyDataSetChanged();
    }

    @Override
    public void addContactToAddedPicker(Contact contact) {
        // The boolean returned by the picker's removal is handed to the added adapter together
        // with the contact, and the count is refreshed only after both adapters have changed.
        boolean isAdded = mDebtorsAdapter.removeFromContactPicker(contact);
        mDebtorsAddedAdapter.addToContactPicker(contact, isAdded);
        updateSelectedCount();

    }

    @Override
    public void removeContactFromAddedPicker(Contact contact) {
        // Reverse of addContactToAddedPicker: the added list drops the contact and the picker
        // takes it back.
        mDebtorsAddedAdapter.removeFromContactPicker(contact);
        mDebtorsAdapter.addToContactPicker(contact);
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        // The count is the added adapter's item count, e.g. three added rows show "3 people".
        mNumSelected.setText(mDebtorsAddedAdapter.getItemCount()+" people");
    }



    /**
     * The note field is disabled while a submit is checked and enabled again on each rejected
     * path. Once the request is sent the screen finishes before the server replies; a failure
     * after that is shown as a toast.
     */
    private void createPayment() {
        mNote.setEnabled(false);
        if (mNote.getText().toString().isEmpty()) {
            Toast.makeText(this, "No note!", Toast.LENGTH_SHORT).show();
            mNote.setEnabled(true);
        } else if (!mDebtorsAddedAdapter.areIndividualAmountsSet() && mAmount.getText().toString().isEmpty()) {
            Toast.makeText(this, "No amount!", Toast.LENGTH_SHORT).show();
            mNote.setEnabled(true);
        } else {
            // strip the currency sign added by the amount formatter
            if (makeCreatePaymentRequest(mNote.getText().toString(), mAmount.getText().toString().replaceAll("\\$", ""))) {
                finish();
            }
        }
    }

    /**
     * The charge type comes from the controls: ALL for charge-all, SELECT for picked members with
     * individual amounts, DIFFER otherwise. numTransactions stays 0 for ALL. Returns whether the
     * request was sent.
     */
    public boolean makeCreatePaymentRequest(String note, String amount) {
        // Worked cases: charge-all with amount "25.00" builds RequestedPayment(note, 25.0) and
        // logs 0 transactions; picked members sharing "10" get getTransactions(10.0), and if that
        // returns three transactions numTransactions is 3 and the type is DIFFER; with per-person
        // amounts on, getTransactions(null) leaves each amount to the adapter and the type is
        // SELECT.
        RequestedPayment payment;
        int numTransactions = 0;
        ChargeType chargeType;
        if(mCbChargeAll.isChecked()) {
            chargeType = ChargeType.ALL;
            payment = new RequestedPayment(note, Double.parseDouble(amount));
        } else {
            if(mDebtorsAddedAdapter.areIndividualAmountsSet()) {
                chargeType = ChargeType.SELECT;
            } else {
                chargeType = ChargeType.DIFFER;
            }
            // The shared amount is parsed only when per-person amounts are off; otherwise null is
            // passed, so an empty amount field is never parsed on that path.
            RequestedTransaction[] transactions = mDebtorsAddedAdapter.getTransactions(!mDebtorsAddedAdapter.areIndividualAmountsSet() ? Double.parseDouble(amount) : null);
            // An empty member list stops the request here, and the screen stays open.
            if(transactions.length == 0) {
                Toast.makeText(this, "No members!", Toast.LENGTH_SHORT).show();
                mNote.setEnabled(true);
                return false;
            } else {
                numTransactions = transactions.length;
                payment = new RequestedPayment(note, transactions);
            }
        }
        Call<Event> call = AdvenchaApp.getAPI().sendEventPayment(mEventId, payment);
        // Copied into final locals so the anonymous callback can read them.
        final int transactionCount = numTransactions;
        final ChargeType type = chargeType;
        call.enqueue(new AdvenchaCallback<Event>() {
            @Override
            public void onRequestSuccess(Response<Event> response) {
                if(response.isSuccessful()) {
                    // The create event is logged only on a successful reply, with the count and
                    // type fixed at send time.
                    AnalyticsWrapper.logEvent(new ChargeCreateEvent(Source.fromSource(mOpenedFromSource),  transactionCount, type));
                    Event updatedEventPayment = response.body();
                    // The screen has finished and closed mRealm by now
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // copyToRealmOrUpdate matches the stored event by primary key and replaces it
                    // with the server's copy.
                    realm.copyToRealmOrUpdate(updatedEventPayment);
                    realm.commitTransaction();
                    realm.close();
                }
            }

            @Override
            public void onRequestFail(Throwable error) {
                // Uses the application context because the activity finished right after the
                // request was sent.
                Toast.makeText(getApplicationContext(), "Couldn't create charge! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }

    /**
     * Fills the picker with the event's invitable numbers from Realm. It reads the first match for
     * mEventId, so the event must already be stored locally; when the list is null the picker is
     * left unchanged.
     */
    public void setPermanentContacts() {
        List<Contact> contacts = new ArrayList<>();
        RealmResults<Event> events = mRealm.where(Event.class).equalTo("id", mEventId).findAll();
        if(events.get(0).getInvitableNumbers() != null) {
            // Copies the Realm list into a plain ArrayList before handing it to the adapter.
            for (Contact contact : events.get(0).getInvitableNumbers()) {
                contacts.add(contact);
            }

            mDebtorsAdapter.updateContacts(contacts);
            mDebtorsAdapter.notifyDataSetChanged();
        }
    }
}
