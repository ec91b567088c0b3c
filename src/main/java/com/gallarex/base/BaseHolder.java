package com.gallarex.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row of BaseRecyclerViewAdapter; its views are looked up from getView().
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * The whole row view; subTask looks views up on it for each bind.
     */
    public View getView() {
        return itemView;
    }
}
