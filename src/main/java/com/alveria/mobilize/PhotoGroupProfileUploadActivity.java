/*
 * The group-photo form of PhotoUploadingActivity. It shows the picked image in a cookie-cutter
 * preview with a hole-shaped crop. On send, it stores the cropped, downscaled PNG at a fixed path
 * per group and posts the download URL to the group photo endpoint. mKeyToStore, filled by the
 * base class from the KEY extra, names the group. Start, cancel (back) and a successful save are
 * each logged with Source.GROUP.
 */
package com.alveria.mobilize;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.adamstyrc.cookiecutter.CookieCutterImageView;
import com.adamstyrc.cookiecutter.CookieCutterShape;
import com.google.firebase.storage.StorageReference;
import com.alveria.mobilize.data.GroupUpdate;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;
import com.alveria.mobilize.events.tracking.profilePhoto.ProfilePhotoCancelEvent;
import com.alveria.mobilize.events.tracking.profilePhoto.ProfilePhotoSaveEvent;
import com.alveria.mobilize.events.tracking.profilePhoto.ProfilePhotoStartEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.FirebaseStorageWrapper;

import retrofit2.Call;

/**
 * Activity for uploading a group profile photo. Once the image is properly cropped, this activity
 * will upload it to firebase and also update the link for the image in mobilize.
 */
public class PhotoGroupProfileUploadActivity extends PhotoUploadingActivity {

    /**
     * Assigned after the base onCreate; loadPhoto and the crop read it once the picker returns.
     */
    protected CookieCutterImageView mPhotoPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsWrapper.logEvent(new ProfilePhotoStartEvent(Source.GROUP));

        mPhotoPreview = (CookieCutterImageView) findViewById(R.id.photo_preview);
        // The hole shape marks the area that getCroppedBitmap returns.
        mPhotoPreview.getParams().setShape(CookieCutterShape.HOLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle("Set group photo");
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the cancel, then the base class reopens the picker instead of leaving the screen.
        AnalyticsWrapper.logEvent(new ProfilePhotoCancelEvent(Source.GROUP));
        super.onBackPressed();
    }

    @Override
    protected void loadPhoto(Uri uri) {
        mPhotoPreview.setVisibility(View.VISIBLE);
        mPhotoPreview.setImageURI(uri);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_photo_profile_upload;
    }

    @Override
    protected Drawable getDrawableBackgroundForSaveButton() {
        return getResources().getDrawable(R.drawable.accept_photo_circle_background);
    }

    @Override
    protected StorageReference getStorageReference() {
        // The fixed file name profile.png means each new upload for a group goes to the same
        // storage object.
        return FirebaseStorageWrapper.getInstance().child("images/groups/" + mKeyToStore +"/profile.png");
    }

    @Override
    protected Call<Void> getEndpointToUploadPhotoTo(String url) {
        // Sends the download URL to the group's photo update call for the key in mKeyToStore.
        return AdvenchaApp.getAPI().updateGroupPhotoUrl(mKeyToStore, new GroupUpdate(url, true));
    }

    /**
     * Ignores the passed bitmap and crops from the preview instead; an 800x600 crop has area
     * 480000, above 250000, so it scales by about 0.722 to 577x433.
     */
    @Override
    protected Bitmap formatBitmapIfNecessary(Bitmap bitmap) {
        // Use the cropped bitmap, scaled down to an area of at most 500x500
        return getResizedBitmap(mPhotoPreview.getCroppedBitmap(), 500);
    }

    @Override
    protected TrackingEvent getSaveTrackingEvent() {
        // Logged by the base class only after the endpoint call succeeds.
        return new ProfilePhotoSaveEvent(Source.GROUP);
    }
}
