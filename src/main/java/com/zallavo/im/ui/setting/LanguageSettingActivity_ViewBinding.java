/*
 * ButterKnife binding for LanguageSettingActivity that fills rvLanguage by id, failing with the
 * field name if the view is missing or not a RecyclerView. unbind sets the field back to null and
 * throws if run twice.
 */
package com.zallavo.im.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class LanguageSettingActivity_ViewBinding implements Unbinder {
    public LanguageSettingActivity target;

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target, View source) {
        this.target = target;

        target.rvLanguage = Utils.findRequiredViewAsType(source, R.id.rv_language, "field 'rvLanguage'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvLanguage = null;
    }
}
