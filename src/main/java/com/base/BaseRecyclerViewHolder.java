/*
 * RecyclerView holder that keeps its item view for getV() and binds the holder's annotated fields
 * through x.view().inject.
 */
package com.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.xutils.x;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    View view;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        x.view().inject(this, itemView);
    }

    public View getV(){
        return view;
    }
}
