/*
 * Callback receiving the clicked view, its position and the bound item.
 */
package com.solvalin.adapter.listener;

import android.view.View;

public interface OnItemClickListener<T> {

    public void onItemClick(View view, int position, T item);

}
