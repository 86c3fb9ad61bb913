package com.alveria.mobilize.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of message options under the chat text box (photo, GIF, payment). A picked picture is
 * shown in a photo preview panel added to the bar, which stays open until the options are hidden.
 */
public class MessageActionsBar extends LinearLayout {

    /**
     * Created on the first picked picture.
     */
    private PhotoPreviewView mPhotoPreview;

    public MessageActionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void uploadPicture(Uri uri) {
        if (mPhotoPreview == null) {
            mPhotoPreview = new PhotoPreviewView(getContext());
            addView(mPhotoPreview);
        }
        mPhotoPreview.setPreview(uri);
        mPhotoPreview.setVisibility(VISIBLE);
    }

    public void hideAllOptions() {
        if (mPhotoPreview != null) {
            mPhotoPreview.setVisibility(GONE);
        }
    }

    /**
     * True while an option panel is open, so back closes it before leaving the chat.
     */
    public boolean isAnythingActive() {
        return mPhotoPreview != null && mPhotoPreview.getVisibility() == VISIBLE;
    }
}
