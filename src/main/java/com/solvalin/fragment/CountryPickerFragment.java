/*
 * Offers a searchable list of countries, loaded from a string-array resource, inside the
 * ListPickerFragment picker. Typing in the search view reloads the adapter with the full list and
 * filters it by the typed text. Tapping a row stores it as the selection and copies it into the
 * search view. OK sends the search view's current text to the hosting activity, which must
 * implement FragmentActionListener, and cancel finishes the activity.
 */
package com.solvalin.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;

import com.solvalin.R;
import com.solvalin.enums.FragmentType;
import com.solvalin.fragment.listener.FragmentActionListener;
import com.solvalin.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

public class CountryPickerFragment extends ListPickerFragment
        implements TextWatcher, Filter.FilterListener, AdapterView.OnItemClickListener {
    @Override
    List<String> getListData(boolean leftSI) {
        // The adapter is cleared here, so callers add the returned list into an empty adapter;
        // leftSI plays no part for countries.
        getAdapter().clear();
        return Arrays.asList(getResources().getStringArray(R.array.country));
    }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.COUNTRY;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                getActivity().finish();
                break;
            // OK sends whatever text is in the search view, so a country typed without tapping a
            // row is passed on as well; the Bundle is always empty.
            case R.id.ok_button:
                ((FragmentActionListener) getActivity())
                        .onFragmentAction(getSearchView().getText().toString()
                                , CountryPickerFragment.class, new Bundle());
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The full country list is loaded back in before each filter call, so the filter always
        // starts from every country and not from what an earlier query left; for example, "Ger"
        // after "Germ" again matches all entries containing "Ger".
        getAdapter().clear();
        getAdapter().addAll(getListData(true));
        getAdapter().getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFilterComplete(int count) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setData(getAdapter().getItem(position));
        getSearchView().setText(getAdapter().getItem(position));
        // Clearing focus and hiding the keyboard only tidy up the screen: any exception is printed
        // and ignored, and the selection made above is kept.
        try {
            getSearchView().clearFocus();
            CommonUtils.hideSoftKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
