/*
 * An avatar that shows a remote picture when a URL is given and the person's initials otherwise.
 * With no URL it sets the initials text and hides the picture view so the text can be seen.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.alveria.mobilize.R;

public class UserHeadshotOrInitials extends FrameLayout {

    private TextView mInitials;
    private DraweeView mHeadshot;
    private Context mContext;

    public UserHeadshotOrInitials(Context context) {
        this(context, null);
    }

    public UserHeadshotOrInitials(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeadshotOrInitials(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_headshot_or_initials, this);
        mHeadshot = (DraweeView) findViewById(R.id.iv_user_picture);
        mInitials = (TextView) findViewById(R.id.tv_user_initials);
    }

    public void setHeadshotOrInitials(String imageUrl, String fullName) {
        // Only null counts as no picture. This branch leaves the initials text unchanged, so that
        // text keeps whatever an earlier call set.
        if (imageUrl != null) {
            mHeadshot.setImageURI(Uri.parse(imageUrl));
            mHeadshot.setVisibility(VISIBLE);
        } else {
            // fullName must not be null here, because getInitials splits it without a check.
            mInitials.setText(getInitials(fullName));
            mHeadshot.setVisibility(GONE);
        }
    }

    /**
     * Takes the first character of each space-separated word: "Ann Lee" gives "AL". The empty words
     * that consecutive or leading spaces yield are skipped.
     */
    private String getInitials(String fullName){
        String[] splitName = fullName.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String name : splitName) {
            if (!name.isEmpty()) {
                sb.append(name.charAt(0));
            }
        }
        return sb.toString();
    }
}
