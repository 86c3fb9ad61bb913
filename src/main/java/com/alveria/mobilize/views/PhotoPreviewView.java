/*
 * A panel that shows a photo in an ImageView alongside a send button, both taken from the
 * panel_photo_preview layout. setPreview hands the given URI straight to ImageView.setImageURI,
 * replacing whatever image was shown before.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alveria.mobilize.R;

public class PhotoPreviewView extends RelativeLayout {

    private ImageView mPhotoPreview;
    private Button mSendPhoto;

    public PhotoPreviewView(Context context) {
        super(context);
        init();
    }

    public PhotoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.panel_photo_preview, this);
        mPhotoPreview = (ImageView) findViewById(R.id.photo_preview);
        mSendPhoto = (Button) findViewById(R.id.send_photo);
    }

    public void setPreview(Uri uri) {
        mPhotoPreview.setImageURI(uri);
    }
}
