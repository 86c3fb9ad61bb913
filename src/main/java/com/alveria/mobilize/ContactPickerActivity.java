/*
 * Lets the user pick group members from two sources, the stored Realm groups not marked DECLINED
 * and the device's phone contacts, and move them between an available list and an added list. A
 * subclass must set mRealm and supply the layout through setContentView before this onCreate runs,
 * since the views are looked up right after it and setUpPage queries mRealm. Once the contacts
 * permission is granted, setUpPage builds both adapters and starts a loader whose cursor reaches
 * swapCursor, which rebuilds mPeople. Search text filters mPeople into the left adapter, and
 * numbers typed into a dialog go straight to the added list.
 */
package com.alveria.mobilize;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.terrakok.phonematter.PhoneFormat;
import com.alveria.mobilize.adapters.ContactsAdapter;
import com.alveria.mobilize.adapters.ContactsAddedAdapter;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.IContact;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactPickerActivity extends BaseMobilizeActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int PERMISSIONS_REQUEST_CODE_READ_CONTACTS = 1;

    private RecyclerView mContactList;
    private RecyclerView mContactsAddedList;
    private ContactsAdapter mContactsAdapter;
    private ContactsAddedAdapter mContactsAddedAdapter;
    private SearchView mAutoComplete;
    private List<IContact> mPeople;
    private Cursor mData;
    /**
     * Stays false until filter first runs, so the search view's first empty query does not redraw
     * the list; after that, clearing the text shows every entry again.
     */
    boolean mHasFiltered = false;
    private TextView mAddPhone;
    private TextView mAddUsername;
    protected EditText mGroupName;
    protected Realm mRealm;

    abstract void setContentView();
    abstract void setupContactPicker();

    /**
     * swapCursor reads these by index: column 0 is the display name and column 1 is the raw
     * number.
     */
    static final String[] CONTACTS_SUMMARY_PROJECTION = {Contacts.DISPLAY_NAME, Phone.NUMBER};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain every view id looked up below, or the casts and
        // listener calls fail.
        setContentView();
        mContactList = (RecyclerView) findViewById(R.id.contact_list);
        mContactsAddedList = (RecyclerView) findViewById(R.id.contacts_added_list);
        mAutoComplete = (SearchView) findViewById(R.id.contact_picker);
        EditText searchHint = (EditText) mAutoComplete.findViewById(R.id.search_src_text);
        if (searchHint != null)
            searchHint.setHint("Search");
        mGroupName = (EditText) findViewById(R.id.group_name);


        mAddPhone = (TextView) findViewById(R.id.add_by_phone);

        mAddUsername = (TextView) findViewById(R.id.add_by_username);

        LinearLayoutManager  contactManager = new LinearLayoutManager(this);
        contactManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContactList.setLayoutManager(contactManager);

        LinearLayoutManager contactAddedManager = new LinearLayoutManager(this);
        contactAddedManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContactsAddedList.setLayoutManager(contactAddedManager);

        mAutoComplete.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Skip the initial empty query until a filter has been applied
                if (TextUtils.equals(s, "") && !mHasFiltered) {
                    return false;
                }
                // Matches against the full mPeople list each time, not against the previous
                // result, so deleting characters widens the list again.
                final List<IContact> filteredModelList = filter(mPeople, s);
                mContactsAdapter.animateTo(filteredModelList);
                mContactList.scrollToPosition(0);
                return false;
            }
        });


        ImageView closeButton = (ImageView) mAutoComplete.findViewById(R.id.search_close_btn);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false clears the text without submitting it; the list is then reset
                // directly to the full mPeople, since an empty query matches every entry.
                mAutoComplete.setQuery("", false);
                final List<IContact> filteredModelList = filter(mPeople, "");
                mContactsAdapter.animateTo(filteredModelList);
                mContactList.scrollToPosition(0);
            }
        });

        mAddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(ContactPickerActivity.this);
                final View view = li.inflate(R.layout.dialog_phone_entry, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactPickerActivity.this)
                        .setView(view);
                final EditText phoneEntry = (EditText) view.findViewById(R.id.dialog_phone_entry);
                final EditText countryCodeEntry = (EditText) view.findViewById(R.id.dialog_country_code_entry);
                // The dialog's own validation, so the fields of a dismissed dialog are not checked
                // again.
                final AwesomeValidation validation = new AwesomeValidation(ValidationStyle.COLORATION);
                // The phone field only needs one non-space character here; the real check comes
                // from PhoneFormat after both fields pass.
                validation.addValidation(phoneEntry, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.error_phone));
                // The country code must be a plus sign followed by at least one digit, for example
                // "+1".
                validation.addValidation(countryCodeEntry, "\\+\\d+", getString(R.string.error_country_code));
                phoneEntry.setInputType(InputType.TYPE_CLASS_PHONE);
                builder.setMessage("Add a phone number:")
                        .setPositiveButton("Add User", null);

                final AlertDialog dialog = builder.create();
                dialog.show();
                phoneEntry.requestFocus();
                // Own click listener so the dialog stays open when validation fails
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (validation.validate()) {
                            PhoneFormat phoneFormat = new PhoneFormat(getApplicationContext());
                            // The code is joined in front of the local number, for example "+1"
                            // and "5550100" give "+15550100", and that whole string is what
                            // PhoneFormat checks.
                            String number = countryCodeEntry.getText().toString() + phoneEntry.getText().toString();
                            if (!phoneFormat.isPhoneNumberValid(number)) {
                                Toast.makeText(getBaseContext(), "Invalid phone number!", Toast.LENGTH_SHORT).show();
                            } else {
                                // The number fills both the position that swapCursor fills with a
                                // display name and the phone position, since a typed number has no
                                // name.
                                mContactsAddedAdapter.addToContactPicker(new Contact("", number, number), true);
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        });
        mAddUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(ContactPickerActivity.this);
                final View view = li.inflate(R.layout.dialog_phone_entry, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(ContactPickerActivity.this).setView(view);
                final EditText dialogEntry = (EditText) view.findViewById(R.id.dialog_phone_entry);
                dialogEntry.setInputType(InputType.TYPE_CLASS_TEXT);

                dialog.setMessage("Add a username to this group:")
                        .setPositiveButton("Add User", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialogEntry.getText().toString();
                            }
                        })
                        .show();
            }
        });
        // Expands the search view first so the group name field can take focus after it.
        mAutoComplete.onActionViewExpanded();
        if (mGroupName != null)
            mGroupName.requestFocus();
        // Runtime permission requests exist only from API 23; older versions hold the permission
        // from install and set up the page at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_CODE_READ_CONTACTS);
        } else {
            setUpPage();
        }

    }

    /**
     * Must run only after the contacts permission is granted. The Realm groups are loaded first, and
     * swapCursor adds the device contacts to them.
     */
    private void setUpPage() {
        mPeople = getContactsForList();
        // mData is still null here, so the adapter starts without a cursor; the loader started
        // below delivers one later.
        mContactsAdapter = new ContactsAdapter(this, mData);
        mContactsAddedAdapter = new ContactsAddedAdapter(this);
        mContactList.setAdapter(mContactsAdapter);
        // Both adapters must exist before the loader can deliver, because swapCursor writes into
        // mContactsAdapter.
        getSupportLoaderManager().initLoader(0, null, this);
        mContactsAddedList.setAdapter(mContactsAddedAdapter);
        mContactsAdapter.notifyDataSetChanged();
        // Runs last so a subclass can use addPermanentContacts, which needs mContactsAddedAdapter.
        setupContactPicker();
    }

    /**
     * Rebuilds mPeople from the groups and every row of a new cursor, and returns the previous
     * cursor. Delivering the same cursor again does nothing. A null cursor would fail at getCount.
     */
    public Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = null;
        if (mData != cursor) {
            oldCursor = mData;
            mData = cursor;
            // Starting from a fresh group list means each delivered cursor replaces the previous
            // contacts instead of adding to them.
            mPeople = getContactsForList();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // A contact with several numbers yields one row per number, so it appears once for
                // each; for example "(555) 010-0199" is stored as "5550100199".
                mPeople.add(new Contact("", cursor.getString(0), formatPhoneNumber(cursor.getString(1))));
            }
            mContactsAdapter.updateContacts(mPeople);
            mContactsAdapter.notifyDataSetChanged();
        }
        return oldCursor;
    }

    public void processClickFromLeftSide(Contact item) {
        // The left adapter reports whether the item was really removed, and that flag is handed to
        // the added list along with the item.
        boolean added = mContactsAdapter.removeFromContactPicker(item);
        mContactsAddedAdapter.addToContactPicker(item, added);
    }

    /**
     * Reverses processClickFromLeftSide: the item leaves the added list and returns to the
     * available list.
     */
    public void processClickFromRightSide(Contact item) {
        mContactsAddedAdapter.removeFromContactPicker(item);
        mContactsAdapter.addToContactPicker(item);
    }

    public void addPermanentContacts(List<IContact> contacts) {
        mContactsAddedAdapter.addPermanentContacts(contacts);
    }

    /**
     * Case-insensitive substring match on each model's toString; for example, the query "an" keeps
     * "Dana" and "ANNA" but drops "Bob", and an empty query keeps all.
     */
    private List<IContact> filter(List<IContact> models, String query) {
        mHasFiltered = true;
        query = query.toLowerCase();

        final List<IContact> filteredModelList = new ArrayList<>();
        for (IContact model : models) {
            final String text = model.toString().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE_READ_CONTACTS: {
                // An empty result array, which comes back when the request is interrupted, counts
                // as a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUpPage();
                } else {
                    finish();
                }
            }
            break;
        }
    }

    private String formatPhoneNumber(String phone) {
        // Removes only spaces, parentheses and hyphens; for example "+1 (555) 010-0199" becomes
        // "+15550100199", while dots and other characters stay.
        return phone.replaceAll(" ", "").replaceAll("\\)", "").replaceAll("\\(", "").replaceAll("\\-", "");
    }

    public String[] getContactsThatWerePicked() {
        return mContactsAddedAdapter.getContacts();
    }

    /**
     * Needs mRealm to be open; groups come first in the returned list, and swapCursor appends
     * phone contacts after them.
     */
    public List<IContact> getContactsForList() {
        List<IContact> contacts = new ArrayList<>();
        RealmResults<Group> groups = mRealm.where(Group.class).notEqualTo("inviteStatus", "DECLINED").findAll();
        for (int i = 0; i < groups.size(); i++)
            contacts.add(groups.get(i));
        return contacts;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The null selection returns every phone row on the device, sorted by display name.
        return new CursorLoader(this,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACTS_SUMMARY_PROJECTION,
                null, null, Contacts.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
