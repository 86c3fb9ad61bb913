/*
 * Base holder for group rows; subclasses assign whichever fields their layouts contain, leaving
 * the rest null.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.views.GroupPhotoOrLabel;

public class GroupViewHolder extends RecyclerView.ViewHolder
{
    public TextView mGroupName;
    public GroupPhotoOrLabel mGroupPhotoOrLabel;
    public View mGroupUnreadDot;
    public View mGroupView;

    public GroupViewHolder(final View itemView) {
        super(itemView);
    }
}
