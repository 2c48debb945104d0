package com.torlaren.library.adapter.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.torlaren.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * A BaseQuickAdapter whose rows are laid out and bound by item providers, one per view type. A subclass
 * registers its providers in registerItemProvider, names a row's type in getViewType, and calls
 * finishInitialize at the end of its constructor.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    private SparseArray<BaseItemProvider> mItemProviders;
    private final SparseIntArray mLayouts = new SparseIntArray();
    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
        for (int i = 0; i < mItemProviders.size(); i++) {
            int key = mItemProviders.keyAt(i);
            BaseItemProvider provider = mItemProviders.get(key);
            provider.mData = mData;
            mLayouts.put(key, provider.layout());
        }
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayouts.get(viewType));
    }

    /**
     * The providers keep a reference to the list, so a new list is handed to them too.
     */
    @Override
    public void setNewData(@Nullable List<T> data) {
        super.setNewData(data);
        if (mItemProviders != null) {
            for (int i = 0; i < mItemProviders.size(); i++) {
                mItemProviders.valueAt(i).mData = mData;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(@NonNull V helper, T item) {
        int itemViewType = helper.getItemViewType();
        BaseItemProvider provider = mItemProviders.get(itemViewType);
        if (provider == null) {
            return;
        }
        provider.mContext = helper.itemView.getContext();
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        bindClick(helper, item, position, provider);
    }

    /**
     * Row clicks go to the provider unless the adapter has its own item listeners.
     */
    @SuppressWarnings("unchecked")
    private void bindClick(final V helper, final T item, final int position, final BaseItemProvider provider) {
        View itemView = helper.itemView;
        if (getOnItemClickListener() == null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onClick(helper, item, position);
                }
            });
        }
        if (getOnItemLongClickListener() == null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return provider.onLongClick(helper, item, position);
                }
            });
        }
    }
}
