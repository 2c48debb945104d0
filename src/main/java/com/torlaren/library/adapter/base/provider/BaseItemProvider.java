/*
 * Abstract base for one item type in a multi-type list. Subclasses supply the view type and layout
 * id and bind data in convert; the click hook does nothing by default and the long-click hook
 * returns false.
 */
package com.torlaren.library.adapter.base.provider;

import android.content.Context;

import com.torlaren.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T item, int position);

    public void onClick(V helper, T data, int position) {

    }

    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
