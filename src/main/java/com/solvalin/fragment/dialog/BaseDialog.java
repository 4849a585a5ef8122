/*
 * A base for the app's dialog fragments: each one is shown without a title, and the hosting
 * activity is told when the dialog becomes visible or hidden. This happens only if the activity
 * implements the nested listener.
 */
package com.solvalin.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

public class BaseDialog extends DialogFragment {
    /**
     * Implemented by an activity that wants to know when a dialog is shown or stopped. onStart and
     * onStop call it after the framework's own handling.
     */
    public interface DialogVisibilityListener {
        void onVisibleDialog();
        void onHiddenDialog();
    }
    public BaseDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof DialogVisibilityListener) {
            ((DialogVisibilityListener) getActivity()).onVisibleDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() instanceof DialogVisibilityListener) {
            ((DialogVisibilityListener) getActivity()).onHiddenDialog();
        }
    }

}
