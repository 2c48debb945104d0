/*
 * Shows the dimension list inside the person chooser. initView hides the header, tabs and
 * select-all row, registers list layout helpers on pageControl and calls loadDimensionList. That
 * request goes through Router to the contact server-operation provider with method
 * getDimensionList. The callback hides the host activity's loading, parses the dimensionslist
 * array with Gson, and then either shows the empty status or builds the list through
 * showDimensions. Tapping a row stores the chosen DimensionBean in
 * ChoosePersonActivity.dimensionInfo and switches the activity to ChooseMode.DimensionOu.
 * Callbacks that arrive after onDestroy has cleared pageControl return early without touching the
 * list.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.widget.chooseperson.adapter.ChooseDimensionAdapter;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import frame.lib.app.binding.ChooseDimensionFragmentBinding;
import app.chooseperson.contract.ChooseMode;
import app.chooseperson.contract.ChooseView;
import app.net.api.ApiCallback;
import app.router2.Router;
import frame.lib.ui.page.control.ListLayoutHelper;
import app.base.page.PageControl;
import app.base.page.PageControl.StatusPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 维度选择页面，以列表形式展示所有维度
 */
public class ChooseDimensionFragment extends ChooseBaseFragment {
    /**
     * The binding is inflated on the first getValue, which getBinding triggers from onCreateView.
     * LazyThreadSafetyMode.NONE does no locking, so it relies on being first read from a single
     * thread.
     */
    @NotNull
    public final Lazy bindingLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> {
        return ChooseDimensionFragmentBinding.inflate(getLayoutInflater());
    });

    /**
     * Row click handler wired in showDimensions. i is the adapter position and indexes the same
     * list the adapter was built from. Nothing happens unless the host activity is a
     * ChoosePersonActivity. dimensionInfo is assigned before setMode is called, so the chosen
     * dimension is already set when the mode change runs.
     */
    public static final void onDimensionClicked(ChooseDimensionFragment chooseDimensionFragment, List list, RecyclerView.Adapter adapter, View view, int i) {
        ChoosePersonActivity choosePersonActivity;
        FragmentActivity activity = chooseDimensionFragment.getActivity();
        if (activity instanceof ChoosePersonActivity) {
            choosePersonActivity = (ChoosePersonActivity) activity;
        } else {
            choosePersonActivity = null;
        }
        if (choosePersonActivity != null) {
            choosePersonActivity.dimensionInfo = (DimensionBean) list.get(i);
            choosePersonActivity.setMode(ChooseMode.DimensionOu);
        }
    }

    /**
     * Releases pageControl and nulls it. Both network callbacks in loadDimensionList check for
     * null, so a late response does nothing after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PageControl pageControl = this.pageControl;
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        this.pageControl = null;
    }

    /**
     * Each time the page is shown, confirm is called on the host if one is attached.
     */
    @Override
    public void onShow() {
        super.onShow();
        ChooseView chooseView = this.host;
        if (chooseView != null) {
            chooseView.confirm();
        }
    }

    @NotNull
    public ChooseDimensionFragmentBinding getBinding() {
        return (ChooseDimensionFragmentBinding) this.bindingLazy.getValue();
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The base view is returned, and the binding root is handed to setLayout. This is the
        // first getBinding call, so the layout is inflated here.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        setLayout(getBinding().getRoot());
        return onCreateView;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initView needs both pageControl and the inflated binding, so it runs after the base
        // setup.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // This page shows only the dimension list, so the header, tabs and
        // select-all row are hidden.
        getBinding().headerLayout.setVisibility(View.GONE);
        getBinding().tabLayout.setVisibility(View.GONE);
        getBinding().selectAllLayout.setVisibility(View.GONE);
        // Links pageControl's status display to statusContainer over the recycler view.
        ListLayoutHelper listLayoutHelper = new ListLayoutHelper(this.pageControl, getBinding().statusContainer, getBinding().recyclerView);
        this.pageControl.addLayoutHelper(listLayoutHelper);
        ListLayoutHelper listLayoutHelper2 = new ListLayoutHelper(this.pageControl, getBinding().statusContainer, getBinding().recyclerView);
        this.pageControl.addLayoutHelper(listLayoutHelper2);
        // The request is sent as soon as the views are ready. Results arrive later in the
        // ApiCallback.
        loadDimensionList();
    }

    /**
     * 请求维度列表，成功后展示
     */
    public final void loadDimensionList() {
        Map<String, String> hashMap = new HashMap<>(1);
        hashMap.put("method", "getDimensionList");
        Router.getInstance().routeByPath(getContext(), "contact.provider.serverOperation", hashMap, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                FragmentActivity activity = ChooseDimensionFragment.this.getActivity();
                Object dimensionList = null;
                FrmBaseActivity personActivity;
                if (activity instanceof ChoosePersonActivity) {
                    personActivity = (ChoosePersonActivity) activity;
                } else {
                    personActivity = null;
                }
                if (personActivity != null) {
                    personActivity.hideLoading();
                }
                try {
                    // A null response passes null to Gson, which returns null and leads to the
                    // empty status. A parse error is printed and also leaves dimensionList null.
                    dimensionList = new Gson()
                            .fromJson(object == null ? null : object.getAsJsonArray("dimensionslist"),
                                    new DimensionListTypeToken().getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The null check comes after hideLoading, so the loading indicator is cleared even
                // when the fragment was destroyed while waiting.
                PageControl pageControl = ChooseDimensionFragment.this.pageControl;
                if (pageControl == null) {
                    return;
                }
                StatusPage statusPage = pageControl.getStatusPage();
                ChooseDimensionFragment fragment = ChooseDimensionFragment.this;
                List list = (List) dimensionList;
                // A null result or an empty list shows the empty status. A non-empty list hides the
                // status and builds the list.
                if (list == null || list.isEmpty()) {
                    statusPage.showStatus(R.mipmap.load_icon_zwlxr,
                            fragment.getString(R.string.contact_department_empty));
                } else {
                    statusPage.hideStatus();
                    fragment.showDimensions(list);
                }
            }

            // A failure shows the message as a toast and then falls back to the same empty status
            // as an empty result.
            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject object) {
                FragmentActivity activity = ChooseDimensionFragment.this.getActivity();
                FrmBaseActivity personActivity;
                if (activity instanceof ChoosePersonActivity) {
                    personActivity = (ChoosePersonActivity) activity;
                } else {
                    personActivity = null;
                }
                if (personActivity != null) {
                    personActivity.hideLoading();
                }
                if (ChooseDimensionFragment.this.pageControl == null) {
                    return;
                }
                ChooseDimensionFragment.this.toast(message);
                ChooseDimensionFragment.this.pageControl.getStatusPage()
                        .showStatus(R.mipmap.load_icon_zwlxr,
                                ChooseDimensionFragment.this.getString(R.string.contact_department_empty));
            }
        });
    }

    /**
     * Nothing is built when getContext is null, for example when the fragment is detached. Each
     * call sets a new layout manager and adapter, replacing any earlier list.
     */
    public final void showDimensions(@NotNull List<? extends DimensionBean> list) {
        Context context2 = getContext();
        if (context2 != null) {
            getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(context2));
            ChooseDimensionAdapter chooseDimensionAdapter = new ChooseDimensionAdapter(list, context2);
            // The lambda captures this list, so onDimensionClicked indexes exactly the data the
            // adapter shows.
            chooseDimensionAdapter.setOnDimensionClickListener((adapter, view, position) -> onDimensionClicked(this, list, adapter, view, position));
            getBinding().recyclerView.setAdapter(chooseDimensionAdapter);
        }
    }
}
