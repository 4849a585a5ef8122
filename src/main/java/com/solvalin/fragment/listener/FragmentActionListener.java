package com.solvalin.fragment.listener;

import android.app.Fragment;
import android.os.Bundle;

public interface FragmentActionListener {
    /**
     * Asks the host to act on a fragment class, identified by tag, with optional arguments.
     */
    void onFragmentAction(String tag, Class<? extends Fragment> fragment, Bundle b);
}
