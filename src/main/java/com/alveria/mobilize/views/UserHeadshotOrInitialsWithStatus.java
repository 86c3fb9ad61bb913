package com.alveria.mobilize.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.alveria.mobilize.R;

/**
 * Headshot or initials with an accepted/declined outline and badge overlaid.
 */
public class UserHeadshotOrInitialsWithStatus extends RelativeLayout {

    private TextView mInitials;
    private DraweeView mHeadshot;
    private ImageView mOutline;
    private ImageView mStatus;
    private Context mContext;

    public UserHeadshotOrInitialsWithStatus(Context context) {
        this(context, null);
    }

    public UserHeadshotOrInitialsWithStatus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeadshotOrInitialsWithStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_headshot_or_initials_with_status, this);
        mHeadshot = (DraweeView) findViewById(R.id.iv_user_picture);
        mInitials = (TextView) findViewById(R.id.tv_user_initials);
        mOutline = (ImageView) findViewById(R.id.iv_outline);
        mStatus = (ImageView) findViewById(R.id.iv_status);
    }

    /**
     * isName false shows "#" instead of initials, so fullName may then be null. The outline and
     * badge are shown again after a call to the no-status variant.
     */
    public void setHeadshotOrInitialsWithStatus(String imageUrl, String fullName, boolean isName, boolean isAccepted) {
        if (imageUrl != null) {
            mHeadshot.setImageURI(Uri.parse(imageUrl));
            mHeadshot.setVisibility(VISIBLE);
        } else {
            mInitials.setText(isName ? getInitials(fullName) : "#");
            mHeadshot.setVisibility(GONE);
        }
        mOutline.setImageDrawable(getResources().getDrawable(isAccepted ? R.drawable.green_outline : R.drawable.red_outline));
        mStatus.setImageDrawable(getResources().getDrawable(isAccepted ? R.drawable.accepted_check : R.drawable.declined_x));
        mOutline.setVisibility(VISIBLE);
        mStatus.setVisibility(VISIBLE);
    }

    /**
     * Hides outline and badge until the next call to the status variant.
     */
    public void setHeadshotOrInitialsNoStatus(String imageUrl, String fullName, boolean isName) {
        if (imageUrl != null) {
            mHeadshot.setImageURI(Uri.parse(imageUrl));
            mHeadshot.setVisibility(VISIBLE);
        } else {
            mInitials.setText(isName ? getInitials(fullName) : "#");
            mHeadshot.setVisibility(GONE);
        }
        mOutline.setVisibility(GONE);
        mStatus.setVisibility(GONE);
    }

    /**
     * Same rule as the other avatar view: "Ann Lee" gives "AL", and an empty word from a double
     * space is skipped.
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
