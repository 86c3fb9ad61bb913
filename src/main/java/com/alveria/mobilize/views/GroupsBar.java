/*
 * Wraps a RecyclerView laid out as one horizontal scrolling row; the caller supplies the adapter
 * that fills it, so this view holds no item data of its own.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alveria.mobilize.R;

public class GroupsBar extends LinearLayout {

    private Context mContext;
    private RecyclerView mGroupsList;

    public GroupsBar(Context context) {
        this(context, null);
    }

    public GroupsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.groups_bar, this);
        mGroupsList = (RecyclerView) findViewById(R.id.group_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mGroupsList.setLayoutManager(manager);
        // LinearLayout.HORIZONTAL has the same value LinearLayoutManager uses for its horizontal
        // orientation, so the list scrolls sideways.
        manager.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Replaces any earlier adapter and asks it to rebind all items; adapter must not be null,
     * since notifyDataSetChanged is called on it.
     */
    public void setGroups(RecyclerView.Adapter adapter) {
        mGroupsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
