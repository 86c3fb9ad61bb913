/*
 * Holder for a section divider row carrying one text label.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class SectionViewHolder extends RecyclerView.ViewHolder
{
    public TextView mSectionText;

    public SectionViewHolder(final View itemView) {
        super(itemView);

        mSectionText = itemView.findViewById(R.id.section_text);
    }
}
