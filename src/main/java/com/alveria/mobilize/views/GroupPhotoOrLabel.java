/*
 * Shows a group either as a photo loaded from a URL into a Fresco DraweeView or, when there is no
 * URL, as the first character of the group name in a text label with the photo hidden.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.alveria.mobilize.R;

public class GroupPhotoOrLabel extends FrameLayout {

    private DraweeView mPhoto;
    private TextView mLabel;

    public GroupPhotoOrLabel(Context context) {
        this(context, null);
    }

    public GroupPhotoOrLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupPhotoOrLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.group_photo_or_label, this);
        mPhoto = (DraweeView) findViewById(R.id.group_photo);
        mLabel = (TextView) findViewById(R.id.group_label);
    }

    /**
     * Same as the three-argument form with the default label size.
     */
    public void setPhotoOrLabel(String imageUrl, String groupName) {
        setPhotoOrLabel(imageUrl, groupName, false);
    }

    /**
     * @param labelShouldBeLarge {@code true} if the {@code mLabel} should be larger than the default
     *                           one to fit the larger size of the {@code mPhoto}
     */
    public void setPhotoOrLabel(String imageUrl, String groupName,
            boolean labelShouldBeLarge) {
        // A non-null URL wins even if groupName is also given; the label text is not changed in
        // this branch.
        if (imageUrl != null) {
            mPhoto.setImageURI(Uri.parse(imageUrl));
            mPhoto.setVisibility(VISIBLE);
        } else {
            // groupName must be non-null and at least one character long here, or substring
            // throws; for example "Hikers" shows "H".
            mLabel.setText(groupName.substring(0, 1));
            if (labelShouldBeLarge) {
                mLabel.setTextAppearance(getContext(), R.style.WhiteFuckingGinormous);
            }
            mPhoto.setVisibility(GONE);
        }
    }
}
