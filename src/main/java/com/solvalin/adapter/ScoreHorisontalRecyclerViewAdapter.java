/*
 * Feeds a horizontal RecyclerView with one score label per Trend, padded with three blank entries
 * before the real ones and four after. Rows are sized so that about seven fit across the parent. A
 * missing or zero score hides the label but keeps its space.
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

public class ScoreHorisontalRecyclerViewAdapter extends RecyclerView.Adapter<ScoreHorisontalRecyclerViewAdapter.ListItemViewHolder> {

    private List<Trend> trendList;
    private Context context;

    public ScoreHorisontalRecyclerViewAdapter(Context context, List<Trend> trendList) {
        // One empty Trend instance is shared by all seven padding slots. With n real trends there
        // are n + 7 entries, and the real ones sit at indices 3 to n + 2.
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
        this.trendList.add(trendEmpty);
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        // For a 700 px parent: 700 / 7 - 700 / 210 = 100 - 3 = 97 px, slightly under a seventh.
        convertView.setMinimumWidth(parent.getMeasuredWidth() / 7 - parent.getMeasuredWidth() / 210);
    }

    /**
     * Returns null only while trendList is null. An out-of-range index still throws.
     */
    public Trend getItem(int i) {
        return trendList != null ? trendList.get(i) : null;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_item_score, viewGroup, false);
        setItemsViewCount(view, viewGroup);
        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, int i) {

        Trend trend = trendList.get(i);
        // Null and zero scores both show "00.0", and the label is then made INVISIBLE so it still
        // takes up space. Other totals are formatted to one decimal using the default locale.
        viewHolder.text.setText(trend.getScore() == null ? "00.0" : (trend.getScore().getTotal() == 0) ? "00.0" : String.format("%.1f", trend.getScore().getTotal()));
        if (trend.getScore() == null) {
            viewHolder.text.setVisibility(View.INVISIBLE);
        } else if (trend.getScore().getTotal() == 0) {
            viewHolder.text.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.text.setVisibility(View.VISIBLE);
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
