/*
 * Renders Brand items as single-line spinner rows, using the same row view for the closed spinner
 * and for its drop-down list. A brand with an empty name is shown as a grey placeholder prompt
 * instead of a blank row.
 */
package com.solvalin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvalin.R;
import com.solvalin.model.Brand;

public class BrandSpinnerAdapter extends ArrayAdapter<Brand> {
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context context used to inflate the item views.
     */
    public BrandSpinnerAdapter(Context context) {
        super(context, R.layout.spinner_item_single_line);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Shared by getView and getDropDownView, so the selected item and the drop-down rows look
     * alike. A convertView without a Holder tag gets a holder built and attached on the spot.
     */
    private View getCustomView(int position, View convertView,
                               ViewGroup parent) {

        Brand item = getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_single_line, parent, false);
            holder = Holder.newInstance(convertView);
        } else {
            holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = Holder.newInstance(convertView);
            }
        }

        // Both text and colour are set on every bind because a recycled row may still carry the
        // styling of a previous brand. A null or empty name takes the placeholder branch.
        holder.title.setText(TextUtils.isEmpty(item.getName()) ? "Choose brand" : item.getName());
        if (TextUtils.isEmpty(item.getName())) {
            holder.title.setTextColor(getContext().getResources().getColor(R.color.default_hint_color));
        } else {
            holder.title.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    private static final class Holder {
        TextView title;

        private static Holder newInstance(View attach) {
            Holder holder = new Holder();
            holder.title = (TextView) attach.findViewById(android.R.id.text1);
            // The right-aligned, vertically centred text is applied only once, when the holder is
            // first built for a view.
            holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            holder.title.setTextColor(Color.BLACK);
            attach.setTag(holder);

            return holder;
        }
    }
}
