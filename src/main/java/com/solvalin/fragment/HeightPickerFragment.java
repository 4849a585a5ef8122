/*
 * Height picker: the list comes from BiometricUtils.generateHeight for the chosen unit system, and
 * "160" is given as the default item. OK reports the selection to the hosting
 * FragmentActionListener together with a flag telling whether the SI list was used. Cancel
 * finishes the activity.
 */
package com.solvalin.fragment;

import android.os.Bundle;
import android.view.View;

import com.solvalin.R;
import com.solvalin.enums.FragmentType;
import com.solvalin.fragment.listener.FragmentActionListener;
import com.solvalin.util.BiometricUtils;

import java.util.List;

public class HeightPickerFragment extends ListPickerFragment {
    /**
     * Bundle key under which the OK action records whether the selected value is from the SI list.
     */
    public static final String HEIGHT_SI = "height SI";
    @Override
    List<String> getListData(boolean leftSI) {
        return BiometricUtils.generateHeight(leftSI);
    }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.HEIGHT;
    }

    @Override
    protected String getDefaultItem(){
        return "160";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                getActivity().finish();
                break;
            case R.id.ok_button:
                Bundle bundleSI = new Bundle();
                // The unit flag travels with the selected text, so the receiver can tell whether
                // it is metric or imperial.
                bundleSI.putBoolean(HEIGHT_SI, isLeftSI());
                ((FragmentActionListener) getActivity())
                        .onFragmentAction(getData(), HeightPickerFragment.class, bundleSI);
                break;
            default:
                break;
        }

    }
}
