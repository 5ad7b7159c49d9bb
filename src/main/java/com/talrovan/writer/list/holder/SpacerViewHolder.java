/*
 * Wraps a list row view that binds no data; the constructor only passes the view to
 * RecyclerView.ViewHolder.
 */
package com.talrovan.writer.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacerViewHolder extends RecyclerView.ViewHolder {

    public SpacerViewHolder(View itemView) {
        super(itemView);
    }
}
