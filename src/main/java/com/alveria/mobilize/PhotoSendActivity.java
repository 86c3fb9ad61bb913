/*
 * Sends a picked photo as a chat message to a group or an event. The IS_EVENT extra sets mIsEvent,
 * which picks the storage folder, the send endpoint and the analytics source together. Each photo
 * gets a random file name, so earlier photos are never overwritten. The full picked image is sent
 * rather than a crop, limited to an area of 1000x1000. mKeyToStore, filled by the base class from
 * the KEY extra, names the group or event.
 */
package com.alveria.mobilize;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.storage.StorageReference;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;
import com.alveria.mobilize.events.tracking.messaging.PhotoMessageCancelEvent;
import com.alveria.mobilize.events.tracking.messaging.PhotoMessageSendEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.FirebaseStorageWrapper;
import com.alveria.mobilize.util.IntentParams;

import java.util.UUID;

import retrofit2.Call;

/**
 * Activity for sending a photo to a group or event chat. Once the image is chosen, this activity
 * will upload the image to firebase and send a mobilize chat which includes the link to the image
 * in firebase
 */
public class PhotoSendActivity extends PhotoUploadingActivity {
    protected ImageView mPhotoPreview;
    /**
     * True for an event chat and false for a group chat; all overrides below branch on it.
     */
    private boolean mIsEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so it is ready for every override called from then
        // on.
        mIsEvent = getIntent().getBooleanExtra(IntentParams.IS_EVENT, false);
        super.onCreate(savedInstanceState);

        mPhotoPreview = (ImageView) findViewById(R.id.photo_preview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle("Send photo...");
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the cancel, then the base class reopens the picker instead of leaving the screen.
        AnalyticsWrapper.logEvent(new PhotoMessageCancelEvent(mIsEvent ? Source.EVENT_MESSAGE : Source.GROUP_MESSAGE));
        super.onBackPressed();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_photo_chooser;
    }

    @Override
    protected void loadPhoto(Uri uri) {
        mPhotoPreview.setVisibility(View.VISIBLE);
        mPhotoPreview.setImageURI(uri);
    }

    @Override
    protected Drawable getDrawableBackgroundForSaveButton() {
        return getResources().getDrawable(R.drawable.send_photo_circle_background);
    }

    @Override
    protected StorageReference getStorageReference() {
        // A fresh random UUID per call gives each sent photo its own object, such as
        // images/events/<key>/<uuid>.png.
        return FirebaseStorageWrapper.getInstance().child("images/" + (mIsEvent ? "events" : "groups") + "/" + mKeyToStore + "/" + UUID.randomUUID().toString() +".png");
    }

    @Override
    protected Call<Void> getEndpointToUploadPhotoTo(String url) {
        // Wraps the download URL in a ChatMessage and posts it to the event or group picture
        // endpoint for mKeyToStore.
        return mIsEvent ? AdvenchaApp.getAPI().sendEventMessagePicture(mKeyToStore, new ChatMessage(url, true)) : AdvenchaApp.getAPI().sendGroupMessagePicture(mKeyToStore, new ChatMessage(url, true));
    }

    @Override
    protected Bitmap formatBitmapIfNecessary(Bitmap bitmap) {
        // Uses the whole picked bitmap; a 4000x3000 photo has area 12000000, so it scales by about
        // 0.289 to 1154x866.
        return getResizedBitmap(bitmap, 1000);
    }

    @Override
    protected TrackingEvent getSaveTrackingEvent() {
        return new PhotoMessageSendEvent(mIsEvent ? Source.EVENT_MESSAGE : Source.GROUP_MESSAGE);
    }
}
