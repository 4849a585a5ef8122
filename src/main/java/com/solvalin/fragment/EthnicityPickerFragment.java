/*
 * Lists ethnicities from a string-array resource. A tap on a row stores the item and reports it to
 * the hosting FragmentActionListener straight away, so there is no OK step and the button handler
 * does nothing.
 */
package com.solvalin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvalin.R;
import com.solvalin.enums.FragmentType;
import com.solvalin.fragment.listener.FragmentActionListener;

import java.util.Arrays;
import java.util.List;

public class EthnicityPickerFragment extends ListPickerFragment
        implements AdapterView.OnItemClickListener {
    @Override
    List<String> getListData(boolean leftSI) {
        return Arrays.asList(getResources().getStringArray(R.array.ethnicity)); }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.ETHNICITY;
    }

    @Override
    public void onClick(View v) {
        // no-op
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is stored first, so getData on the next line returns the row that was just
        // tapped.
        setData(getAdapter().getItem(position));
        ((FragmentActionListener) getActivity())
                .onFragmentAction(getData(), EthnicityPickerFragment.class, new Bundle());
    }
}
