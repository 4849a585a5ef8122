/*
 * Shows the photo rules, read from a string array resource, as a list in a dialog that closes on
 * OK.
 */
package com.solvalin.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvalin.R;
import com.solvalin.adapter.RulesListAdapter;

import java.util.Arrays;

/**
 * Lists the photo rules before the guided photo; OK dismisses.
 */
public class RulesDialog extends BaseDialog implements View.OnClickListener {

    public static RulesDialog newInstance() {
        return new RulesDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rules, container, false);
        // getActivity supplies the context. The dialog must be attached to an activity when its
        // view is created.
        RulesListAdapter adapter = new RulesListAdapter(getActivity());
        // Rows appear in the order of the dialog_photo_rules array resource.
        adapter.addAll(Arrays.asList(getResources().getStringArray(R.array.dialog_photo_rules)));
        ((ListView) view.findViewById(R.id.rules_list)).setAdapter(adapter);
        // OK is the only view wired to this listener, so every onClick dismisses.
        view.findViewById(R.id.ok_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
