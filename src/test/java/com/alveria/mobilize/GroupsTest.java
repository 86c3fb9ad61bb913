/*
 * Drives the group screens end to end under Robolectric against the test server that AppTest
 * provides, using AppTest helpers such as signUp, signIn, waitFor, idle, next and texts. Each test
 * first sets up its data through the API, often as another member by way of as(). It then works
 * the UI: home() installs the Contacts provider and opens ChatsActivity, open() builds whatever
 * screen the previous one started, and tap, menu and pickImage stand in for the user. Screens
 * built with open() are kept newest first in mResumable, and closeHome destroys them before the
 * home screen.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupUpdate;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.fragments.BaseChatFragment;
import com.alveria.mobilize.util.IntentParams;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: creating one, its chat (text, GIF, pictures, older pages), its details and its link. */
public class GroupsTest extends AppTest {

    /** The phone's contacts: each row a display name and a number, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it is shared by every Contacts instance and carries over between tests until
         * home() replaces it. Each inner array must have exactly as many entries as the projection
         * has columns, because MatrixCursor.addRow throws IllegalArgumentException on a length
         * mismatch.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI, selection, arguments and sort order are ignored, so every query returns
            // every row in table order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) cursor.addRow(row);
            // Registering the queried URI lets a later notifyChange on it reach the screen's
            // cursor observers. That is how a contact added mid-test shows up without reopening
            // the screen.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not stored. insert returns null and delete and update report zero rows, so
         * the table changes only when rows is reassigned.
         */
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

    /**
     * The signed-in account that as() switches back to. A test must assign it before calling as(),
     * or the restore step dereferences null.
     */
    private Account me;
    private org.robolectric.android.controller.ActivityController<ChatsActivity> mHome;
    /**
     * Newest first, because open() inserts at index 0. A test that destroys one of these itself
     * must remove it from the list first, or closeHome would run the lifecycle on it a second
     * time.
     */
    private final List<ActivityController<?>> mResumable = new java.util.ArrayList<>();

    @org.junit.After
    public void closeHome() {
        // Screens opened later are torn down before the home screen that started them.
        for (ActivityController<?> screen : mResumable) screen.pause().stop().destroy();
        if (mHome != null) mHome.pause().stop().destroy();
    }

    /** Starts the screen the given one started last, keeping it so that it can be left and resumed. */
    private ActivityController<?> open(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second open()
        // without a new start finds nothing and the next line fails on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The activity class is resolved from the intent's component name, so any screen can be
        // built this way. setup() runs it through create, start, resume and visible.
        ActivityController<?> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        mResumable.add(0, screen);
        return screen;
    }

    /** Signs in, puts the phone's contacts (name, number pairs) in place and opens home. */
    private Activity home(String... contacts) {
        // Without READ_CONTACTS the contacts screen would have nothing to query.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Arguments come as name, number pairs, so an even count is needed. For example, four
        // strings give two rows, but with three strings the loop reads contacts[3] and throws.
        Contacts.rows = new String[contacts.length / 2][];
        for (int i = 0; i < contacts.length; i += 2) Contacts.rows[i / 2] = new String[]{contacts[i], contacts[i + 1]};
        // Registering under ContactsContract.AUTHORITY sends every contacts query from the app to
        // the Contacts class above.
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
        // Lets work posted by the click, such as a started screen or a dialog, run before the
        // caller checks the result.
        idle();
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text inside a gone section is
        // never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The text must match in full. The search is depth-first, so the first match in child
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Acts as another member through the server, then switches the login back to me. */
    private void as(Account who, Runnable action) {
        // Swaps the stored credentials for those of the other account while the action runs. If
        // the action throws, the login stays on the other account.
        Prefs.putString("userId", who.uid);
        Prefs.putString("token", who.token);
        action.run();
        Prefs.putString("userId", me.uid);
        Prefs.putString("token", me.token);
    }

    private static void execute(retrofit2.Call<?> call) {
        try {
            // A non-2xx reply fails the test and names the request URL. An IOException fails it
            // with the cause attached.
            if (!call.execute().isSuccessful()) throw new AssertionError(call.request().url());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a group from the home screen's groups bar: a short touch that the bar takes as a tap. */
    private Activity openGroup(Activity home, String name) throws Exception {
        // Waits first, because the groups bar fills only after the server replies.
        waitFor(name + " in the groups bar", () -> find(home.getWindow().getDecorView(), name) != null);
        // Two parents up from the name label is the bar row that holds the group's photo view.
        View label = (View) find(home.getWindow().getDecorView(), name).getParent().getParent();
        View photo = label.findViewById(R.id.accepted_group_photo_or_label);
        // A down event at (1, 1), followed by a drag that starts and ends with no move or drop, is
        // what the bar reads as a tap.
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        photo.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        photo.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        Activity group = open(home).get();
        // The chat is taken as loaded once the view with id smooth_bar is gone.
        waitFor("the chat", () -> group.findViewById(R.id.smooth_bar).getVisibility() == View.GONE);
        return group;
    }

    /** Answers the image chooser the screen opened with a small PNG from the phone's gallery. */
    private static void pickImage(Activity activity) throws Exception {
        java.io.File file = java.io.File.createTempFile("pick", ".png");
        // The picture is filled with ORANGE so a later test can recognise it by the colour of its
        // centre pixel.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ORANGE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The name's hash makes each picked URI distinct. The registered supplier makes
        // openInputStream on that URI read the temp file.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + file.getName().hashCode());
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        // The screen must already have started its chooser. Otherwise this returns null and the
        // next line fails.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result is delivered as the gallery would deliver it: RESULT_OK, with the picked URI
        // as the data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void createGroupFromContactsGroupsAndPhone() throws Exception {
        Account cat = signUp("Cat");
        me = signIn("Mia");
        // The group exists before home opens, so it is already in the groups bar and offered on
        // the create screen.
        AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{cat.phone})).execute();
        Activity home = home("Ann Smith", "(650) 253-0001", "Ben Tester", "650 253 0002");
        waitFor("groups bar", () -> texts(home).contains("Climbers"));
        tap(home, "+ Group");
        Activity create = next(home);
        // Sends home to the background, as it would be behind the create screen on a device.
        mHome.pause().stop();
        waitFor("contacts", () -> texts(create).contains("Ann Smith"));

        // The name is checked before the members, so an empty form reports the missing name first.
        menu(create, R.id.action_done);
        assertEquals("No group name!", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.group_name)).setText("Hikers");
        menu(create, R.id.action_done);
        assertEquals("No members!", ShadowToast.getTextOfLatestToast());

        // a contact added while the screen is open joins the list, and the others stay once each
        Contacts.rows = new String[][]{Contacts.rows[0], Contacts.rows[1], {"Cal New", "650 253 0003"}};
        // Tells observers of the phone-number URI that the data changed, which makes the screen
        // query Contacts again.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
        RecyclerView contacts = create.findViewById(R.id.contact_list);
        // Three contacts now exist. A count of four means the two earlier contacts were not added
        // a second time.
        waitFor("the new contact", () -> contacts.getAdapter().getItemCount() == 4);

        tap(create, "Climbers");
        tap(create, "Ann Smith");
        // a number dialog left empty does not hold up the next one
        tap(create, "+ Add by phone number");
        // Dismissing the first dialog without a number must not block the second one.
        ShadowDialog.getLatestDialog().dismiss();
        tap(create, "+ Add by phone number");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_phone_entry)).setText("6502530099");
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<String> picked = Arrays.asList(((CreateGroupActivity) create).getContactsThatWerePicked());
        // The list runs in the reverse order of the picks: the typed number with +1 prepended,
        // then the contact's number with its punctuation stripped ("(650) 253-0001" becomes
        // 6502530001), then the phone of the member of the tapped group.
        assertEquals(Arrays.asList("+16502530099", "6502530001", cat.phone), picked);

        menu(create, R.id.action_done);
        // The screen closes at once, and the group appears in Realm only after the server replies.
        assertTrue(create.isFinishing());
        waitFor("the group", () -> Realm.getDefaultInstance().where(Group.class).equalTo("name", "Hikers").findFirst() != null);
        // Bringing home back to the front lets it show the new group.
        mHome.restart().start().resume();
        waitFor("the group in the bar", () -> texts(home).contains("Hikers"));
        // Four members: me, the member brought in with Climbers, the picked contact and the typed
        // number.
        assertEquals(4, Realm.getDefaultInstance().where(Group.class).equalTo("name", "Hikers").findFirst().getMemberCount());
    }

    @Test
    public void groupChatShowsLastPageSendsTextAndGifAndLoadsOlder() throws Exception {
        Account ben = signUp("Ben");
        me = signIn("Mia");
        String gid = AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{ben.phone})).execute().body().getId();
        as(ben, () -> execute(AdvenchaApp.getAPI().acceptGroupInvite(gid)));
        // The new name contains two spaces, and the chat below is expected to show BJT for this
        // member.
        as(ben, () -> execute(AdvenchaApp.getAPI().updateUser(ben.uid, new User("Ben  Jr", null, null, null))));
        // Thirty-five messages alternate senders: odd numbers come from the other member and even
        // numbers from me.
        for (int i = 1; i <= 35; i++) {
            ChatMessage message = new ChatMessage("m" + i);
            if (i % 2 == 0) execute(AdvenchaApp.getAPI().sendGroupMessage(gid, message));
            else as(ben, () -> execute(AdvenchaApp.getAPI().sendGroupMessage(gid, message)));
        }
        Activity group = openGroup(home(), "Climbers");
        ActivityController<?> chat = mResumable.get(0);
        RecyclerView list = (RecyclerView) group.findViewById(R.id.rv_chat);
        // Only the newest thirty, m6 to m35, make up the first page.
        waitFor("the last page", () -> list.getAdapter().getItemCount() == 30);
        List<String> shown = texts(group);
        assertTrue(shown.contains("BJT"));
        shown.removeIf(text -> !text.matches("m\\d+"));
        // Of the thirty loaded messages, only the rows for m33 to m35 are laid out and visible.
        assertEquals(Arrays.asList("m33", "m34", "m35"), shown);

        EditText box = (EditText) group.findViewById(R.id.et_textbox);
        box.setText("   ");
        // A whitespace-only message is not sent, and the send button stays enabled.
        group.findViewById(R.id.b_send).performClick();
        assertTrue(group.findViewById(R.id.b_send).isEnabled());
        box.setText("On my way");
        group.findViewById(R.id.b_send).performClick();
        waitFor("my message", () -> texts(group).contains("On my way"));
        // The stored message is keyed by the group id, which ties it to this chat.
        assertEquals(gid, Realm.getDefaultInstance().where(ChatMessage.class).equalTo("message", "On my way").findFirst().getKey());

        // The typed text becomes the GIF's tag, as the "Tag: cats" check shows.
        box.setText("cats");
        group.findViewById(R.id.gif_option).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Thirty-two rows: the first page of thirty, plus my text and the GIF.
        waitFor("the GIF", () -> list.getAdapter().getItemCount() == 32);
        assertTrue(texts(group).contains("Tag: cats"));

        list.scrollToPosition(0);
        // Scrolling to the top loads the remaining older messages: 35 − 30 = 5, and 32 + 5 = 37.
        waitFor("older messages", () -> list.getAdapter().getItemCount() == 37);
        list.scrollToPosition(0);
        idle();
        assertTrue(texts(group).contains("m1"));

        // once the chat is left, a new message no longer reaches it
        mResumable.remove(chat);
        chat.pause().stop().destroy();
        as(ben, () -> execute(AdvenchaApp.getAPI().sendGroupMessage(gid, new ChatMessage("Where are you?"))));
        idle();
        // After the screen is destroyed, the incoming message is never written to Realm.
        assertNull(Realm.getDefaultInstance().where(ChatMessage.class).equalTo("message", "Where are you?").findFirst());
    }

    @Test
    public void turnedGroupScreensKeepOneChatAndOneDetails() throws Exception {
        me = signIn("Mia");
        String gid = AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{"+16502530003"})).execute().body().getId();
        Intent intent = new Intent().putExtra(IntentParams.KEY, gid).putExtra(IntentParams.NAME, "Climbers");
        // recreate() rebuilds the screen as a rotation would. A single child in the container
        // means the chat fragment was not added a second time.
        ActivityController<GroupActivity> chat = Robolectric.buildActivity(GroupActivity.class, intent).setup().recreate();
        assertEquals(1, ((ViewGroup) chat.get().findViewById(R.id.group_chat_content)).getChildCount());
        chat.pause().stop().destroy();
        // The same check for the details screen and its fragment container.
        ActivityController<GroupDetailsActivity> details = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().recreate();
        assertEquals(1, ((ViewGroup) details.get().findViewById(R.id.group_details_fragment)).getChildCount());
        details.pause().stop().destroy();
    }

    @Test
    public void groupMadeOfflineIsReported() throws Exception {
        me = signIn("Mia");
        Activity home = home("Ann Smith", "(650) 253-0001");
        tap(home, "+ Group");
        Activity create = next(home);
        waitFor("contacts", () -> texts(create).contains("Ann Smith"));
        ((EditText) create.findViewById(R.id.group_name)).setText("Hikers");
        tap(create, "Ann Smith");
        // With the server down, the create request fails after the screen has already finished, so
        // the failure can only be reported by a toast.
        server.stop();
        menu(create, R.id.action_done);
        assertTrue(create.isFinishing());
        waitFor("the failure", () -> "Couldn't create group! Are you connected to the internet?".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pictureIsSentShownViewedAndSaved() throws Exception {
        me = signIn("Mia");
        AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{"+16502530003"})).execute();
        Activity group = openGroup(home(), "Climbers");
        group.findViewById(R.id.photo_upload_option).performClick();
        Activity send = next(group);
        pickImage(send);
        send.findViewById(R.id.send_photo).performClick();
        waitFor("the upload", send::isFinishing);
        RecyclerView list = (RecyclerView) group.findViewById(R.id.rv_chat);
        waitFor("the picture message", () -> list.getAdapter().getItemCount() == 1);

        // save, tapped before the photo has loaded, reports an error
        group.findViewById(R.id.iv_picture_message).performClick();
        // Built with create() alone, the viewer is never started or resumed, so its photo has not
        // loaded when save is pressed.
        ActivityController<PhotoViewerActivity> loading = Robolectric.buildActivity(PhotoViewerActivity.class,
                shadowOf(group).getNextStartedActivity()).create();
        // The storage permission is granted so the save attempt gets past the permission check and
        // fails only because no photo has loaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loading.get().findViewById(R.id.save_photo).performClick();
        assertEquals("Error while saving", ShadowToast.getTextOfLatestToast());
        loading.destroy();

        group.findViewById(R.id.iv_picture_message).performClick();
        Activity viewer = next(group);
        // The picture's URL points at a local file.
        assertTrue(viewer.getIntent().getStringExtra(IntentParams.PHOTO_URL).startsWith("file:"));
        ImageView photo = (ImageView) viewer.findViewById(R.id.photo_view);
        waitFor("the photo", () -> photo.getDrawable() != null);
        viewer.findViewById(R.id.save_photo).performClick();
        assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
        // Exactly one file is written to the public Pictures directory.
        assertEquals(1, android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupDetailsRenameAddMembersAndPhoto() throws Exception {
        Account ben = signUp("Ben");
        me = signIn("Mia");
        String gid = AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{ben.phone})).execute().body().getId();
        Activity group = openGroup(home("Ann Smith", "650-253-0001"), "Climbers");
        shadowOf(group).clickMenuItem(R.id.action_group_details);
        ActivityController<?> details = open(group);
        Activity shown = details.get();
        RecyclerView members = (RecyclerView) shown.findViewById(R.id.rv_users);
        // A new group shows the letter C and "2 people": me and the invited member.
        waitFor("the members", () -> texts(shown).containsAll(Arrays.asList("Climbers", "C", "2 people", "Mia Tester")));
        assertEquals(2, members.getAdapter().getItemCount());

        ((EditText) shown.findViewById(R.id.et_group_name)).setText("Crag Crew");
        shown.findViewById(R.id.tv_save_name).performClick();
        waitFor("the new name", () -> "Crag Crew".equals(Realm.getDefaultInstance().where(Group.class).equalTo("id", gid).findFirst().getName()));

        shown.findViewById(R.id.fab).performClick();
        Activity update = next(shown);
        // The details screen goes to the background while the update screen is in front.
        details.pause().stop();
        waitFor("contacts", () -> texts(update).contains("Ann Smith"));
        // The update screen starts with the name saved a moment earlier.
        assertEquals("Crag Crew", ((EditText) update.findViewById(R.id.group_name)).getText().toString());
        tap(update, "Ann Smith");
        menu(update, R.id.action_update_group);
        assertTrue(update.isFinishing());
        // Three members once the picked contact is invited.
        waitFor("the invite", () -> Realm.getDefaultInstance().where(Group.class).equalTo("id", gid).findFirst().getMemberCount() == 3);
        details.restart().start().resume();
        waitFor("three people", () -> texts(shown).contains("3 people"));

        shown.findViewById(R.id.group_photo_or_label).performClick();
        Activity upload = next(shown);
        details.pause().stop();
        pickImage(upload);
        upload.findViewById(R.id.send_photo).performClick();
        waitFor("the upload", upload::isFinishing);
        details.restart().start().resume();
        View photo = shown.findViewById(R.id.group_photo);
        waitFor("the photo", () -> photo.getVisibility() == View.VISIBLE);
        assertTrue(Realm.getDefaultInstance().where(Group.class).equalTo("id", gid).findFirst().getPhotoUrl().startsWith("file:"));
        // The centre pixel turns ORANGE once the uploaded picture has finished fading in.
        waitFor("the photo drawn", () -> centre(photo) == ORANGE);
    }

    /**
     * Shared by pickImage, which paints the picture with it, and by the final check in the details
     * test.
     */
    private static final int ORANGE = android.graphics.Color.rgb(255, 140, 0);

    /** Draws the view as the screen would and reads its centre pixel; Fresco fades a photo in over time. */
    private static int centre(View view) {
        // The bitmap is the view's current size. A view that has not been laid out has zero width,
        // and createBitmap would throw.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        // Moves the main looper on 100 ms after drawing, so each retry from waitFor draws a later
        // frame of the fade. For example, a 200×100 view is read at pixel (100, 50).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void shareOffersTheJoinLink() throws Exception {
        me = signIn("Mia");
        Group made = AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{"+16502530003"})).execute().body();
        Activity group = openGroup(home(), "Climbers");
        shadowOf(group).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(group).getNextStartedActivity();
        // The share action wraps its send intent in a chooser, so the text is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my group: 'Climbers'. " + made.getJoinLink(), send.getStringExtra(Intent.EXTRA_TEXT));
        // The join link carries the group as a g query parameter.
        assertTrue(made.getJoinLink().contains("?g="));
    }

    /** A full first page with nothing older: repeated load-more calls add no duplicates, and the oldest shows. */
    @Test
    public void olderPagesMergeWithoutDuplicates() throws Exception {
        me = signIn("Mia");
        String gid = AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[]{"+16502530003"})).execute().body().getId();
        // Exactly thirty messages fill one page, leaving nothing older on the server.
        for (int i = 1; i <= 30; i++) execute(AdvenchaApp.getAPI().sendGroupMessage(gid, new ChatMessage("m" + i)));
        Activity group = openGroup(home(), "Climbers");
        RecyclerView list = (RecyclerView) group.findViewById(R.id.rv_chat);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 30);
        BaseChatFragment chat = (BaseChatFragment) group.getFragmentManager().findFragmentById(R.id.group_chat_content);
        // Called twice directly, so the second call arrives while the first may still be pending.
        // The count staying at thirty shows that nothing is added twice.
        chat.onLoadMoreMessages();
        chat.onLoadMoreMessages();
        list.scrollToPosition(0);
        idle();
        assertEquals(30, list.getAdapter().getItemCount());
        assertTrue(texts(group).containsAll(Arrays.asList("m1", "m2")));
    }
}
