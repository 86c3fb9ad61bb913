/*
 * The shared flow for picking an image and publishing it. onCreate opens the system image chooser,
 * sets the subclass layout and reads the KEY extra into mKeyToStore. When the chooser returns OK,
 * uploadPicture shows a preview, decodes the image and arms the send button. A tap resizes the
 * image through the subclass, encodes it as PNG, uploads it to the subclass's storage reference,
 * passes the download URL to the subclass endpoint and finishes once that succeeds. A non-OK
 * chooser result finishes the activity, and back reopens the chooser.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.TrackingEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.views.SendProgressButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/*
 * Abstract class to handle opening the photo gallery, and uploading the chosen photo to firebase.
 * Sub classes will define components and behaviors for specific user interface elements specific to
 * their flow.
 */
public abstract class PhotoUploadingActivity extends BaseMobilizeActivity {

    /**
     * The group, event or user key from the KEY extra; subclasses use it in both the storage path
     * and the endpoint call.
     */
    protected String mKeyToStore;
    /**
     * Shows the busy state while a send is in progress; showUploadFailedToast switches it back
     * off.
     */
    protected SendProgressButton mSendProgressButton;
    private Button mSendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The chooser is started before the layout exists; its result only arrives later in
        // onActivityResult, after onCreate has finished.
        openPicturePicker();

        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        mKeyToStore = getIntent().getStringExtra(IntentParams.KEY);

        mSendProgressButton = (SendProgressButton) findViewById(R.id.send_progress_button);
        mSendButton = (Button) findViewById(R.id.send_photo);
        // Each subclass supplies its own icon for the send button.
        mSendProgressButton.setIconForButton(getDrawableBackgroundForSaveButton());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled chooser, closes the screen.
        switch (resultCode) {
            case Activity.RESULT_OK:
                final Uri selectedImageUri = data.getData();
                switch (requestCode) {
                    // 123 matches the request code used in openPicturePicker.
                    case 123:
                        uploadPicture(selectedImageUri);
                        break;
                }
                break;

            default:
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reopens the chooser rather than closing the screen; the user leaves by cancelling
        // the chooser.
        openPicturePicker();
    }

    /** Create an intent to open the device's photo library */
    private void openPicturePicker() {
        Intent selectImageIntent = new Intent();
        selectImageIntent.setType("image/*");
        selectImageIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 123 is what onActivityResult checks for.
        startActivityForResult(Intent.createChooser(selectImageIntent, "Select file to upload"), 123);
    }

    public void uploadPicture(final Uri selectedImageUri) {
        // The preview is shown before decoding, so it appears even if decoding fails.
        loadPhoto(selectedImageUri);

        Bitmap bitmap = null;
        try {
            // If decoding throws, bitmap stays null and a later tap on send shows the failure.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
        } catch (IOException e) {}

        final Bitmap bitmapToUpload = bitmap;
        // The content type is PNG to match the compression format used on send.
        final StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/png")
                .build();

        // Each call replaces the previous listener, so only the most recently picked image is
        // sent.
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The busy state is switched on first; failure paths turn it off through
                // showUploadFailedToast, and success finishes the activity.
                mSendProgressButton.setProgress(true);

                if (bitmapToUpload != null) {
                    StorageReference storageRef = getStorageReference();

                    Bitmap bm = formatBitmapIfNecessary(bitmapToUpload);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] data = baos.toByteArray();

                    // The upload runs asynchronously; exactly one of the two listeners below runs
                    // when it completes.
                    UploadTask uploadTask = storageRef.putBytes(data, metadata);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            showUploadFailedToast();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // This storage URL is what the subclass endpoint saves or sends.
                            Uri downloadUrl = taskSnapshot.getDownloadUrl();

                            Call<Void> call = getEndpointToUploadPhotoTo(downloadUrl.toString());
                            call.enqueue(new AdvenchaCallback<Void>() {
                                @Override
                                public void onRequestSuccess(Response<Void> response) {
                                    // Only a successful HTTP status logs the save event and closes
                                    // the screen; any other status shows the retry toast.
                                    if (response.isSuccessful()) {
                                        AnalyticsWrapper.logEvent(getSaveTrackingEvent());
                                        finish();
                                    } else {
                                        showUploadFailedToast();
                                    }
                                }

                                @Override
                                public void onRequestFail(Throwable t) {
                                    showUploadFailedToast();
                                }
                            });
                        }
                    });
                } else {
                    showUploadFailedToast();
                }
            }
        });
    }

    /**
     * Scales by the square root of the area ratio so both sides shrink equally; with maxSize 1000,
     * a 2000x1000 image has ratio sqrt(0.5) ≈ 0.707 and becomes 1414x707.
     */
    protected Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Scale down so that the area is at most maxSize x maxSize, keeping the aspect ratio
        int width = image.getWidth();
        int height = image.getHeight();

        // An image already within the area limit keeps its size, though it still passes through
        // createScaledBitmap.
        if (width * height > maxSize * maxSize) {
            // The float cast keeps the division fractional; without it, integer division would
            // give 0 for any image over the limit.
            double ratio = Math.sqrt((float) (maxSize * maxSize) / (width * height));
            width = (int) (width * ratio);
            height = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Turns the busy state off so the user can tap send again.
     */
    private void showUploadFailedToast() {
        Toast.makeText(this, "Photo failed to upload. Please try again.", Toast.LENGTH_SHORT).show();
        mSendProgressButton.setProgress(false);
    }

    /**
     * Must include views with the ids send_progress_button and send_photo, because onCreate looks
     * them up.
     */
    protected abstract int getLayout();

    protected abstract void loadPhoto(Uri uri);

    protected abstract Drawable getDrawableBackgroundForSaveButton();

    /**
     * Called on every send tap after a successful decode, so a random path can differ on each
     * attempt.
     */
    protected abstract StorageReference getStorageReference();

    /**
     * Receives the download URL string; the base class queues the returned call.
     */
    protected abstract Call<Void> getEndpointToUploadPhotoTo(String url);

    /**
     * Receives the decoded picked bitmap; the bitmap it returns is the one encoded and uploaded.
     */
    protected abstract Bitmap formatBitmapIfNecessary(Bitmap bitmap);

    protected abstract TrackingEvent getSaveTrackingEvent();
}
