/*
 * View holder that takes part in data binding under a random UUID key created for each instance.
 * bindData records the id and registers the holder with BindingRegistry, while setId only records
 * the id and registers nothing. onBindData does nothing here.
 */
package com.zallavo.kkbizbase.adapter.bindData;

import android.view.View;

import com.torlaren.library.adapter.base.BaseViewHolder;

import app.event.binding.BindingRegistry;
import app.databind.DataBindListener;

import java.util.UUID;

public class BindDataViewHolder extends BaseViewHolder implements DataBindListener {
    public String key = null;
    public long boundId;

    @Override
    public String getKey() {
        return key;
    }

    public BindDataViewHolder(View itemView) {
        super(itemView);
        key = UUID.randomUUID().toString();
    }

    @Override
    public void onBindData(Object data) {
    }

    public void bindData(Class<?> _class, long id) {
        this.boundId = id;
        BindingRegistry.bindAndRegister(_class, this, id);
    }

    public void setId(long id) {
        this.boundId = id;
    }

}
