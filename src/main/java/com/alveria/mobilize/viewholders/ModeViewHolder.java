/*
 * Holder for a selectable mode row, caching the mode name, a check-box image and the row root by
 * id.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class ModeViewHolder extends RecyclerView.ViewHolder
{
    public TextView mName;
    public ImageView mCheckBox;
    public View mView;

    public ModeViewHolder(final View itemView) {
        super(itemView);

        mName = itemView.findViewById(R.id.tv_mode_name);
        mCheckBox = itemView.findViewById(R.id.iv_check_box);
        mView = itemView.findViewById(R.id.mode_item);
    }
}
