/*
 * Lists the saved user's treatments and lets the user add or delete one. Adding opens
 * TreatmentActivity for result through the host activity. An Otto subscriber on ActivityResultBus
 * forwards results to onActivityResult, which re-fetches the user from the server. A tap on a
 * treatment deletes it and, on success, also re-fetches the user. Each fetched user is saved to
 * shared preferences, and the preference change listener redraws the list from the new user. A
 * first-run path shows two help dialogs in sequence.
 */
package com.solvalin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvalin.R;
import com.solvalin.TreatmentActivity;
import com.solvalin.adapter.TreatmentDetailedListAdapter;
import com.solvalin.adapter.listener.OnItemClickListener;
import com.solvalin.eventbus.ActivityResultBus;
import com.solvalin.eventbus.ActivityResultEvent;
import com.solvalin.fragment.dialog.ExplanationGraphsDialog;
import com.solvalin.fragment.dialog.ExplanationScoreDialog;
import com.solvalin.model.Treatment;
import com.solvalin.model.User;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.DeleteTreatmentRequest;
import com.solvalin.request.UserRequest;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.SharedPreferenceHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit2.Response;

public class MyTreatmentsFragment extends Fragment implements View.OnClickListener,
        OnItemClickListener<Treatment> ,SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Request code for TreatmentActivity, matched in onActivityResult.
     */
    public static final int ADD_TREATMENT = 7001;

    private RecyclerView recyclerView;
    private TreatmentDetailedListAdapter adapter;
    private User user;
    private TextView addTreatment;
    private View progress;
    private UserRequest userRequest;
    /**
     * Success only saves the user. The list is redrawn by onSharedPreferenceChanged when the
     * KEY_USER entry changes, not here.
     */
    BaseRequest.CallbackListener<User> getUserCallback = new BaseRequest.CallbackListener<User>() {
        @Override
        public void success(Response<User> response) {
            SharedPreferenceHelper.saveUser(getActivity(), response.body());
            progress.setVisibility(View.GONE);
        }

        @Override
        public void failure(Throwable t) {
            recyclerView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<User> response) {
            recyclerView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
        }
    };
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * startActivityForResult is called on the activity, so results reach this fragment only
     * through this bus subscriber. It is registered only between onStart and onStop.
     */
    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            MyTreatmentsFragment.this.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_treatment, container, false);
        user = SharedPreferenceHelper.getUser(getActivity());
        // While the get-started flag is set, the score explanation dialog opens and a next button
        // is shown. Tapping next clears the flag, so on a later creation neither appears.
        if (SharedPreferenceHelper.isGetStartedWatched(getActivity())) {
            view.findViewById(R.id.next_button_wrapper).setVisibility(View.VISIBLE);
            view.findViewById(R.id.next_button).setOnClickListener(this);
            //HELP DIALOG
            ExplanationScoreDialog dialog = ExplanationScoreDialog.newInstance();
            dialog.show(getActivity().getFragmentManager(), "dialog");
        }
        adapter = new TreatmentDetailedListAdapter(getActivity(), this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        progress = view.findViewById(android.R.id.progress);
        addTreatment = (TextView) view.findViewById(R.id.add_treatment);
        addTreatment.setOnClickListener(this);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        if (user != null) {
            setTreatments(user);
        }
        return view;
    }

    /**
     * The recycler stays hidden when the treatment list is null or empty. Swapping in an empty
     * list first, with removal of existing views, drops the old rows before the new list is bound.
     * The final scroll targets the last item, e.g. position 3 for four treatments.
     */
    private void setTreatments(User user) {
        recyclerView.setVisibility(View.GONE);
        if (user.getTreatments() != null && user.getTreatments().size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItemList(new ArrayList<Treatment>());
            recyclerView.swapAdapter(adapter, true);
            adapter.setItemList(user.getTreatments());
            recyclerView.swapAdapter(adapter, true);
            adapter.notifyDataSetChanged();
            staggeredGridLayoutManager.smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
        // The change listener stays while the screen is stopped, so a user saved meanwhile still
        // refreshes the list; it is removed in onDestroy.
        SharedPreferenceHelper.registerChangeListener(getActivity(), this);

    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferenceHelper.unregisterChangeListener(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for ADD_TREATMENT does anything. Other codes, and cancelled results,
        // leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_TREATMENT:
                    //Get user
                    progress.setVisibility(View.VISIBLE);
                    userRequest = new UserRequest(getActivity(), getUserCallback);
                    userRequest.executeAsync();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View v, int position, Treatment treatment) {
        // A tap deletes the treatment right away with no confirmation step. The progress view
        // stays up until the delete or the follow-up user fetch finishes.
        CommonUtils.hideSoftKeyboard(getActivity());
        progress.setVisibility(View.VISIBLE);
        DeleteTreatmentRequest request = new DeleteTreatmentRequest(getActivity(), deleteTreatmentCallback, treatment);
        request.executeAsync();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_treatment:
                Intent intent = new Intent(getActivity(), TreatmentActivity.class);
                getActivity().startActivityForResult(intent, ADD_TREATMENT);
                break;
            case R.id.next_button:
                // Clearing the flag before showing the graphs dialog means the first-run button
                // and score dialog are not shown again.
                SharedPreferenceHelper.saveGetStartedWatched(getActivity(), false);
                //HELP DIALOG
                ExplanationGraphsDialog dialog = ExplanationGraphsDialog.newInstance();
                dialog.show(getActivity().getFragmentManager(), "dialog");
                break;
        }
    }

    /**
     * A successful delete re-fetches the user instead of editing the list locally, so the shown
     * list always comes from the server's copy. Failures only hide the progress view, with no
     * message.
     */
    BaseRequest.CallbackListener<JsonObject> deleteTreatmentCallback = new BaseRequest.CallbackListener<JsonObject>() {
        @Override
        public void success(Response<JsonObject> response) {
            //refresh from user treatments.
            userRequest = new UserRequest(getActivity(), getUserCallback);
            userRequest.executeAsync();
        }

        @Override
        public void failure(Throwable t) {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void error(Response<JsonObject> response) {
            progress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to changes of the stored user, and only while the fragment is added. The
        // listener stays registered while stopped, so getActivity could otherwise be missing. A
        // null user is ignored, which leaves the current list as it is.
        if(SharedPreferenceHelper.KEY_USER.equals(key) && isAdded() &&
                SharedPreferenceHelper.getUser(getActivity()) != null) {
            setTreatments(SharedPreferenceHelper.getUser(getActivity()));

        }
    }
}
