/*
 * Shows the user's groups as a list whose first row opens group creation and whose other rows show
 * accepted or invited groups, newest update first. Tapping a group's photo or label starts a drag
 * at once that carries the group's id as plain text, so another view can take it as a drop. A drag
 * that ends within 200 ms on the view that started it counts as a tap and opens that group. The
 * touch listener, the drag listeners and the timing check share two adapter fields: the last
 * touched view and the drag start time.
 */
package com.alveria.mobilize.adapters;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alveria.mobilize.CreateGroupActivity;
import com.alveria.mobilize.GroupActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.events.tracking.groups.GroupStartEvent;
import com.alveria.mobilize.util.AbstractRealmAdapter;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.OnGroupUpdateListener;
import com.alveria.mobilize.viewholders.GroupAcceptedViewHolder;
import com.alveria.mobilize.viewholders.GroupCreateViewHolder;
import com.alveria.mobilize.viewholders.GroupViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display {@link Group} items.
 */
public class GroupsAdapter extends AbstractRealmAdapter<Group, RecyclerView.ViewHolder> {

    /**
     * View type for group rows, and also the value onCreateViewHolder gets for every row that is
     * not the create row.
     */
    private static final int TYPE_ACCEPTED_GROUP = 0;
    private static final int TYPE_CREATE_GROUP = 2;
    /**
     * The view most recently touched, set by every row's touch listener and read by every row's
     * drag listener, so a drag's end can be matched to the view that began it.
     */
    private View mView;
    /**
     * Time in milliseconds of the last ACTION_DRAG_STARTED, which starts the 200 ms tap window.
     */
    private long mStartDragTime = 0l;
    private Context mContext;
    private OnGroupUpdateListener mGroupUpdateListener;

    public GroupsAdapter(Realm realm, Context context) {
        super(realm, null);
        mContext = context;
        // The context must also implement OnGroupUpdateListener, or this cast throws
        // ClassCastException when the adapter is built.
        mGroupUpdateListener = (OnGroupUpdateListener) mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any unknown view type falls back to the create-group layout, as in the TYPE_CREATE_GROUP
        // case.
        switch (viewType) {
            case TYPE_ACCEPTED_GROUP: {
                itemView = inflater.inflate(R.layout.list_item_group_accepted, parent, false);
                return new GroupAcceptedViewHolder(itemView);
            }
            case TYPE_CREATE_GROUP: {
                itemView = inflater.inflate(R.layout.list_item_group_create, parent, false);
                return new GroupCreateViewHolder(itemView);
            }
            default: {
                itemView = inflater.inflate(R.layout.list_item_group_create, parent, false);
                return new GroupCreateViewHolder(itemView);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the create-group header row. Every other position holds a Group.
        if (getItem(position) == null) {
            return TYPE_CREATE_GROUP;
        } else {
            return TYPE_ACCEPTED_GROUP;
        }
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    protected RealmResults<Group> loadData(Realm realm, String filterKey) {
        // mIndexes is rebuilt on every load with a single entry at position 0.
        mIndexes = new ArrayList<>();
        mIndexes.add(new Pair<>("", 0));

        String fieldName[] = {"lastUpdated"};
        Sort sort[] = {Sort.DESCENDING};

        // Keeps only groups whose inviteStatus is ACCEPTED or INVITED and sorts them by
        // lastUpdated, newest first.
        return realm.where(Group.class)
                .equalTo("inviteStatus", InviteStatus.ACCEPTED.name())
                .or()
                .equalTo("inviteStatus", InviteStatus.INVITED.name())
                .findAllSorted(fieldName, sort);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both view holder classes built above are cast to GroupViewHolder here, so they must
        // extend it.
        final GroupViewHolder groupHolder = (GroupViewHolder) holder;

        // The create row only needs its click listener. It logs a GroupStartEvent before opening
        // CreateGroupActivity.
        if (getItem(position) == null) {

            groupHolder.mGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsWrapper.logEvent(new GroupStartEvent());

                    mContext.startActivity(new Intent(mContext, CreateGroupActivity.class));
                }
            });
        } else {

            final Group group = getItem(position);

            switch (holder.getItemViewType()) {
                case TYPE_ACCEPTED_GROUP: {
                    // A group is unread when it changed after it was last seen. For example,
                    // lastSeenTime 100 and lastUpdated 150 give a bold name and a visible dot.
                    // Equal times show neither.
                    final boolean showUnreadDot = group.getLastSeenTime() < group.getLastUpdated();
                    groupHolder.mGroupName.setText(group.getName());
                    groupHolder.mGroupName.setTypeface(null, (!showUnreadDot) ? Typeface.NORMAL : Typeface.BOLD);
                    groupHolder.mGroupUnreadDot.setVisibility((!showUnreadDot) ? View.GONE : View.VISIBLE);
                    groupHolder.mGroupPhotoOrLabel.setPhotoOrLabel(group.getPhotoUrl(), group.getName());

                    groupHolder.mGroupPhotoOrLabel.setTag(group);
                    groupHolder.mGroupPhotoOrLabel.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View view, DragEvent dragEvent) {

                            // A drag that ends quickly on the touched view counts as a tap
                            if ((dragEvent.getAction() == DragEvent.ACTION_DRAG_ENDED)
                                    && (mView != null) && mView.equals(view)) {

                                // For example, with the drag started at 1000 ms, an end at 1150 ms
                                // (150 ms later) opens GroupActivity, while an end at 1250 ms
                                // opens nothing.
                                if ((System.currentTimeMillis() - mStartDragTime) < 200) {

                                    // Resetting the start time means a second DRAG_ENDED for the
                                    // same drag finds an elapsed time far above 200 ms and opens
                                    // nothing.
                                    mStartDragTime = 0;

                                    mContext.startActivity(
                                            new Intent(mContext, GroupActivity.class)
                                                    .putExtra(IntentParams.KEY, group.getId())
                                                    .putExtra(IntentParams.NAME, group.getName())
                                                    .putExtra(IntentParams.JOIN_LINK, group.getJoinLink())
                                    );
                                }
                            } else if (dragEvent.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                                // ACTION_DRAG_STARTED reaches every listening row, so each one
                                // writes the same shared start time.
                                mStartDragTime = System.currentTimeMillis();
                            }

                            // Returning true for ACTION_DRAG_STARTED makes Android keep sending
                            // this view the drag's later events, including ACTION_DRAG_ENDED.
                            return true;

                        }
                    });

                    groupHolder.mGroupPhotoOrLabel.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            // The touched view is recorded for every action, before any drag
                            // starts, so the drag listener can tell which row began the drag.
                            mView = view;

                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                // The group id is both the clip's label and its only plain-text
                                // item.
                                ClipData.Item item = new ClipData.Item(group.getId());
                                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                                final ClipData dragData = new ClipData(group.getId(), clipDescription, item);

                                DragShadow myShadow = new DragShadow(view);

                                // The view itself is passed as the drag's local state, and no
                                // flags are set.
                                view.startDrag(dragData, myShadow, view, 0);

                            }
                            // Consuming every touch means the drag, not a click listener, handles
                            // taps on this view.
                            return true;

                        }
                    });
                    break;
                }

            }
        }
    }

    /**
     * Builds a drag shadow twice the size of the source view, held at its centre.
     */
    private class DragShadow extends View.DragShadowBuilder {
        private Point mScaleFactor;
        View view;

        public DragShadow(View view) {
            super(view);
            this.view = view;
        }


        /**
         * Relies on onProvideShadowMetrics having already set mScaleFactor. For a 48 x 48 view the
         * shadow is 96 x 96, so both scale factors are 96 / 48 = 2.
         */
        @Override
        public void onDrawShadow(Canvas canvas) {

            // Apply the scaling factor
            canvas.scale((float) mScaleFactor.x / getView().getWidth(),
                    (float) mScaleFactor.y / getView().getHeight());

            // Draw the view at the current size
            getView().draw(canvas);
        }

        /*
        * Defines a callback that sets the shadow's dimensions and the point from which
        * the shadow will be dragged. Accepts two parameters:
        * <ul>
        * <li>The size of the shadow, in Canvas coordinates
        * <li>The location of the touch point in the Canvas that corresponds to the
        * user's touch event
        * </ul>
        */
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {

            int height, width;

            // Sets the shadow to twice the width and height of the original View
            height = view.getHeight() * 2;
            width = view.getWidth() * 2;

            // Sets the size parameter's width and height values
            size.set(width, height);

            // Sets the touch point's position to be in the middle of the drag shadow
            mScaleFactor = size;
            // For a 48 x 48 view, size becomes 96 x 96 and the touch point is (48, 48).
            touch.set(width / 2, height / 2);
        }
    }
}
