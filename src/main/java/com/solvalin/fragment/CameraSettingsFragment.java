/*
 * Lists the user's treatments and shows their weight, both taken from the user saved in shared
 * preferences. Tapping the weight opens a picker, tapping add opens TreatmentActivity, and tapping
 * a treatment deletes it on the server. After an add or a delete, UserRequest refetches the user,
 * and getUserCallback saves it and redraws the list and the label. Weight changes come back
 * through onSharedPreferenceChanged, which rereads the user and sends a UserUpdateRequest whose
 * success saves that user again.
 */
package com.solvalin.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvalin.PickerActivity;
import com.solvalin.R;
import com.solvalin.TreatmentActivity;
import com.solvalin.adapter.TreatmentOnCameraAdapter;
import com.solvalin.adapter.listener.OnItemClickListener;
import com.solvalin.custom.BiometricsValidatorBuilder;
import com.solvalin.enums.ConversionDirection;
import com.solvalin.model.BioData;
import com.solvalin.model.Treatment;
import com.solvalin.model.User;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.DeleteTreatmentRequest;
import com.solvalin.request.UserRequest;
import com.solvalin.request.UserUpdateRequest;
import com.solvalin.util.BiometricUtils;
import com.solvalin.util.SharedPreferenceHelper;

import retrofit2.Response;

public class CameraSettingsFragment extends Fragment
        implements View.OnClickListener, OnItemClickListener<Treatment>, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Hidden whenever the user has no treatments or a fetch fails.
     */
    private RecyclerView recyclerView;
    private TreatmentOnCameraAdapter adapter;
    /**
     * Working copy of the user; replaced on each user preference change and saved back after a
     * successful update.
     */
    private User user;
    private UserRequest userRequest;
    private StaggeredGridLayoutManager gridLayoutManager;
    private TextView addTreatment;
    private TextView weight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_settings, container, false);
        // May be null when no user is saved; then the list and the weight keep their layout state.
        user = SharedPreferenceHelper.getUser(getActivity());

        adapter = new TreatmentOnCameraAdapter(getActivity(), this);

        recyclerView = (RecyclerView) view.findViewById(R.id.treatment_list);
        recyclerView.setHasFixedSize(true);
        // A one-column staggered grid, so treatments stack as a plain vertical list.
        gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        weight = (TextView) view.findViewById(R.id.parameters_weight);
        weight.setOnClickListener(this);

        // Both labels route taps to onClick, which switches on the view id.
        addTreatment = (TextView) view.findViewById(R.id.add_treatment);
        addTreatment.setOnClickListener(this);

        if (user != null) {
            setTreatments(user);
            // A weight of 0 counts as unset and leaves the label's layout text.
            if (user.getBioData() != null && user.getBioData().getWeight() != 0) {
                weight.setText(weightText(user));
            }
        }

        return view;
    }

    @Override public void onStart() {
        super.onStart();
        SharedPreferenceHelper.registerChangeListener(getActivity(), this);
    }

    /** The listener stays while the screen is stopped, as the weight picker saves meanwhile. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferenceHelper.unregisterChangeListener(getActivity(), this);
    }

    @Override
    public void onClick(View v) {
        Bundle userBundle = new Bundle();
        // The user travels to the picker in a Bundle; only the weight branch uses it.
        userBundle.putParcelable(PickerActivity.EXTRA_USER, user);

        switch (v.getId()) {
            case R.id.parameters_weight:
                Intent intent = PickerActivity.getLaunchIntent(
                        getActivity(),
                        WeightPickerFragment.class,
                        userBundle,
                        "");

                // REQUEST_WEIGHT has no case in onActivityResult; the weight change comes back
                // through the preference listener instead.
                startActivityForResult(intent, PickerActivity.REQUEST_WEIGHT);
                break;
            case R.id.add_treatment:
                Intent intent2 = new Intent(getActivity(), TreatmentActivity.class);
                // Its result is handled in onActivityResult by refetching the user.
                startActivityForResult(intent2, MyTreatmentsFragment.ADD_TREATMENT);
                break;
        }
    }

    /** The weight with its unit: kg as stored, or converted to lb for non-SI users. */
    private String weightText(User user) {
        return user.isWeightSI()
                ? getString(R.string.weight_integer_kg_placeholder, BiometricUtils.getDisplayable(user.getBioData().getWeight()))
                : getString(R.string.weight_integer_lb_placeholder, BiometricUtils.convertAndDisplay(String.valueOf(user.getBioData().getWeight()), ConversionDirection.lbs));
    }

    BaseRequest.CallbackListener<User> getUserCallback = new BaseRequest.CallbackListener<User>() {
        @Override
        public void success(Response<User> userResponse) {
            // A reply after the screen was left has no view to show it in.
            if (!isAdded()) return;
            // Saved first so the stored user matches the server before the list and label are
            // redrawn from the same body.
            SharedPreferenceHelper.saveUser(getActivity(), userResponse.body());

            setTreatments(userResponse.body());
            // Uses the fresh body, not the user field, which changes only in onCreateView and
            // through the preference listener.
            weight.setText(weightText(userResponse.body()));
        }

        @Override
        public void failure(Throwable throwable) {
            if (!isAdded()) return;
            // On a failed fetch the list is hidden rather than left stale.
            recyclerView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<User> response) {
            if (!isAdded()) return;
            recyclerView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
        }
    };

    BaseRequest.CallbackListener<Boolean> setUserCallback = new BaseRequest.CallbackListener<Boolean>() {
        @Override
        public void success(Response<Boolean> response) {
            // Saves the user that was sent, not the reply, whose Boolean body is ignored; a
            // detached fragment skips the save.
            if (isAdded()) {
                SharedPreferenceHelper.saveUser(getActivity(), user);
            }
        }

        // A refused update is told, so the user knows the server kept the old weight.
        @Override
        public void failure(Throwable throwable) {
            if (isAdded())
                Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<Boolean> response) {
            if (isAdded())
                Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
        }
    };

    BaseRequest.CallbackListener<JsonObject> deleteTreatmentCallback = new BaseRequest.CallbackListener<JsonObject>() {
        @Override
        public void success(Response<JsonObject> response) {
            if (!isAdded()) return;
            // After a delete the whole user is refetched, so the list is redrawn from the server's
            // copy instead of being edited locally.
            userRequest = new UserRequest(getActivity(), getUserCallback);
            userRequest.executeAsync();
        }

        // A failed delete leaves the list as it is, with the treatment still there, and is told.
        @Override
        public void failure(Throwable throwable) {
            if (isAdded())
                Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<JsonObject> response) {
            if (isAdded())
                Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Hides the list first, so a null or empty treatment list leaves it hidden; otherwise it fills
     * the adapter and scrolls to the last item (index 0 for one treatment).
     */
    private void setTreatments(User user) {
        recyclerView.setVisibility(View.GONE);
        if (user.getTreatments() == null || user.getTreatments().size() == 0) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        adapter.setItemList(user.getTreatments());
        // The same adapter is swapped in and then notified, so the view rebinds every row with the
        // new list.
        recyclerView.swapAdapter(adapter, false);
        adapter.notifyDataSetChanged();
        gridLayoutManager.smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ADD_TREATMENT is handled, and resultCode is not checked, so even a cancelled add
        // triggers a refetch.
        switch (requestCode) {
            case MyTreatmentsFragment.ADD_TREATMENT:
                userRequest = new UserRequest(getActivity(), getUserCallback);
                userRequest.executeAsync();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, Treatment treatment) {
        // A tap deletes at once; deleteTreatmentCallback then refetches the user or shows the
        // error.
        DeleteTreatmentRequest deleteTreatmentRequest = new DeleteTreatmentRequest(getActivity(), deleteTreatmentCallback, treatment);
        deleteTreatmentRequest.executeAsync();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the user key, rereading the user so the field follows the picker's save.
        if (SharedPreferenceHelper.KEY_USER.equals(key) &
                isAdded()) {

            user = SharedPreferenceHelper.getUser(getActivity());
            if (user == null) {
                // A missing user becomes a blank one with empty BioData, so the weight checks
                // below can read it without a null.
                user = new User();
                user.setBioData(new BioData());
            }

            // Weight 0 leaves the label unchanged; validation below reads the label's current
            // text.
            if (user.getBioData() != null && user.getBioData().getWeight() != 0) {
                weight.setText(weightText(user));
            }

            // The update is sent only for a signed-in user (one with an id; a removed user reads
            // back blank, which would overwrite the account) and when the displayed weight text
            // passes validation.
            if (!TextUtils.isEmpty(user.getId()) && BiometricsValidatorBuilder.newInstance().validate(weight).isValid()) {
                // Sends the rebuilt user; setUserCallback saves this same object on success.
                UserUpdateRequest userUpdateRequest = new UserUpdateRequest(getActivity(), user, setUserCallback, true);
                userUpdateRequest.executeAsync();
            }
        }
    }
}
