/*
 * Connects CollectionDetailActivity's listCollectionDetail field to the RecyclerView with id
 * list_collection_detail in the given view, and sets the field back to null on unbind.
 */
package com.zallavo.im.ui.setting.collect;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class CollectionDetailActivity_ViewBinding implements Unbinder {

    public CollectionDetailActivity target;

    @UiThread
    public CollectionDetailActivity_ViewBinding(CollectionDetailActivity target, View source) {
        this.target = target;

        target.listCollectionDetail = Utils.findRequiredViewAsType(source, R.id.list_collection_detail, "field 'listCollectionDetail'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectionDetailActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listCollectionDetail = null;
    }
}
