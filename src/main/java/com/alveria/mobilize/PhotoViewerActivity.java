/*
 * Shows one image whose URL and GIF flag come from the launching intent, loading it with Glide,
 * and lets the user close the screen or save the image into the public Pictures directory. The
 * save button first checks the storage-write permission on API 23 and above. If it is missing, the
 * button requests it, and onRequestPermissionsResult resumes the save once it is granted.
 * savePhoto reads back the drawable Glide put into the view, so it relies on the load having
 * finished. It writes raw GIF bytes or a PNG according to mIsGif, the same flag that chose how the
 * image was loaded.
 */
package com.alveria.mobilize;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.alveria.mobilize.util.IntentParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PhotoViewerActivity extends BaseMobilizeActivity {

    private ImageView mPhotoView;
    private Button mClosePhoto;
    private Button mSavePhoto;

    private String mImageUrl;
    /**
     * Read once in onCreate and used again in savePhoto, so it must match the kind of drawable
     * Glide produced, because savePhoto casts by it.
     */
    private boolean mIsGif;

    /**
     * Matched in onRequestPermissionsResult; results that carry any other request code are ignored
     * there.
     */
    private static final int PERMISSIONS_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);

        mPhotoView = (ImageView)findViewById(R.id.photo_view);
        mClosePhoto = (Button)findViewById(R.id.close_photo);
        mSavePhoto = (Button)findViewById(R.id.save_photo);

        mImageUrl = getIntent().getStringExtra(IntentParams.PHOTO_URL);
        // Defaults to false when the extra is absent, so the image is then loaded and saved as a
        // still picture.
        mIsGif = getIntent().getBooleanExtra(IntentParams.IS_GIF, false);

        if (mIsGif) {
            // asGif makes Glide decode into a GifDrawable, whose original bytes savePhoto reads;
            // SOURCE keeps the downloaded source data in the disk cache.
            Glide.with(this)
                    .load(mImageUrl)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mPhotoView);

        }
        else {
            // Without asGif, Glide produces a bitmap drawable, which is what the
            // GlideBitmapDrawable check in savePhoto expects.
            Glide.with(this)
                    .load(mImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mPhotoView);
        }

        mClosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSavePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 the permission is granted at install time, so the save runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(PhotoViewerActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                        // The answer arrives asynchronously in onRequestPermissionsResult with
                        // this request code.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                } else {
                    savePhoto();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Only one permission was requested, so grantResults[0] is its result; the
                    // save the user asked for runs now.
                    savePhoto();

                } else {
                    // Covers both a denial and a cancelled prompt with empty result arrays.
                    Toast.makeText(getApplicationContext(),
                            "Sorry, we can't save this photo without permission!",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void savePhoto() {
        // Until the image has loaded, the view holds no drawable of the kind saved below.
        Drawable loaded = mPhotoView.getDrawable() == null ? null : mPhotoView.getDrawable().getCurrent();
        // getCurrent unwraps a container drawable into the one actually shown. This check rejects
        // null and also guarantees that the cast below matches mIsGif.
        if (!(mIsGif ? loaded instanceof GifDrawable : loaded instanceof GlideBitmapDrawable)) {
            Toast.makeText(getApplicationContext(), "Error while saving", Toast.LENGTH_SHORT).show();
            return;
        }
        // A random UUID name keeps new saves from overwriting earlier ones; the extension follows
        // the format written below.
        String fileName = UUID.randomUUID().toString();
        fileName += mIsGif ? ".gif" : ".png";

        // The shared Pictures directory on external storage, which is why the write permission is
        // needed.
        File dest = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);

        // Stays false if any write or media-store step throws, so the error toast is shown.
        boolean isSuccess = false;

        try {
            if (mIsGif) {
                // The raw GIF bytes are written unchanged so the animation is kept.
                byte[] bytes = ((GifDrawable) loaded).getData();
                FileOutputStream out = new FileOutputStream(dest);
                try {
                    out.write(bytes);
                    out.flush();
                } finally {
                    // Closed in finally so the stream is released even when the write throws.
                    out.close();
                }
                // This overload reads the saved file back from its path and adds it to the media
                // store; it can throw FileNotFoundException, which is caught below.
                MediaStore.Images.Media.insertImage(getContentResolver(), dest.getAbsolutePath(), fileName , null);
            }
            else {
                Bitmap bitmap = ((GlideBitmapDrawable) loaded).getBitmap();
                FileOutputStream out = new FileOutputStream(dest);
                try {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Hands the bitmap itself to the media store rather than the saved file's path.
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName , null);
            }

            // Reached only when every write and insert above returned without throwing.
            isSuccess = true;


        } catch (FileNotFoundException e) {
            // Exceptions are only logged; the toast below tells the user that the save failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (isSuccess) {
            Toast.makeText(getApplicationContext(), "Image saved!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error while saving", Toast.LENGTH_SHORT).show();
        }
    }


}
