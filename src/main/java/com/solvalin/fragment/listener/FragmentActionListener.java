package com.solvalin.fragment.listener;

import android.app.Fragment;
import android.os.Bundle;

public interface FragmentActionListener {
    /**
     * Asks the host to act on the data picked in a fragment class, with optional arguments.
     */
    void onFragmentAction(String data, Class<? extends Fragment> clazz, Bundle args);
}
