/*
 * String adapter for a picker list, with a custom Filter that matches case-insensitively against
 * the start of the whole entry or the start of any space-separated word. getFilter lazily creates
 * a single ArrayFilter. Its background pass copies the adapter's objects under the adapter lock
 * and matches against that copy. publishResults then replaces the adapter's items with the
 * matches, notifies observers and reports the match count to the FilterListener.
 */
package com.solvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.solvalin.R;

import java.util.ArrayList;
import java.util.Collection;

public class FilterablePicketAdapter extends ArrayAdapterOpened<String> {

    private LayoutInflater inflater;
    /**
     * Created lazily by getFilter and returned again on every later call.
     */
    private ArrayFilter mFilter;
    /**
     * May stay null with the one-argument constructor; publishResults then fails unless
     * setFilterListener is called before the first filter pass.
     */
    private Filter.FilterListener filterListener;

    public FilterablePicketAdapter(Context context, Filter.FilterListener filterListener) {
        super(context, R.layout.picker_item_country);
        inflater = LayoutInflater.from(context);
        this.filterListener = filterListener;
    }

    public FilterablePicketAdapter(Context context) {
        super(context, R.layout.picker_item_country);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Updates the stored listener and, if the filter already exists, the filter's own copy. The
     * next publishResults then reports to the new listener.
     */
    public void setFilterListener(Filter.FilterListener filterListener) {
        this.filterListener = filterListener;
        if (mFilter != null) {
            mFilter.filterListener = filterListener;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String item = getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.picker_item_country, parent, false);
            holder = Holder.newInstance(convertView);
        } else {
            holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = Holder.newInstance(convertView);
            }
        }
        holder.title.setText(item);
        return convertView;
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        convertView.setMinimumHeight(parent.getMeasuredHeight() / getCount());
    }

    @Override
    public Filter getFilter() {

        if (mFilter == null) {
            // The listener is captured when the filter is first created; setFilterListener also
            // hands a later one to the existing filter.
            mFilter = new ArrayFilter(filterListener);
        }
        return mFilter;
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

    private class ArrayFilter extends Filter {

        Filter.FilterListener filterListener;

        public ArrayFilter(FilterListener filterListener) {
            this.filterListener = filterListener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A null or empty prefix matches everything, and the result is a full copy of the
            // current objects.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list;
                // The copy is taken under the adapter lock so the list is not read while it is
                // being changed. Matching then runs on the copy outside the lock.
                synchronized (FilterablePicketAdapter.this.getLock()) {
                    list = new ArrayList<String>(getObjectsArray());
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<String> values;
                synchronized (FilterablePicketAdapter.this.getLock()) {
                    values = new ArrayList<String>(getObjectsArray());
                }
                final int count = values.size();
                final ArrayList<String> newValues = new ArrayList<String>();

                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toLowerCase();

                    // A whole-value prefix match is checked first, and the words are tried only if
                    // it fails. The break stops a value from being added twice. Example: prefix
                    // "zea" misses "new zealand" as a whole but matches its second word.
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        /**
         * Runs after performFiltering. It clears the adapter and adds the result values, so the
         * adapter then holds exactly the matches.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            clear();
            addAll((Collection<? extends String>) results.values);
            // Zero matches invalidate the data set rather than reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            filterListener.onFilterComplete(results.count);

        }
    }
}
