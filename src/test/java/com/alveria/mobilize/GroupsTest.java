package com.alveria.mobilize;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupsTest extends AppTest {

    /** The phone's contacts: each row a display name and a number, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Account me;
    private org.robolectric.android.controller.ActivityController<ChatsActivity> mHome;

    @org.junit.After
    public void closeHome() {
        if (mHome != null) mHome.pause().stop().destroy();
    }

    /** Signs in, puts the phone's contacts (name, number pairs) in place and opens home. */
    private Activity home(String... contacts) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Contacts.rows = new String[contacts.length / 2][];
        for (int i = 0; i < contacts.length; i += 2) Contacts.rows[i / 2] = new String[]{contacts[i], contacts[i + 1]};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        mHome = Robolectric.buildActivity(ChatsActivity.class, new Intent()).setup();
        idle();
        return mHome.get();
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No view shows " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void createGroupFromContactsGroupsAndPhone() throws Exception {
        Account cat = signUp("Cat");
        me = signIn("Mia");
        AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{cat.phone})).execute();
        Activity home = home("Ann Smith", "(650) 253-0001", "Ben Tester", "650 253 0002");
        waitFor("groups bar", () -> texts(home).contains("Climbers"));
        tap(home, "+ Group");
        Activity create = next(home);
        mHome.pause().stop();
        waitFor("contacts", () -> texts(create).contains("Ann Smith"));

        menu(create, R.id.action_done);
        assertEquals("No group name!", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.group_name)).setText("Hikers");
        menu(create, R.id.action_done);
        assertEquals("No members!", ShadowToast.getTextOfLatestToast());

        tap(create, "Climbers");
        tap(create, "Ann Smith");
        tap(create, "+ Add by phone number");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_phone_entry)).setText("6502530099");
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<String> picked = Arrays.asList(((CreateGroupActivity) create).getContactsThatWerePicked());
        assertEquals(Arrays.asList("+16502530099", "6502530001", cat.phone), picked);

        menu(create, R.id.action_done);
        assertTrue(create.isFinishing());
        waitFor("the group", () -> Realm.getDefaultInstance().where(Group.class).equalTo("name", "Hikers").findFirst() != null);
        mHome.restart().start().resume();
        waitFor("the group in the bar", () -> texts(home).contains("Hikers"));
        assertEquals(4, Realm.getDefaultInstance().where(Group.class).equalTo("name", "Hikers").findFirst().getMemberCount());
    }
}
