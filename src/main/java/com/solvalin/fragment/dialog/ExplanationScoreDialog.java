/*
 * Shows the score explanation layout as a dialog that closes when its OK button is pressed.
 */
package com.solvalin.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvalin.R;

/**
 * Explains the face score (shown on the treatments tab); OK dismisses.
 */
public class ExplanationScoreDialog extends BaseDialog implements View.OnClickListener {

    /**
     * No arguments are needed, so the factory only constructs it.
     */
    public static ExplanationScoreDialog newInstance() {
        return new ExplanationScoreDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_explanation_score, container, false);
        // OK is the only view wired to this listener, so onClick can dismiss without checking the
        // id.
        view.findViewById(R.id.ok_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
