/*
 * Shows the graphs explanation layout as a dialog with a single OK button that closes it.
 */
package com.solvalin.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvalin.R;

/**
 * Explains the trend and averages graphs (shown from the treatments tab); OK dismisses.
 */
public class ExplanationGraphsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The dialog takes no arguments, so the factory only constructs it.
     */
    public static ExplanationGraphsDialog newInstance() {
        return new ExplanationGraphsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_explanation_graphs, container, false);
        // Only the OK button is registered with this listener, so onClick needs no id check.
        view.findViewById(R.id.ok_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that reaches here comes from OK.
        dismiss();
    }
}
