/*
 * Holder that binds its annotated fields to views inside the given view.
 */
package com.base;

import android.view.View;

import org.xutils.x;

public class BaseViewHolder {

    public BaseViewHolder(View view) {
        x.view().inject(this, view);
    }

}
