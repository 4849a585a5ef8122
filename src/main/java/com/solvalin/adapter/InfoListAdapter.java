/*
 * Shows a list of info strings. The first row is an expandable header that reveals the app
 * description, and every other row acts as a button that reports taps to the OnItemClickListener.
 * Each position's expanded state lives in a SparseBooleanArray. That state is restored on each
 * bind and updated from the expandable layout's open and close callbacks, so a row keeps its state
 * across view recycling.
 */
package com.solvalin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.Utils;
import com.solvalin.R;
import com.solvalin.adapter.listener.OnItemClickListener;

import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.ViewHolder> {

    private List<String> itemList;
    private Context context;
    /**
     * Keyed by adapter position. A missing key reads as false, meaning collapsed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private OnItemClickListener onItemClickListener;

    /**
     * Leaves itemList null, so setItemList must be called before the RecyclerView asks for
     * getItemCount.
     */
    public InfoListAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public InfoListAdapter(Context context, List<String> itemList, OnItemClickListener onItemClickListener) {
        setItemList(itemList);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Marks every index of the new list as collapsed. Keys beyond the new size left from an
     * earlier list are kept.
     */
    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
        for (int i = 0; i < itemList.size(); i++) {
            expandState.append(i, false);
        }
    }

    @Override
    public InfoListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_info, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InfoListAdapter.ViewHolder holder, final int position) {

        final String info = itemList.get(position);
        holder.name.setText(info);
        if (position == 0) {
            holder.description.setText(context.getString(R.string.about_app));
        }

        holder.expandableLayout.setInterpolator(Utils.createInterpolator(0));
        // The saved state is applied on every bind because a recycled holder may come from a row
        // in the other state.
        holder.expandableLayout.setExpanded(expandState.get(position));
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // The position captured at bind time is the key, so the state follows the row's
                // index rather than its holder.
                expandState.put(position, true);
            }

            @Override
            public void onPreClose() {
                expandState.put(position, false);
            }
        });

        // Only row 0 toggles its own layout. The other rows get the white button background and
        // pass the view, position and text to the listener.
        if (position == 0) {
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButton(holder.expandableLayout);
                }
            });
        } else {
            holder.name.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_button_background));
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position, info);
                }
            });
        }
    }

    private void onClickButton(ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        ExpandableRelativeLayout expandableLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.info_title);
            description = (TextView) itemView.findViewById(R.id.info_description);
            expandableLayout = (ExpandableRelativeLayout) itemView.findViewById(R.id.expandableLayout);
        }
    }

}
