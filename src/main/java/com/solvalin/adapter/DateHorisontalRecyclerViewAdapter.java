/*
 * Feeds a horizontal RecyclerView with one date label per Trend, padded with three blank entries
 * on each side of the real ones. Each row is as wide as the RecyclerView. The last real entry is
 * labelled with the current-score string instead of its date.
 */
package com.solvalin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvalin.R;
import com.solvalin.model.Trend;

import java.util.ArrayList;
import java.util.List;

public class DateHorisontalRecyclerViewAdapter extends RecyclerView.Adapter<DateHorisontalRecyclerViewAdapter.ListItemViewHolder> {

    private List<Trend> trendList;
    private Context context;

    public DateHorisontalRecyclerViewAdapter(Context context, List<Trend> trendList) {
        // A single empty Trend instance is shared by all six padding slots.
        Trend trendEmpty = new Trend();
        this.context = context;
        this.trendList = new ArrayList<>();
        this.trendList.add(trendEmpty);
        this.trendList.add(trendEmpty);
        this.trendList.add(trendEmpty);
        this.trendList.addAll(trendList);
        this.trendList.add(trendEmpty);
        this.trendList.add(trendEmpty);
        this.trendList.add(trendEmpty);
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        // Uses the parent's measured width at creation time, so a parent that has not been
        // measured yet gives rows no minimum width.
        convertView.setMinimumWidth(parent.getMeasuredWidth());
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_item_data, viewGroup, false);
        setItemsViewCount(view, viewGroup);
        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, int i) {
        Trend trend = trendList.get(i);
        // With n real trends the list holds n + 6 entries, and index size - 4 is the last real
        // entry. For example, n = 5 gives 11 entries and index 7. With no real trends, this index
        // lands on a padding slot.
        if (i == trendList.size() - 4) {
            viewHolder.text.setText(context.getString(R.string.current_score));
        } else {
            viewHolder.text.setText(trend.getDate());
        }
        viewHolder.text.setTextColor(Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return trendList.size();
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }


}
