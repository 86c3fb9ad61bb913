/*
 * Shows a fixed list of suggested events, each with a name and a description. Tapping a suggestion
 * or dropping something on it asks for confirmation, and a yes posts a CreateSuggestedEventEvent.
 * A drop also passes on the text of the drop's first clip item as the group id, while a tap passes
 * null. The row's background fades between white and the accent color as a drag enters or leaves
 * it.
 */
package com.alveria.mobilize.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveria.mobilize.R;
import com.alveria.mobilize.data.suggested.SuggestedEvent;
import com.alveria.mobilize.events.bus.CreateSuggestedEventEvent;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.viewholders.SuggestedEventViewHolder;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SuggestedEvent}.
 */
public class SuggestedEventsAdapter extends RecyclerView.Adapter<SuggestedEventViewHolder> {

    private static final int TYPE_ACCEPTED_EVENT = 0;

    /**
     * The list is kept as passed in, so getItemCount and onBindViewHolder read any later changes
     * to it.
     */
    private List<SuggestedEvent> mEvents;
    private Context mContext;


    public SuggestedEventsAdapter(Context context, List<SuggestedEvent> items) {
        mContext = context;
        mEvents = items;
    }

    @Override
    public SuggestedEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.list_item_event_suggested, parent, false);
        return new SuggestedEventViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ACCEPTED_EVENT;
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    @Override
    public void onBindViewHolder(final SuggestedEventViewHolder holder, int position) {
        final SuggestedEvent suggestedEvent = mEvents.get(position);

        holder.mEventName.setText(suggestedEvent.getName());
        holder.mEventDescription.setText(suggestedEvent.getDescription());

        holder.mEventView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent dragEvent) {

                switch (dragEvent.getAction()) {
                    // Returning true below for ACTION_DRAG_STARTED keeps this row receiving
                    // ENTERED, EXITED and DROP for the drag.
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Fades the background from white to the accent color while a drag is over
                        // this row.
                        startColorChangeAnimation(holder.mEventView, true).start();
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        startColorChangeAnimation(holder.mEventView, false).start();
                        break;

                    case DragEvent.ACTION_DROP:
                        // The dropped clip carries the group id
                        ClipData.Item item = dragEvent.getClipData().getItemAt(0);
                        // The text of the dropped item is used as the group id.
                        String dragData = item.getText().toString();

                        // The dialog opens first and the background then fades back to white.
                        // Nothing is created until the user confirms.
                        createEvent(suggestedEvent, dragData);
                        startColorChangeAnimation(holder.mEventView, false).start();

                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        break;

                    default:
                        break;
                    }

                return true;
            }

        });

        // A plain tap gives no group, so the posted event carries a null group id.
        holder.mEventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                createEvent(suggestedEvent, null);

            }
        });
    }

    /**
     * Asks for confirmation and posts a CreateSuggestedEventEvent with the suggestion and group id
     * only if the user agrees. Choosing "Nope" posts nothing.
     */
    private void createEvent (final SuggestedEvent suggestedEvent, final String groupId) {

        new AlertDialog.Builder(mContext)
                .setMessage("Do you want to create '" + suggestedEvent.getName() + "'?")
                .setPositiveButton("Yeah, I'm fun", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EventBus.getInstance().post(new CreateSuggestedEventEvent(suggestedEvent, groupId));
                    }
                })
                .setNegativeButton("Nope", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                })
                .show();
    }

    /**
     * Returns an unstarted animator, so each caller has to call start(). With fadeIn true it goes
     * from white to the accent color, and with false from the accent color to white.
     */
    private ValueAnimator startColorChangeAnimation(final View viewToAnimate, boolean fadeIn) {
        int colorFrom = mContext.getResources().getColor(R.color.white);
        int colorTo = mContext.getResources().getColor(R.color.colorAccent);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                (fadeIn) ? colorFrom : colorTo,
                (fadeIn) ? colorTo : colorFrom);
        // Each fade lasts 150 ms, and the listener writes each in-between ARGB value to the view's
        // background.
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                viewToAnimate.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        return colorAnimation;
    }
}
