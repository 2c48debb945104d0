package com.torlaren.library.adapter.base.util;

import android.util.SparseArray;

import com.torlaren.library.adapter.base.provider.BaseItemProvider;

/**
 * Holds the item providers of a MultipleItemRvAdapter by their view type; the first one registered for a
 * type is kept.
 */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new ItemProviderException("ItemProvider can not be null");
        }
        int viewType = provider.viewType();
        if (mItemProviders.get(viewType) == null) {
            mItemProviders.put(viewType, provider);
        }
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
