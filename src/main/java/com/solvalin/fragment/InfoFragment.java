/*
 * Shows a single-column list of info entries from a string array and, when the second entry is
 * tapped, logs the user out. Logout clears stored user data and preferences, signs out of Facebook
 * and, if connected, Google, removes web cookies, then restarts at the launcher screen.
 */
package com.solvalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.google.android.gms.plus.Plus;
import com.solvalin.App;
import com.solvalin.LauncherActivity;
import com.solvalin.R;
import com.solvalin.adapter.InfoListAdapter;
import com.solvalin.adapter.listener.OnItemClickListener;
import com.solvalin.util.SharedPreferenceHelper;

import java.util.Arrays;

public class InfoFragment extends Fragment implements OnItemClickListener<String> {

    private RecyclerView recyclerView;
    private InfoListAdapter adapter;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        adapter = new InfoListAdapter(getActivity(), this);
        recyclerView = (RecyclerView) view.findViewById(R.id.info_list);
        recyclerView.setHasFixedSize(true);
        progress = view.findViewById(android.R.id.progress);
        // One span in vertical orientation makes the staggered grid behave as a plain vertical
        // list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter.setItemList(Arrays.asList(getResources().getStringArray(R.array.info_list)));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onItemClick(View v, int position, String item) {
        // Only position 1, the second string in the info_list array, has an action; taps on any
        // other row are ignored.
        switch (position) {
            case 1:
                //LOGOUT
                doLogout();
                break;
            default:
        }
    }

    /**
     * Runs every sign-out step before navigating, so nothing from the old session survives into
     * the launcher screen.
     */
    private void doLogout() {
        SharedPreferenceHelper.saveUser(getActivity(), null);
        SharedPreferenceHelper.saveSessionString(getActivity(), null);
        SharedPreferenceHelper.clearSharedPreferences(getActivity());
        LoginManager.getInstance().logOut();
        // Google sign-out is skipped when the shared client is not connected, because clearing and
        // revoking need a live connection.
        if (App.getGoogleApiClient().isConnected()) {
            Plus.AccountApi.clearDefaultAccount(App.getGoogleApiClient());
            Plus.AccountApi.revokeAccessAndDisconnect(App.getGoogleApiClient());
            App.getGoogleApiClient().disconnect();
        }

        // a WebView instance makes sure the cookie store is set up before clearing it
        new WebView(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        // CLEAR_TOP with NEW_TASK starts the launcher as a fresh entry point, and finishing the
        // current activity keeps Back from returning to the signed-in screens.
        Intent in = new Intent(getActivity(), LauncherActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        getActivity().finish();
    }
}
