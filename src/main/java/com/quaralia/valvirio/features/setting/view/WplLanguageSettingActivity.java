/*
 * Lets the user pick an app language and save it. initData matches the current language against
 * the wpl_language_name entries and builds the list adapter. It records each picked row's tag in
 * selectedLanguage, and the toolbar save button is enabled only while that tag differs from the
 * current one. Saving stores the choice as LanguageManager's pending language and asks
 * TabListViewModel to reload its tab list. The loading counter shows or hides a progress dialog.
 * The tab-visibility result then either applies the language and routes to the main activity, or
 * shows an error and resets the pending language.
 */
package com.quaralia.valvirio.features.setting.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.platform.util.LanguageManager;
import app.provider.ServiceLocator;
import app.tab.viewmodel.TabListViewModel;

import com.quaralia.app.databinding.WplActivitySettingLanguageBinding;
import framework.mobile.app.factory.ModuleFactory;
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.valvirio.base.WplBaseActivity;
import com.quaralia.valvirio.features.setting.adapter.WplLanguageSettingAdapter;
import com.quaralia.valvirio.service.provider.IWplLanguageServiceProvider;
import com.quaralia.valvirio.widget.view.WplTBTextView;

import java.util.Locale;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.toolbar.ToolbarHelper;
import widget.adapter.OnItemClickListener;

/**
 * 工作台 - 语言切换设置页面
 */
@Route(path = "/activity/languages")
public final class WplLanguageSettingActivity extends WplBaseActivity {
    /**
     * KProperty for binding, built in the static block and passed to the binding delegate in
     * getBinding.
     */
    public static final KProperty<Object>[] delegates;
    @NotNull
    public final ActivityViewBindingProperty binding = new ActivityViewBindingProperty(new LanguageBindingFactory(this));
    @Nullable
    public String[] languageNames;
    @Nullable
    public WplLanguageSettingAdapter adapter;
    /**
     * Starts empty; initData replaces it with the matched tag, and the error path restores it as
     * the pending language.
     */
    @NotNull
    public String currentLanguage = "";
    /**
     * Tag of the last clicked row, read from the row view's tag and sent as the pending language
     * by saveLanguage.
     */
    @NotNull
    public String selectedLanguage = "";
    /**
     * Toolbar save button; getNbRight throws until initView has set it.
     */
    public TextView nbRight;
    @NotNull
    public final Lazy viewModel = viewModelLazy(TabListViewModelClass.INSTANCE);
    /**
     * Looked up once when the activity is constructed; when it is null, the success path skips the
     * setLanguage call.
     */
    @Nullable
    public final IWplLanguageServiceProvider languageService = ServiceLocator.findService(IWplLanguageServiceProvider.class);


    @Override
    public void initListener() {


        // 设置完成
        getViewModel().getTabVisibleLiveData().observe(this, (Observer) (new Observer() {

            final void onChanged(Boolean it) {
                String message;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it.booleanValue()) {
                    // Applies the pending language set in saveLanguage, then hands the same tag to
                    // the language service if one was found.
                    LanguageManager.INSTANCE.applyLanguage();
                    IWplLanguageServiceProvider languageService = WplLanguageSettingActivity.this.languageService;

                    if (languageService != null) {
                        languageService.setLanguage(WplLanguageSettingActivity.this.selectedLanguage);
                    }

                    PageRouter.getsInstance().build("/activity/mainActivity").withFlags(268468224).navigation();
                } else {
                    message = WplLanguageSettingActivity.this.getString(com.quaralia.app.R.string.wpl_setting_language_set_error);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.wpl_setting_language_set_error)");
                    WplLanguageSettingActivity.this.toast(message);
                    // Resets the pending language to the tag initData resolved for the language in
                    // use when the screen opened.
                    LanguageManager.INSTANCE.setPendingLanguage(WplLanguageSettingActivity.this.currentLanguage);

                }
            }

            public void onChanged(Object value) {
                this.onChanged((Boolean) value);
            }
        }));
    }

    @Override
    public void onInitFinished() {
        getViewModel().getLoadingCount().observe(this, new Observer() {


            public void onChanged(int it) {
                String message;
                // Any count above zero shows the loading dialog; zero or less hides it.
                if (it > 0) {
                    message = WplLanguageSettingActivity.this.getString(com.quaralia.app.R.string.wpl_setting_language_loading);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.wpl_setting_language_loading)");
                    WplLanguageSettingActivity.this.showLoading(message);
                } else {
                    WplLanguageSettingActivity.this.hideLoading();
                }
            }

            public void onChanged(Object value) {
                // Values arrive boxed and are unboxed through Number into the int overload.
                this.onChanged(((Number) value).intValue());
            }
        });
    }

    @Override
    public void initData() {
        currentLanguage = LanguageManager.INSTANCE.getCurrentLanguage();
        languageNames = getResources().getStringArray(com.quaralia.app.R.array.wpl_language_name);
        // With nothing saved this is the system's tag (e.g. "en-US"): take the listed tag of the same language
        String savedLanguage = currentLanguage;
        for (String item : languageNames) {
            // Text after the first colon; with no colon, indexOf returns -1 and the whole entry is
            // the tag.
            String tag = item.substring(item.indexOf(':') + 1);
            // An exact match wins at once and ends the loop, even after a language-only match was
            // taken earlier.
            if (tag.equals(savedLanguage)) {
                currentLanguage = tag;
                break;
            }
            // Language-only match, taken only while nothing has matched yet, so the first such
            // entry is kept. Example: saved "en-US" with an entry "English:en" resolves to "en".
            if (currentLanguage.equals(savedLanguage) && Locale.forLanguageTag(tag).getLanguage().equals(Locale.forLanguageTag(savedLanguage).getLanguage())) {
                currentLanguage = tag;
            }
        }
        // The adapter is created through ModuleFactory by name with the entries and the resolved
        // tag; the click listener is attached only when the result is non-null.
        adapter = (WplLanguageSettingAdapter) ModuleFactory.instance.create("LanguageSettingAdapter", (Object[]) languageNames, (Object) currentLanguage);
        getBinding().languageList.setAdapter(adapter);
        if (adapter != null) {
            adapter.setItemClickListener(new OnItemClickListener() {
                public final void onItemClick(RecyclerView.Adapter param, View view, int position) {
                    if (view != null) {
                        // The adapter set this tag to the row's locale part.
                        selectedLanguage = view.getTag().toString();
                        // Picking the current language again turns the save button back off.
                        getNbRight().setClickable(!TextUtils.equals(currentLanguage, selectedLanguage));
                    }

                }
            });
        }
    }

    @Override
    public void initView() {
        getToolbarHelper().setTitle(getString(com.quaralia.app.R.string.wpl_setting_language_title));
        setNbRight(new WplTBTextView(this));
        getNbRight().setText(getString(com.quaralia.app.R.string.save));
        getNbRight().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                saveLanguage();
            }
        });
        // setOnClickListener makes a view clickable, so the button is disabled after it and stays
        // off until a different language is picked.
        getNbRight().setClickable(false);
        getToolbarHelper().addRightView(getNbRight(), -1, null);
        getBinding().languageList.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(this)));
        getBinding().languageList.addItemDecoration((RecyclerView.ItemDecoration) (new DividerItemDecoration(this, 1)));
    }

    public final WplActivitySettingLanguageBinding getBinding() {
        return (WplActivitySettingLanguageBinding) this.binding.getValue(this, delegates[0]);
    }

    public final TabListViewModel getViewModel() {
        return (TabListViewModel) this.viewModel.getValue();
    }

    public final void saveLanguage() {
        // The choice only becomes pending here; the tab-visibility observer applies it or resets
        // it once loadTabList reports.
        LanguageManager.INSTANCE.setPendingLanguage(selectedLanguage);
        getViewModel().loadTabList();
    }

    @NotNull
    public final TextView getNbRight() {
        TextView nbRight = this.nbRight;

        if (nbRight != null) {
            return nbRight;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("nbRight");
            // throwUninitializedPropertyAccessException always throws, so this return is never
            // reached.
            return null;
        }
    }

    public final void setNbRight(@NotNull TextView nbRight) {
        this.nbRight = nbRight;
    }

    static {
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(WplLanguageSettingActivity.class, "binding", "getBinding()Lcom/quaralia/app/databinding/WplActivitySettingLanguageBinding;", 0))};
        delegates = properties;
    }
}
