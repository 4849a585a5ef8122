/*
 * Lists treatments as cards whose detail section expands and collapses. The open or closed state
 * is kept per position in expandState, so it survives view recycling. Binding a card restores that
 * state and the arrow's angle without animating. The arrow button toggles the
 * ExpandableRelativeLayout, whose pre-open and pre-close callbacks rotate the arrow and record the
 * new state. The choose button reports the position and treatment to the OnItemClickListener.
 */
package com.solvalin.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.Utils;
import com.solvalin.R;
import com.solvalin.adapter.listener.OnItemClickListener;
import com.solvalin.model.Treatment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TreatmentInfoAdapter extends RecyclerView.Adapter<TreatmentInfoAdapter.ViewHolder> {
    private List<Treatment> itemList;
    private Context context;
    /**
     * Keyed by list position; a key that is missing reads as false, meaning collapsed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private OnItemClickListener onItemClickListener;

    public TreatmentInfoAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public TreatmentInfoAdapter(Context context, List<Treatment> itemList, OnItemClickListener onItemClickListener) {
        setItemList(itemList);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself and marks positions 0 to size-1 as collapsed; the list must not
     * be null. Because append falls back to put for keys not above the largest one, calling this
     * again also resets earlier positions to false.
     */
    public void setItemList(List<Treatment> itemList) {
        this.itemList = itemList;
        for (int i = 0; i < this.itemList.size(); i++) {
            expandState.append(i, false);
        }
    }

    /**
     * Empties the list in place, which is the caller's list too; expandState keeps its entries.
     */
    public void clearAdapter() {
        if (itemList != null) {
            itemList.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_treatment, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Treatment treatment = itemList.get(position);

        Picasso.with(context).load(treatment.getPhoto()).placeholder(R.drawable.experiment_placeholder).into(holder.image);

        holder.name.setText(treatment.getName());
        holder.description.setText(treatment.getDesc());

        holder.expandableLayout.setInterpolator(Utils.createInterpolator(0));
        // Applies the stored state directly, so a recycled card opens or closes to match its new
        // position.
        holder.expandableLayout.setExpanded(expandState.get(position));
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotateAnimator(holder.buttonExpand, 0f, 180f).start();
                // Recorded when opening starts, so a rebind during the animation already sees the
                // card as open.
                expandState.put(position, true);
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(holder.buttonExpand, 180f, 0f).start();
                expandState.put(position, false);
            }
        });

        // Sets the angle directly to match the stored state: 180 degrees when open, 0 when closed.
        holder.buttonExpand.setRotation(expandState.get(position) ? 180f : 0f);
        holder.buttonExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButton(holder.expandableLayout);
            }
        });
        holder.treatmentChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time with its treatment.
                onItemClickListener.onItemClick(v, position, treatment);
            }
        });
    }

    private void onClickButton(final ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * Animates the view's rotation property between the two angles over 300 ms; the caller must
     * start it.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        RelativeLayout wrapper;
        ImageView buttonExpand;
        ExpandableRelativeLayout expandableLayout;
        Button treatmentChooseButton;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.treatment_image);
            name = (TextView) itemView.findViewById(R.id.treatment_name);
            description = (TextView) itemView.findViewById(R.id.treatment_description);
            wrapper = (RelativeLayout) itemView.findViewById(R.id.treatment_header_wrapper);
            buttonExpand = (ImageView) itemView.findViewById(R.id.expand_button);
            expandableLayout = (ExpandableRelativeLayout) itemView.findViewById(R.id.expandableLayout);
            treatmentChooseButton = (Button) itemView.findViewById(R.id.treatment_choose_button);
        }
    }
}
