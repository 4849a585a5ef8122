/*
 * Shows rule strings as non-clickable rows. Each row is inflated from the rules item layout, puts
 * its text in the standard text1 view and caches a holder in the view tag.
 */
package com.solvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalin.R;

public class RulesListAdapter extends ArrayAdapterOpened<String> {
    private LayoutInflater inflater;

    public RulesListAdapter(Context context) {
        super(context, R.layout.list_item_rules);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returning false for every position makes all rows non-selectable and unresponsive to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_rules, parent, false);
            holder = Holder.newInstance(convertView);
        } else {
            // A recycled view without a Holder tag gets one built and attached on the spot.
            holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = Holder.newInstance(convertView);
            }
        }
        holder.title.setText(item);
        return convertView;
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        // For 5 rows and a 1000 px parent this gives 200 + 1000 / 50 = 220 px.
        convertView.setMinimumHeight(parent.getMeasuredHeight() / getCount() + parent.getMeasuredHeight() / (getCount() * 10));
    }

    private static final class Holder {
        ImageView dot;
        TextView title;

        private static Holder newInstance(View attach) {
            Holder holder = new Holder();
            holder.title = (TextView) attach.findViewById(android.R.id.text1);
            // The dot image is looked up and kept in the holder, but getView only fills in the
            // title.
            holder.dot = (ImageView) attach.findViewById(R.id.rules_dot);
            attach.setTag(holder);

            return holder;
        }
    }
}
