/*
 * Shows the user's chosen treatments as editable rows, sorted by the Treatment ordering, and sends
 * each edit to the server as soon as it is made. Binding a row fills in its photo, brand, name,
 * day-or-night choice and usage period, then wires up three inputs. The delete icon reports to the
 * OnItemClickListener, while finishing the period field or changing the day/night radio builds a
 * TreatmentUpdateRequest with the holder's callback and runs it asynchronously. setItemList
 * records whether the new list is shorter than the old one, and that flag decides whether the last
 * row flashes once on its next bind.
 */
package com.solvalin.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvalin.R;
import com.solvalin.adapter.listener.OnItemClickListener;
import com.solvalin.custom.IntegerValueFormatter;
import com.solvalin.model.Treatment;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.TreatmentUpdateRequest;
import com.solvalin.util.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class TreatmentDetailedListAdapter extends RecyclerView.Adapter<TreatmentDetailedListAdapter.ViewHolder> {
    private List<Treatment> itemList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * False until a list shorter than the previous one is set, and set true once the last-row
     * flash has run. While false, binding the last position starts the flash.
     */
    private boolean lastCountBigger;
    /**
     * Holds only the most recent update request from any row, since each period or day/night
     * change overwrites it.
     */
    private TreatmentUpdateRequest request;

    /**
     * itemList must be non-null here, because setItemList reads its size and sorts it.
     */
    public TreatmentDetailedListAdapter(Context context, List<Treatment> itemList, OnItemClickListener listener) {
        setItemList(itemList);
        this.context = context;
        this.onItemClickListener = listener;
    }

    /**
     * Leaves itemList null, so getItemCount reports 0 until setItemList is called.
     */
    public TreatmentDetailedListAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list itself and sorts it in place, so Treatment must be Comparable and
     * the caller sees the new order; the argument must not be null.
     */
    public void setItemList(List<Treatment> itemList) {
        if (this.itemList != null) {
            // Only compared once a list already exists, so the first call leaves the flag false.
            // Example: going from 5 items to 4 gives true and no flash; going to 5 or 6 gives
            // false, and the last row flashes.
            lastCountBigger = this.itemList.size() > itemList.size();
        }
        this.itemList = itemList;
        Collections.sort(this.itemList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_treatment_details, parent, false);
        return new ViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Treatment treatment = itemList.get(position);
        Picasso.with(context).load(treatment.getPhoto()).placeholder(R.drawable.experiment_placeholder).into(holder.image);

        holder.treatment = treatment;

        // An empty or null brand is shown as the custom_product string.
        holder.name.setText(TextUtils.isEmpty(treatment.getBrandName()) ? context.getString(R.string.custom_product)
                : treatment.getBrandName());

        // Falls back to the custom name when getName is empty, with no further fallback if both
        // are empty.
        holder.description.setText(TextUtils.isEmpty(treatment.getName()) ? treatment.getCustomName() : treatment.getName());
        holder.description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the holder, not the treatment, and each tap switches between
                // three lines and one.
                holder.expanded = !holder.expanded;
                if (holder.expanded) {
                    holder.description.setMaxLines(3);
                } else {
                    holder.description.setMaxLines(1);
                }
                holder.description.invalidate();
            }
        });

        holder.deleteTreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time together with the treatment.
                onItemClickListener.onItemClick(v, position, treatment);
            }
        });

        // The previous binding's listener is removed first, so setting the buttons below sends no
        // update for the treatment this holder showed before.
        holder.dayOrNight.setOnCheckedChangeListener(null);
        // "D" checks day and "N" checks night; null, empty or any other type clears both buttons.
        if (!TextUtils.isEmpty(treatment.getType())) {
            if ("D".equals(treatment.getType())) {
                holder.day.setChecked(true);
            } else if ("N".equals(treatment.getType())) {
                holder.night.setChecked(true);
            } else {
                holder.night.setChecked(false);
                holder.day.setChecked(false);
            }
        } else {
            holder.night.setChecked(false);
            holder.day.setChecked(false);
        }

        // A period of 0 leaves the field empty instead of showing 0.
        if (treatment.getPeriod() != 0) {
            holder.treatmentUsageTime.setText(new IntegerValueFormatter().getFormattedValue(treatment.getPeriod()));
        } else {
            holder.treatmentUsageTime.setText("");
        }
        // Replacing the listener on every bind means the action always updates the treatment bound
        // now.
        holder.treatmentUsageTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts to the keyboard's search or done action, or to a hardware Enter key-down;
                // anything else returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    holder.treatmentUsageTime.clearFocus();

                    // context must be an Activity, or this cast throws ClassCastException.
                    CommonUtils.hideSoftKeyboard((Activity) context);

                    // Empty text is sent as 0, and other text is parsed, e.g. "12" becomes 12.0.
                    // Text that is not a number makes parseFloat throw NumberFormatException.
                    request = new TreatmentUpdateRequest(context, holder.listener, treatment,
                            Float.parseFloat(TextUtils.isEmpty(holder.treatmentUsageTime.getText().toString()) ? "0"
                                    : holder.treatmentUsageTime.getText().toString()));
                    request.executeAsync();
                    handled = true;
                }
                return handled;
            }
        });
        try {
            holder.dayOrNight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked button picks the boolean given to the request: true for day,
                    // false for night.
                    switch (checkedId) {

                        case R.id.treatment_day:
                            request = new TreatmentUpdateRequest(context, holder.listener, treatment, true);
                            break;
                        case R.id.treatment_night:
                            request = new TreatmentUpdateRequest(context, holder.listener, treatment, false);
                            break;
                    }
                    // Runs in the background; the holder's listener shows a toast only on failure
                    // or error.
                    request.executeAsync();
                }
            });
        } catch (Exception e) {
        }

        // Flashes only at the last position and only while the flag is false. Setting the flag at
        // once stops later binds from repeating the fade until setItemList sets a list that is not
        // shorter.
        if (position == (getItemCount()-1) && !lastCountBigger) {
            lastCountBigger = true;
            int colorFrom =  context.getResources().getColor(R.color.primary);
            int colorTo = context.getResources().getColor(android.R.color.transparent);
            // ArgbEvaluator blends each colour channel, so the row fades from the primary colour
            // to transparent over 2000 ms.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    holder.wrapper.setBackgroundColor((int)animator.getAnimatedValue());
                }
            });
            colorAnimation.setDuration(2000);
            colorAnimation.start();
        }
    }

    @Override
    public int getItemCount() {
        // No list set yet counts as empty.
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Finds the row's views once and builds the usage label and the callback that every update
     * from this row shares.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        RadioGroup dayOrNight;
        RadioButton day;
        RadioButton night;
        ImageView deleteTreatment;
        EditText treatmentUsageTime;
        LinearLayout wrapper;
        /**
         * The treatment this row currently shows, set on each bind.
         */
        Treatment treatment;
        BaseRequest.CallbackListener<JsonObject> listener;
        /**
         * Whether the description shows three lines instead of one; rows start collapsed.
         */
        boolean expanded = false;

        public ViewHolder(View itemView, Context context) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.treatment_image);
            name = (TextView) itemView.findViewById(R.id.treatment_name);
            description = (TextView) itemView.findViewById(R.id.treatment_description);
            dayOrNight = (RadioGroup) itemView.findViewById(R.id.treatment_day_or_night);
            day = (RadioButton) itemView.findViewById(R.id.treatment_day);
            night = (RadioButton) itemView.findViewById(R.id.treatment_night);
            deleteTreatment = (ImageView) itemView.findViewById(R.id.treatment_delete);
            treatmentUsageTime = (EditText) itemView.findViewById(R.id.treatment_usage_time);
            wrapper = (LinearLayout) itemView.findViewById(R.id.layout_wrapper);

            // Builds a two-line label: the usage-time text, a line break, then the weeks text in
            // lower case at 70% size.
            String upper = context.getString(R.string.usage_time);
            String lower = context.getString(R.string.weeks).toLowerCase();

            SpannableString ss1 = new SpannableString(lower);
            ss1.setSpan(new RelativeSizeSpan(0.7f), 0, ss1.length(), 0);


            ((TextView) itemView.findViewById(R.id.treatment_usage_time_label)).append(upper + "\n");
            ((TextView) itemView.findViewById(R.id.treatment_usage_time_label)).append(ss1);

            // A success needs no feedback; a failed update is told, as it was not saved.
            this.listener = new BaseRequest.CallbackListener<JsonObject>() {
                @Override
                public void success(Response<JsonObject> response) {
                }

                @Override
                public void failure(Throwable t) {
                    // Any failure to get a response is reported as no internet connection.
                    Toast.makeText(context, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(Response<JsonObject> error) {
                    // Shows the HTTP status message from the response.
                    Toast.makeText(context, error.message(), Toast.LENGTH_SHORT).show();
                }
            };
        }
    }
}
