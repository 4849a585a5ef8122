/*
 * Base class for a picker screen whose list, controls and behavior depend on the FragmentType
 * returned by a subclass, with the values supplied by getListData for the chosen unit system.
 * onCreateView reads the user from the activity's intent, fills the adapter and scrolls to the
 * user's stored age, height or weight. HEIGHT and WEIGHT also get a two-way unit toggle that swaps
 * the list through regeneratePicker. For AGE, HEIGHT and WEIGHT the scroll callbacks enlarge and
 * color the middle visible row, record its text in data, and snap it into place when scrolling
 * stops. COUNTRY and ETHNICITY rely on item clicks instead, and COUNTRY adds a filtered search
 * field.
 */
package com.solvalin.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvalin.PickerActivity;
import com.solvalin.R;
import com.solvalin.adapter.ArrayAdapterOpened;
import com.solvalin.adapter.FilterablePicketAdapter;
import com.solvalin.adapter.ListPicketAdapter;
import com.solvalin.enums.FragmentType;
import com.solvalin.fragment.listener.FragmentActionListener;
import com.solvalin.model.PickerPosition;
import com.solvalin.model.User;

import java.util.List;

public abstract class ListPickerFragment extends Fragment implements AbsListView.OnScrollListener,
        View.OnClickListener {

    private EditText search;
    private ListView listView;
    private boolean leftSI;
    private String data = "";
    private int positionChosen = -1;
    private TextView viewChosen;
    private ArrayAdapterOpened<String> adapter;
    private RadioGroup selectorGroup;
    private RadioButton leftSelector;
    private RadioButton rightSelector;
    private LinearLayout continueButtonWrapper;
    private Button continueButton;
    private User user;

    /**
     * Fails fast with IllegalArgumentException at attach time if the host activity does not
     * implement FragmentActionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FragmentActionListener)) {
            throw new IllegalArgumentException("Activity must implement " +
                    FragmentActionListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_picker, container, false);
        // A missing EXTRA_USER parcelable falls back to an empty User, but the EXTRA_ARG bundle
        // itself must not be null.
        user = getActivity().getIntent().getBundleExtra(PickerActivity.EXTRA_ARG).getParcelable(PickerActivity.EXTRA_USER);
        user = user == null ? new User() : user;
        List<PickerPosition> pickerPositions = user.getPickerPositions();

        leftSI = true; //default
        selectorGroup = (RadioGroup) view.findViewById(R.id.selector_wrapper_group);
        leftSelector = (RadioButton) view.findViewById(R.id.left_selector);
        rightSelector = (RadioButton) view.findViewById(R.id.right_selector);
        leftSelector.setChecked(true);
        selectorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the unit updates leftSI before refilling the adapter, so later calls
                // to getListData(leftSI) and getPosition see the same unit as the visible list.
                switch (checkedId) {
                    case R.id.left_selector:
                        setLeftSI(true);
                        regeneratePicker(true);
                        break;
                    case R.id.right_selector:
                        setLeftSI(false);
                        regeneratePicker(false);
                        break;
                    default:
                }
            }
        });
        search = (EditText) view.findViewById(R.id.search_selector);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new ListPicketAdapter(getActivity(), getFragmentType());
        // The ETHNICITY subclass must itself implement AdapterView.OnItemClickListener; otherwise
        // this cast throws ClassCastException.
        if (getFragmentType()== FragmentType.ETHNICITY) {
            setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        // COUNTRY replaces the ListPicketAdapter created above with a FilterablePicketAdapter. The
        // subclass must implement TextWatcher, Filter.FilterListener and OnItemClickListener.
        // setFilterListener casts the adapter, so it has to run after this replacement. The
        // watcher is attached before setText, so the prefilled country goes through the watcher.
        if (getFragmentType()== FragmentType.COUNTRY) {
            adapter = new FilterablePicketAdapter(getActivity());
            setTextChangedListener((TextWatcher) this);
            setFilterListener((Filter.FilterListener) this);
            setOnItemClickListener((AdapterView.OnItemClickListener) this);
            search.setText(user.getCountry());
        }
        FragmentType fragmentType = getFragmentType();
        // The list is first filled for the left unit, the default set above. HEIGHT and WEIGHT may
        // refill it below with the stored unit.
        adapter.addAll(getListData(leftSI));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
        // The picker positions are read by fixed index: 0 for age, 1 for height, 2 for weight. The
        // list must hold the entry for the current type.
        if (fragmentType.equals(FragmentType.AGE)) {
            listView.setSelection(getPosition(pickerPositions.get(0).getValue()));
        } else if (fragmentType.equals(FragmentType.HEIGHT)) {
            // The unit is set and the list regenerated before getPosition runs, because
            // getPosition searches getListData(leftSI). With the wrong unit, the stored value
            // would be matched against the other unit's list.
            setLeftSI(pickerPositions.get(1).isSI());
            regeneratePicker(pickerPositions.get(1).isSI());
            // Checking the right button triggers the RadioGroup listener, which repeats the same
            // setLeftSI and regeneratePicker for the right unit.
            rightSelector.setChecked(!isLeftSI());
            listView.setSelection(getPosition(pickerPositions.get(1).getValue()));
        } else if (fragmentType.equals(FragmentType.WEIGHT)) {
            setLeftSI(pickerPositions.get(2).isSI());
            regeneratePicker(pickerPositions.get(2).isSI());
            rightSelector.setChecked(!isLeftSI());
            listView.setSelection(getPosition(pickerPositions.get(2).getValue()));
        }
        continueButton = (Button) view.findViewById(R.id.ok_button);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        continueButtonWrapper = (LinearLayout) view.findViewById(R.id.continue_button_wrapper);
        // Must come after continueButton and continueButtonWrapper are looked up, since the
        // ETHNICITY case hides both.
        showSelector(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps a stored value to the index passed to setSelection. It finds the value's index in the
     * current unit's list and subtracts 2, so the match becomes the third visible row, the one
     * onScroll highlights when five rows are visible. For example, a match at index 40 returns 38.
     * An empty or "0" value is replaced by getDefaultItem(). A value not found, including the base
     * class's null default, returns -1. A match is also stored in data, so getData returns it
     * before any scroll.
     */
    private int getPosition(String value) {
        value = (TextUtils.isEmpty(value) || "0".equals(value))? getDefaultItem() : value;
        List<String> data = getListData(leftSI);
        for(int i = 0; i < data.size(); i++) {
            if(data.get(i).equals(value)) {
                this.data = data.get(i);
                return i - 2;
            }
        }
        return -1;
    }

    /**
     * The base class returns null, which getPosition never matches. Subclasses override this to
     * provide the value selected when the user has none stored.
     */
    protected String getDefaultItem() {
        return null;
    }

    /**
     * Both methods are package-private, so subclasses must live in this package. getFragmentType
     * is called many times, including on every scroll event. getListData(true) gives the left
     * unit's values and getListData(false) the right unit's.
     */
    abstract List<String> getListData(boolean isLeftSI);
    abstract FragmentType getFragmentType();

    /**
     * Holds the last value matched by getPosition or centered by onScroll; a later scroll
     * overwrites it.
     */
    protected String getData() {
        return data;
    }

    protected void setData(String data) {
        this.data = data;
    }

    protected ArrayAdapterOpened<String> getAdapter() {
        return adapter;
    }

    public EditText getSearchView() {
        return search;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean isLeftSI() {
        return leftSI;
    }

    public void setLeftSI(boolean leftSI) {
        this.leftSI = leftSI;
    }

     private void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
         listView.setOnItemClickListener(onItemClickListener);
    }

    private void setTextChangedListener(TextWatcher textWatcher) {
        search.addTextChangedListener(textWatcher);
    }

    private void setFilterListener(Filter.FilterListener listener) {
        ((FilterablePicketAdapter)adapter).setFilterListener(listener);
    }

    /**
     * Refills the adapter with the given unit's values. It does not change leftSI or the scroll
     * position, so callers set the unit themselves.
     */
    protected void regeneratePicker(boolean si) {
        adapter.clear();
        adapter.addAll(getListData(si));
        adapter.notifyDataSetChanged();
    }

    /**
     * The selector wrapper is hidden unless the type needs it. WEIGHT and HEIGHT show the unit
     * toggles with their labels. ETHNICITY hides the continue button because the choice is made by
     * tapping a row. COUNTRY shows the wrapper with only the search field inside it.
     */
    private void showSelector(View view) {
        LinearLayout wrapper = (LinearLayout) view.findViewById(R.id.selector_wrapper);
        wrapper.setVisibility(View.GONE);
        switch (getFragmentType()) {
            case WEIGHT:
                wrapper.setVisibility(View.VISIBLE);
                leftSelector.setText(R.string.weight_integer_kg);
                rightSelector.setText(R.string.weight_integer_lb);
                break;
            case HEIGHT:
                wrapper.setVisibility(View.VISIBLE);
                leftSelector.setText(R.string.height_integer_cm);
                rightSelector.setText(R.string.height_integer_inch);
                break;
            case ETHNICITY:
                listView.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_large),
                        listView.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.padding_medium),
                        listView.getPaddingBottom());
                listView.setDividerHeight(0);
                continueButton.setVisibility(View.GONE);
                continueButtonWrapper.setVisibility(View.GONE);
                break;
            case COUNTRY:
                wrapper.setVisibility(View.VISIBLE);
                leftSelector.setVisibility(View.GONE);
                rightSelector.setVisibility(View.GONE);
                selectorGroup.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                listView.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_large),
                        listView.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.padding_medium),
                        listView.getPaddingBottom());
                listView.setDividerHeight(0);
                break;
            default:
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!(getFragmentType().equals(FragmentType.COUNTRY)) &&
                !(getFragmentType().equals(FragmentType.ETHNICITY))) {
            if (scrollState == SCROLL_STATE_IDLE) {
                view.smoothScrollToPositionFromTop(positionChosen, viewChosen.getHeight() * 2 - (viewChosen.getHeight() / 10));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!(getFragmentType().equals(FragmentType.ETHNICITY)) &&
                !(getFragmentType().equals(FragmentType.COUNTRY))) {
            if (listView.getChildAt(0) != null) {
                // Child indexes count only the visible rows, so the middle child is
                // visibleItemCount / 2. Adding firstVisibleItem turns it into an adapter position:
                // with row 10 first and 5 rows visible, child 2 is highlighted and positionChosen
                // is 12.
                int bigItemIndex = visibleItemCount / 2;
                positionChosen = firstVisibleItem + bigItemIndex;
                // Every row view must be a TextView for this cast and the neighbour casts below.
                viewChosen = (TextView) listView.getChildAt(bigItemIndex);
                viewChosen.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_item_text_size_big));
                viewChosen.setTextColor(getResources().getColor(R.color.green_button));
                // data follows the centered row, so the chosen value tracks the scroll without a
                // tap.
                data = viewChosen.getText().toString();
                // Up to two rows on each side of the center are reset to small gray text, so a row
                // leaving the center loses its highlight. Rows further out keep whatever style
                // they last had.
                if (listView.getChildAt(bigItemIndex - 1) != null) {
                    ((TextView) listView.getChildAt(bigItemIndex - 1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_item_text_size_small));
                    ((TextView) listView.getChildAt(bigItemIndex - 1)).setTextColor(getResources().getColor(R.color.indicator_gray));
                }
                //These are the neighbours either above or below
                if (listView.getChildAt(bigItemIndex + 1) != null) {
                    ((TextView) listView.getChildAt(bigItemIndex + 1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_item_text_size_small));
                    ((TextView) listView.getChildAt(bigItemIndex + 1)).setTextColor(getResources().getColor(R.color.indicator_gray));
                }
                if (listView.getChildAt(bigItemIndex - 2) != null) {
                    ((TextView) listView.getChildAt(bigItemIndex - 2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_item_text_size_small));
                    ((TextView) listView.getChildAt(bigItemIndex - 2)).setTextColor(getResources().getColor(R.color.indicator_gray));
                }
                if (listView.getChildAt(bigItemIndex + 2) != null) {
                    ((TextView) listView.getChildAt(bigItemIndex + 2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_item_text_size_small));
                    ((TextView) listView.getChildAt(bigItemIndex + 2)).setTextColor(getResources().getColor(R.color.indicator_gray));
                }
            }
        }
    }

}
