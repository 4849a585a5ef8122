/*
 * Collects birthday, gender, height, weight, ethnicity and country for the stored User, or for a
 * new User when none is stored, and submits them. Height, weight, ethnicity and country are picked
 * in PickerActivity screens launched with the current user. The chosen values come back through a
 * shared-preference listener on the user key, which reloads the user and refreshes the fields.
 * Confirm validates, then sends a user update. A guide user then uploads the cached photo, stores
 * the score, clears the guide flag and sends a second update. The non-guide success path saves the
 * user, marks get-started as watched and opens MainActivity.
 */
package com.solvalin.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalin.MainActivity;
import com.solvalin.PickerActivity;
import com.solvalin.R;
import com.solvalin.custom.BiometricsValidatorBuilder;
import com.solvalin.enums.ConversionDirection;
import com.solvalin.model.BioData;
import com.solvalin.model.PhotoResult;
import com.solvalin.model.User;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.PhotoUploadRequest;
import com.solvalin.request.UserUpdateRequest;
import com.solvalin.util.BiometricUtils;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.MemCatch;
import com.solvalin.util.SharedPreferenceHelper;
import com.solvalin.util.UiUtils;

import retrofit2.Response;

public class GetStartedParametersFragment extends Fragment
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private TextView birthday;
    private TextView height;
    private TextView weight;
    private TextView ethnicity;
    private TextView country;
    private FloatingActionButton continueButton;
    /**
     * Null until a gender radio button is checked; it holds the localized label and not a User
     * constant.
     */
    private String gender;
    /**
     * Shared by the picker launch bundles, the update requests and the preference listener, which
     * replaces it whenever the stored user changes.
     */
    private User user;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_started_parameters, container, false);
        user = SharedPreferenceHelper.getUser(getActivity()) == null
            ? new User() : SharedPreferenceHelper.getUser(getActivity());
        // A missing BioData is created, so the user handed to the pickers and requests from here
        // carries one.
        user.setBioData(user.getBioData() == null ? new BioData() : user.getBioData());
        // Reset on every view creation, so validation fails until a gender is checked again.
        gender = null;
        continueButton = (FloatingActionButton) view.findViewById(R.id.confirm);
        continueButton.setOnClickListener(this);
        birthday = (TextView) view.findViewById(R.id.parameters_birthday);
        birthday.setOnClickListener(this);
        height = (TextView) view.findViewById(R.id.parameters_height);
        height.setOnClickListener(this);
        weight = (TextView) view.findViewById(R.id.parameters_weight);
        weight.setOnClickListener(this);
        ethnicity = (TextView) view.findViewById(R.id.parameters_ethnicity);
        ethnicity.setOnClickListener(this);
        country = (TextView) view.findViewById(R.id.parameters_country);
        country.setOnClickListener(this);
        TextView terms = (TextView) view.findViewById(R.id.term_and_conditions);
        terms.setOnClickListener(this);
        RadioGroup radioGroupGender = (RadioGroup) view.findViewById(R.id.parameters_gender);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label string is kept; savePersonalData later compares it with the female
                // label to choose the User constant.
                switch (checkedId) {
                    case R.id.gender_male:
                        gender = getString(R.string.gender_male);
                        break;
                    case R.id.gender_female:
                        gender = getString(R.string.gender_female);
                        break;
                    default:
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume but removed only in onDestroy, so updates saved by a picker
        // while it covers this screen still reach onSharedPreferenceChanged.
        SharedPreferenceHelper.registerChangeListener(getActivity(), this);
    }

    /** The listener stays while a picker covers this screen, as the picker saves meanwhile. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferenceHelper.unregisterChangeListener(getActivity(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private boolean validateData() {
        // Each value is checked in turn by the builder and isValid gives the combined result;
        // birthday and gender go in as strings, the other four as their TextViews.
        BiometricsValidatorBuilder validator = BiometricsValidatorBuilder.newInstance()
                .validateBirthday(birthday.getText().toString())
                .validate(gender)
                .validate(weight)
                .validate(height)
                .validate(ethnicity)
                .validate(country);
        return validator.isValid();
    }

    private void savePersonalData() {
        if (!validateData()) {
            Toast.makeText(getActivity(), getString(R.string.error_biometric_validation), Toast.LENGTH_SHORT).show();
        } else {
            user.setBirthDate(birthday.getText().toString());
            // Any gender other than the female label, including the male label, becomes
            // GENDER_MALE.
            user.setGender(getString(R.string.gender_female).equals(gender) ? User.GENDER_FEMALE : User.GENDER_MALE);
            // The dialog stays up until one of the callbacks dismisses it.
            progressDialog = ProgressDialog.show(getActivity()
                    , null, getString(R.string.photo_upload_msg));
            UserUpdateRequest request
                    = new UserUpdateRequest(getActivity(), user, userUpdateCallback);
            request.executeAsync();
        }
    }

    private void changeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // MainActivity is started with CLEAR_TOP and NEW_TASK, and this activity is finished, so
        // the get-started flow is left behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The bundle is built on every click, including clicks that launch no picker.
        Bundle userBundle = new Bundle();
        userBundle.putParcelable(PickerActivity.EXTRA_USER, user);
        switch (v.getId()) {
            case R.id.parameters_weight:
                // The picker is started from the fragment; the chosen value reaches this screen
                // through onSharedPreferenceChanged when the picker saves the user.
                Intent intent = PickerActivity.getLaunchIntent(getActivity(), WeightPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_WEIGHT);
                break;
            case R.id.parameters_birthday:
                // Birthday has no picker activity; UiUtils handles it with the clicked view, the
                // activity and the user.
                UiUtils.onBirthClick(v, getActivity(), user);
                break;
            case R.id.parameters_height:
                intent = PickerActivity.getLaunchIntent(getActivity(), HeightPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_HEIGHT);
                break;
            case R.id.parameters_ethnicity:
                intent = PickerActivity.getLaunchIntent(getActivity(), EthnicityPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_ETHNICITY);
                break;
            case R.id.parameters_country:
                intent = PickerActivity.getLaunchIntent(getActivity(), CountryPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_COUNTRY);
                break;
            case R.id.term_and_conditions:
                visitSite("http://www.policyhost.example/policy.html");
                break;
            case R.id.confirm:
                savePersonalData();
                break;
            default:
                break;
        }
    }

    private void visitSite(String url) {
        // The browser is opened only with a connection; otherwise a toast is shown, and only while
        // the fragment is still attached.
        if (CommonUtils.isConnected()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (isAdded()) {
            Toast.makeText(getActivity(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles both the first update and the one sent after the photo score; the guide flag decides
     * which path success takes.
     */
    BaseRequest.CallbackListener<Boolean> userUpdateCallback
            = new BaseRequest.CallbackListener<Boolean>() {
        @Override
        public void success(Response<Boolean> response) {
            // Guide users upload the photo bytes cached under "photo" before anything is saved
            // locally.
            if (user.isGuide()) {
                byte[] image = MemCatch.getInstance().getBitmapFromMemCache("photo");
                PhotoUploadRequest request
                        = new PhotoUploadRequest(getActivity(), image, photoScoreCallback);
                request.executeAsync();
            } else {
                // Reached when the user is not a guide, either from the start or after
                // photoScoreCallback cleared the flag.
                SharedPreferenceHelper.saveUser(getActivity(), user);
                SharedPreferenceHelper.saveGetStartedWatched(getActivity(), true);
                progressDialog.dismiss();
                changeActivity();
            }
        }

        @Override
        public void failure(Throwable t) {
            // isAdded guards getActivity and getString once the fragment may already be detached.
            if (isAdded()) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void error(Response<Boolean> error) {
            if (isAdded()) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), error.message(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    BaseRequest.CallbackListener<PhotoResult> photoScoreCallback
            = new BaseRequest.CallbackListener<PhotoResult>() {
        @Override
        public void success(Response<PhotoResult> response) {

            if (user != null) {
                // Worked path: first update succeeds with guide true, the upload returns a score
                // that is stored here, guide becomes false, and the next update's success takes
                // the save-and-continue branch instead of uploading again.
                user.setCurrentScore(response.body().getScore());
            }

            user.setGuide(false);

            // update user object
            UserUpdateRequest request
                    = new UserUpdateRequest(getActivity(), user.isGuide(), userUpdateCallback);
            request.executeAsync();
        }

        @Override
        public void failure(Throwable t) {
            if (isAdded()) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void error(Response<PhotoResult> error) {
            if (isAdded()) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_photo, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the user key is handled; the user is reloaded from storage, or replaced by a new
        // User with empty BioData when none is stored.
        if (SharedPreferenceHelper.KEY_USER.equals(key)) {
            if (isAdded()) {
                user = SharedPreferenceHelper.getUser(getActivity());
                if (user == null) {
                    user = new User();
                    user.setBioData(new BioData());
                }
                if (user.getBioData() != null) {
                    // A height or weight of 0 and an empty ethnicity or country count as unset, so
                    // the field keeps its current text.
                    if (user.getBioData().getHeight() != 0.0F) {
                        // SI shows the stored height in the cm placeholder; otherwise it is
                        // converted for display in feet and inches.
                        height.setText(user.isHeightSI()
                                ? getString(R.string.height_integer_cm_placeholder, BiometricUtils.getDisplayable(user.getBioData().getHeight()))
                                : BiometricUtils.convertAndDisplay(String.valueOf(user.getBioData().getHeight()), ConversionDirection.ft_in));
                    }
                    if (user.getBioData().getWeight() != 0.0F) {
                        // SI shows the stored weight in the kg placeholder; otherwise the
                        // converted value goes into the lb placeholder.
                        weight.setText(user.isWeightSI()
                                ? getString(R.string.weight_integer_kg_placeholder, BiometricUtils.getDisplayable(user.getBioData().getWeight()))
                                : getString(R.string.weight_integer_lb_placeholder, BiometricUtils.convertAndDisplay(String.valueOf(user.getBioData().getWeight()), ConversionDirection.lbs)));
                    }
                }
                if (!TextUtils.isEmpty(user.getEthnicity())) {
                    ethnicity.setText(user.getEthnicity());
                }
                if (!TextUtils.isEmpty(user.getCountry())) {
                    country.setText(user.getCountry());
                }
            }
        }
    }
}
