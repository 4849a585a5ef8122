/*
 * Shows the selected treatments in a compact list sorted by the Treatment ordering. Each row has a
 * photo, brand, a name line and a delete icon that reports to the OnItemClickListener. As in the
 * detailed list, setItemList records whether the new list is shorter than the old one. While it is
 * not shorter, binding the last row fades it once from the primary colour to transparent.
 */
package com.solvalin.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalin.R;
import com.solvalin.adapter.listener.OnItemClickListener;
import com.solvalin.model.Treatment;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class TreatmentOnCameraAdapter extends RecyclerView.Adapter<TreatmentOnCameraAdapter.ViewHolder> {
    private List<Treatment> itemList;
    private Context context;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private OnItemClickListener onItemClickListener;
    /**
     * False until a shorter list is set, and set true after the last-row flash has run.
     */
    private boolean lastCountBigger;

    public TreatmentOnCameraAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public TreatmentOnCameraAdapter(Context context, List<Treatment> itemList, OnItemClickListener onItemClickListener) {
        setItemList(itemList);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Sorts the caller's list in place, so Treatment must be Comparable; the argument must not be
     * null. On the first call there is no earlier list, so the flag stays false.
     */
    public void setItemList(List<Treatment> itemList) {
        if (this.itemList != null) {
            lastCountBigger = this.itemList.size() > itemList.size();
        }
        this.itemList = itemList;
        Collections.sort(this.itemList);
        for (int i = 0; i < this.itemList.size(); i++) {
            expandState.append(i, false);
        }
    }

    /**
     * Clears the list in place, which is the caller's list too.
     */
    public void clearAdapter() {
        if (itemList != null) {
            itemList.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_treatment_small, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Treatment treatment = itemList.get(position);

        Picasso.with(context).load(treatment.getPhoto()).placeholder(R.drawable.experiment_placeholder).into(holder.image);

        holder.name.setText(TextUtils.isEmpty(treatment.getBrandName()) ? context.getString(R.string.custom_product)
                : treatment.getBrandName());

        // Tries the name, then the custom name, then the custom_product string. Example: if both
        // names are empty this line shows custom_product, and so does the brand line when the
        // brand is empty too.
        holder.description.setText(TextUtils.isEmpty(treatment.getName())
                ?  TextUtils.isEmpty(treatment.getCustomName()) ? context.getString(R.string.custom_product) :
                    treatment.getCustomName() : treatment.getName());

        holder.deleteTreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bound position with its treatment.
                onItemClickListener.onItemClick(v, position, treatment);
            }
        });

        // Runs the fade only for the last position while the flag is false. The negation here
        // always yields true, which blocks repeats until setItemList sets a list that is not
        // shorter.
        if (position == (getItemCount()-1) && !lastCountBigger) {
            lastCountBigger = !lastCountBigger;
            int colorFrom =  context.getResources().getColor(R.color.primary);
            int colorTo = context.getResources().getColor(android.R.color.transparent);
            // ArgbEvaluator blends each channel, fading the row from the primary colour to
            // transparent over 2000 ms.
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
     * Holds the row's views, looked up once when the row is inflated.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        ImageView deleteTreatment;
        LinearLayout wrapper;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.treatment_image);
            name = (TextView) itemView.findViewById(R.id.treatment_name);
            description = (TextView) itemView.findViewById(R.id.treatment_description);
            deleteTreatment = (ImageView) itemView.findViewById(R.id.treatment_delete);
            wrapper = (LinearLayout) itemView.findViewById(R.id.layout_wrapper);
        }
    }
}
