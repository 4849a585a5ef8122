/*
 * A screen where the user picks a treatment, either by choosing a brand and then one of its
 * products or by typing a custom name, and then adds it with an add request. On view creation it
 * requests the brand list, and only after that list arrives does the brand spinner react to
 * selections. Picking a brand with a non-empty id requests that brand's treatments. Tapping a
 * treatment sends the add request right away, and the choose button sends either that treatment or
 * the typed name. A successful add finishes the host activity with RESULT_OK, and the shared
 * progress view is shown before each request and hidden by every callback.
 */
package com.solvalin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.JsonObject;
import com.solvalin.R;
import com.solvalin.adapter.BrandSpinnerAdapter;
import com.solvalin.adapter.TreatmentInfoAdapter;
import com.solvalin.adapter.listener.OnItemClickListener;
import com.solvalin.model.Brand;
import com.solvalin.model.Treatment;
import com.solvalin.model.User;
import com.solvalin.request.AddTreatmentRequest;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.BrandsRequest;
import com.solvalin.request.TreatmentsByBrandRequest;

import java.util.List;

import retrofit2.Response;

public class TreatmentPickerFragment extends Fragment implements View.OnClickListener,
        OnItemClickListener<Treatment>, AdapterView.OnItemSelectedListener {
    /**
     * Key under which newInstance stores the mode flag and onCreate reads it back.
     */
    private static final String FRAGMENT_TYPE = "fragment type";
    private Spinner brandSpinner;
    private BrandSpinnerAdapter adapterBrand;
    private TreatmentInfoAdapter adapterProduct;
    private RecyclerView recyclerView;
    private Brand currentBrand;
    /**
     * Stays null until a treatment in the list is tapped, and decides whether the choose button
     * sends that object or the typed text.
     */
    private Treatment currentTreatment;
    private StaggeredGridLayoutManager layoutManager;
    private ExpandableRelativeLayout expandableLayout;
    private ExpandableRelativeLayout expandableLayoutTop;
    private ExpandableRelativeLayout expandableLayoutBottom;
    private Button treatmentChooseButton;
    private User user;
    private EditText customTreatmentName;
    private View progress;
    private LinearLayout brandWrapper;
    private LinearLayout productWrapper;
    /**
     * When true, the brand picker is hidden and the product wrapper and custom explanation are
     * shown.
     */
    private boolean custom = false;

    /**
     * The flag travels in the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static TreatmentPickerFragment newInstance(boolean custom) {
        Bundle args = new Bundle();
        args.putBoolean(FRAGMENT_TYPE, custom);
        TreatmentPickerFragment fragment = new TreatmentPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to false when the arguments hold no value under the key.
        custom = getArguments().getBoolean(FRAGMENT_TYPE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_treatment, container, false);
        expandableLayout = (ExpandableRelativeLayout) view.findViewById(R.id.expandableLayout);
        expandableLayoutTop = (ExpandableRelativeLayout) view.findViewById(R.id.expandable_layout_top);
        expandableLayoutBottom = (ExpandableRelativeLayout) view.findViewById(R.id.expandable_layout_bottom);
        treatmentChooseButton = (Button) view.findViewById(R.id.treatment_choose_button);
        treatmentChooseButton.setOnClickListener(this);
        customTreatmentName = (EditText) view.findViewById(R.id.treatment_name_custom);
        customTreatmentName.addTextChangedListener(treatmentTextWatcher);
        View treatmentWrapper = view.findViewById(R.id.treatment_wrapper);
        // Focus goes to the wrapper and is cleared from the text field, so the name field does not
        // start focused when the screen opens.
        treatmentWrapper.requestFocus();
        brandSpinner = (Spinner) view.findViewById(R.id.treatment_brand);
        adapterBrand = new BrandSpinnerAdapter(getActivity());
        // This default-constructed brand sits at position 0, ahead of the loaded brands, and the
        // text watcher returns the spinner to it when the field is emptied.
        adapterBrand.add(new Brand());
        adapterProduct = new TreatmentInfoAdapter(getActivity(), this);
        recyclerView = (RecyclerView) view.findViewById(R.id.treatment_list);
        recyclerView.setHasFixedSize(true);
        progress = view.findViewById(android.R.id.progress);
        // A single vertical span, so the staggered grid lays items out as a plain list.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Asynchronous: the progress view shown next is hidden again by each branch of
        // getBrandsListener.
        BrandsRequest request = new BrandsRequest(getActivity(), getBrandsListener);
        request.executeAsync();
        progress.setVisibility(View.VISIBLE);
        customTreatmentName.clearFocus();
        brandWrapper = (LinearLayout) view.findViewById(R.id.brand_wrapper);
        productWrapper = (LinearLayout) view.findViewById(R.id.product_wrapper);
        // Both wrappers and the explanation follow the mode flag, so exactly one of the two
        // wrappers is visible.
        brandWrapper.setVisibility(custom ? View.GONE : View.VISIBLE);
        productWrapper.setVisibility(custom ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.custom_treatment_explanation)
                .setVisibility(custom ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Runs when the brand request finishes and hides the progress view in all three outcomes.
     */
    BaseRequest.CallbackListener<List<Brand>> getBrandsListener = new BaseRequest.CallbackListener<List<Brand>>(){
        @Override
        public void success( Response<List<Brand>> response ) {
            progress.setVisibility(View.GONE);
            // Loaded brands are appended after the placeholder, so it stays at index 0.
            adapterBrand.addAll(response.body());
            brandSpinner.setAdapter(adapterBrand);
            adapterBrand.notifyDataSetChanged();
            // The selection listener is attached only once the spinner has its adapter, so no
            // treatment request can start before brands exist.
            brandSpinner.setOnItemSelectedListener(TreatmentPickerFragment.this);
        }

        @Override
        public void failure( Throwable t) {
            // something went completely south (like no internet connection)
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error( Response<List<Brand>> error ) {
            // Error returned from the server
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), error.message(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fills the product list for the selected brand, then collapses the top section and expands
     * the bottom one so the list shows.
     */
    BaseRequest.CallbackListener<List<Treatment>> getTreatmentsListener = new BaseRequest.CallbackListener<List<Treatment>>(){
        @Override
        public void success( Response<List<Treatment>> response ) {
            progress.setVisibility(View.GONE);
            // Clearing first means the list holds only the new brand's treatments, not those of
            // the brand picked before.
            adapterProduct.clearAdapter();
            adapterProduct.setItemList(response.body());
            // Passing false to swapAdapter means the existing item views are not removed and
            // recycled first.
            recyclerView.swapAdapter(adapterProduct, false);
            adapterProduct.notifyDataSetChanged();
            toggleAddLayout(expandableLayoutTop, false);
            toggleAddLayout(expandableLayoutBottom, true);
        }

        @Override
        public void failure( Throwable t) {
            // something went completely south (like no internet connection)
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error( Response<List<Treatment>> error ) {
            // Error returned from the server
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), error.message(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * On success the host activity gets RESULT_OK and is finished, which ends this screen.
     * Failures show a toast and leave the screen open.
     */
    BaseRequest.CallbackListener<JsonObject> addTreatmentCallback = new BaseRequest.CallbackListener<JsonObject>(){
        @Override
        public void success( Response<JsonObject> response ) {
            progress.setVisibility(View.GONE);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void failure( Throwable t) {
            // something went completely south (like no internet connection)
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.set_treatment_failure, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error( Response<JsonObject> error ) {
            // Error returned from the server
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), error.message(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onItemClick(View v, int position, Treatment treatment) {
        // Without removing the watcher, filling in the name would run onTextChanged and toggle the
        // layouts as if the user had typed.
        customTreatmentName.removeTextChangedListener(treatmentTextWatcher);
        currentTreatment = treatment;
        // TextUtils.isEmpty also covers a null name, which becomes an empty field.
        customTreatmentName.setText(TextUtils.isEmpty(currentTreatment.getName()) ? "" : currentTreatment.getName());
        // Attached again at once, so editing the name still works if the add fails.
        customTreatmentName.addTextChangedListener(treatmentTextWatcher);
        AddTreatmentRequest request = new AddTreatmentRequest(getActivity(), addTreatmentCallback,
                currentTreatment);
        request.executeAsync();
    }

    // Toggles the layout only if its current state differs from the requested one
    private void toggleAddLayout(ExpandableRelativeLayout expandableLayout, boolean expand) {
        if(expandableLayout.isExpanded()) {
            if(!expand) {
                expandableLayout.toggle();
            }
        } else {
            if(expand) {
                expandableLayout.toggle();
            }
        }
    }

    /**
     * Runs on every edit of the name field. Any text expands the main and bottom sections and
     * collapses the top one. Empty text resets the spinner to the placeholder, empties the list
     * and restores the starting layout.
     */
    private TextWatcher treatmentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length() > 0) {
                toggleAddLayout(expandableLayoutTop, false);
                toggleAddLayout(expandableLayoutBottom, true);
                toggleAddLayout(expandableLayout, true);
            } else {
                brandSpinner.setSelection(0);
                adapterProduct.clearAdapter();
                // The same adapter is swapped in again so the RecyclerView shows the now empty
                // list.
                recyclerView.swapAdapter(adapterProduct, false);
                toggleAddLayout(expandableLayout, false);
                toggleAddLayout(expandableLayoutTop, true);
                toggleAddLayout(expandableLayoutBottom, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        // Only the choose button is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.treatment_choose_button:
                progress.setVisibility(View.VISIBLE);
                // If a list item was tapped, that Treatment is sent. Otherwise the current field
                // text is sent as a custom name, for example when the user typed a name without
                // picking a brand.
                AddTreatmentRequest request = (currentTreatment == null ? new AddTreatmentRequest(getActivity(), addTreatmentCallback,
                        customTreatmentName.getText().toString()) : new AddTreatmentRequest(getActivity(), addTreatmentCallback, currentTreatment));
                request.executeAsync();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Updated on every selection, including the placeholder at position 0.
        currentBrand = adapterBrand.getItem(position);
        // Only a brand with a non-empty id starts a request. Otherwise the bottom list collapses
        // and the top section expands again.
        if(!TextUtils.isEmpty(currentBrand.getId())) {
            progress.setVisibility(View.VISIBLE);
            TreatmentsByBrandRequest request = new TreatmentsByBrandRequest(getActivity(),
                    getTreatmentsListener, currentBrand);
            request.executeAsync();
        } else {
            toggleAddLayout(expandableLayoutBottom, false);
            toggleAddLayout(expandableLayoutTop, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
