/*
 * String adapter for picker lists whose row layout, row height and clickability depend on the
 * FragmentType given at construction. The layout is chosen once in the constructor and used for
 * every row. Each bound row's minimum height is recalculated from the parent's measured height.
 */
package com.solvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvalin.R;
import com.solvalin.enums.FragmentType;

public class ListPicketAdapter extends ArrayAdapterOpened<String> {
    private LayoutInflater inflater;
    private int layoutResource;
    private FragmentType fragmentType;

    /**
     * fragmentType must be non-null, because the switch statements throw on a null enum.
     */
    public ListPicketAdapter(Context context, FragmentType fragmentType) {
        super(context, R.layout.picker_item);
        inflater = LayoutInflater.from(context);
        this.fragmentType = fragmentType;

        setLayoutResource();
    }

    private void setLayoutResource() {
        switch (fragmentType) {
            case ETHNICITY:
                layoutResource = R.layout.picker_item_ethnicity;
                break;
            case COUNTRY:
                layoutResource = R.layout.picker_item_country;
                break;
            default:
                layoutResource = R.layout.picker_item;
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            holder = Holder.newInstance(convertView);
        } else {
            holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = Holder.newInstance(convertView);
            }
        }
        // Runs on every bind, so recycled rows also get a minimum height based on the parent's
        // current measurement.
        setItemsViewCount(convertView, parent);
        holder.title.setText(item);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {

        boolean enabled;
        // Only ETHNICITY rows follow the base adapter's rule. Every other type makes all rows
        // non-selectable.
        switch (fragmentType) {
            case ETHNICITY:
                enabled = super.isEnabled(position);
                break;
            default:
                enabled = false;
                break;
        }

        return enabled;
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        // Divides the parent height by 5 for ETHNICITY and by 9 for COUNTRY. Otherwise rows are
        // slightly taller than a fifth: a 1000 px parent gives 200 + 20 = 220 px.
        switch (fragmentType) {
            case ETHNICITY:
                convertView.setMinimumHeight(parent.getMeasuredHeight() / 5);
                break;
            case COUNTRY:
                convertView.setMinimumHeight(parent.getMeasuredHeight() / 9);
                break;
            default:
                convertView.setMinimumHeight(parent.getMeasuredHeight() / 5 + parent.getMeasuredHeight() / 50);
                break;
        }
    }

    private static final class Holder {
        TextView title;

        private static Holder newInstance(View attach) {
            Holder holder = new Holder();
            holder.title = (TextView) attach.findViewById(android.R.id.text1);
            attach.setTag(holder);

            return holder;
        }
    }
}
