/*
 * The user-photo form of PhotoUploadingActivity. It shows the picked image in a cookie-cutter
 * preview with a hole-shaped crop. On send, it stores the cropped, downscaled PNG at a fixed path
 * per user and updates the user record with the download URL. mKeyToStore, filled by the base
 * class from the KEY extra, names the user. Start, cancel (back) and a successful save are each
 * logged with Source.USER.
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
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;
import com.alveria.mobilize.events.tracking.profilePhoto.ProfilePhotoCancelEvent;
import com.alveria.mobilize.events.tracking.profilePhoto.ProfilePhotoSaveEvent;
import com.alveria.mobilize.events.tracking.profilePhoto.ProfilePhotoStartEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.FirebaseStorageWrapper;

import retrofit2.Call;

/**
 * Activity for uploading a user profile photo. Once the image is properly cropped, this activity
 * will upload it to firebase and also update the link for the image in mobilize.
 */
public class PhotoProfileUploadActivity extends PhotoUploadingActivity {
    /**
     * Assigned after the base onCreate; loadPhoto and the crop read it once the picker returns.
     */
    protected CookieCutterImageView mPhotoPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsWrapper.logEvent(new ProfilePhotoStartEvent(Source.USER));

        mPhotoPreview = (CookieCutterImageView) findViewById(R.id.photo_preview);
        // The hole shape marks the area that getCroppedBitmap returns.
        mPhotoPreview.getParams().setShape(CookieCutterShape.HOLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle("Set profile photo");
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the cancel, then the base class reopens the picker instead of leaving the screen.
        AnalyticsWrapper.logEvent(new ProfilePhotoCancelEvent(Source.USER));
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
        // The fixed file name profile.png means each new upload for a user goes to the same
        // storage object.
        return FirebaseStorageWrapper.getInstance().child("images/users/" + mKeyToStore + "/profile.png");
    }

    @Override
    protected Call<Void> getEndpointToUploadPhotoTo(String url) {
        // Builds a User holding only the photo URL, with every other constructor argument null,
        // and sends it to the update call for mKeyToStore.
        return AdvenchaApp.getAPI().updateUser(mKeyToStore, new User(url, null, null, null, null, null));
    }

    /**
     * Ignores the passed bitmap and crops from the preview instead; a 1000x1000 crop has area
     * 1000000, above 250000, so it scales by 0.5 to 500x500.
     */
    @Override
    protected Bitmap formatBitmapIfNecessary(Bitmap bitmap) {
        // Use the cropped bitmap, scaled down to an area of at most 500x500
        return getResizedBitmap(mPhotoPreview.getCroppedBitmap(), 500);
    }

    @Override
    protected TrackingEvent getSaveTrackingEvent() {
        // Logged by the base class only after the endpoint call succeeds.
        return new ProfilePhotoSaveEvent(Source.USER);
    }
}
