/*
 * Lists regions one level at a time so the user can pick one, and returns the choice to the host
 * AddrZoneActivity as the activity result. Regions load on an io thread and are shown on the main
 * thread. While the list is up, a background pass fills regionStates with whether each region has
 * children, so a tap can either return the region or open a deeper level. The root instance, built
 * without arguments, also shows an auto-locate header: once location permissions are granted, it
 * asks the activity for a single fix and, through onLocationChanged, lets the header offer the
 * located region.
 */
package com.zallavo.im.ui.setting.addr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.model.region.RegionInfo;
import com.zallavo.im.ui.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.FragmentEvent;

import app.common.AppGlobals;
import app.recall.FeatureSwitches;
import app.collection2.RegionDatabase;
import app.startup.region.RegionAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddrSelectionFragment extends BaseFragment implements AMapLocationListener, View.OnClickListener {
    @BindView(R.id.rv_addr_selection)
    public RecyclerView rvAddrSelection;
    public RegionAdapter regionAdapter;
    /**
     * Both views come from the auto-locate header, which only the root instance adds to the list.
     * Nested levels still create them, so setupListeners can attach the click listener without
     * checking.
     */
    public TextView locatedAddrView;
    public RelativeLayout autoLocateLayout;
    /**
     * Set only by a successful location lookup. It stays null until then, so a header click does
     * nothing.
     */
    public RegionInfo selectedRegion;

    /**
     * Parent region id and level, read from the arguments. The root leaves parentId null and uses
     * level 1.
     */
    public String parentId;
    public int level;

    /**
     * The list the adapter shows; click positions index into it directly.
     */
    public List<RegionInfo> regions;

    /**
     * Caches whether a region id has children. It is written on an io thread and read on the main
     * thread, hence a concurrent map. A missing key means the value is not computed yet.
     */
    public Map<String, Boolean> regionStates = new ConcurrentHashMap<>();

    public final void setupListeners() {
        rvAddrSelection.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stops the background pass before acting, because the tap leads either to
                // finishing or to a new fragment that runs its own pass.
                if (stateDisposable != null && !stateDisposable.isDisposed()) {
                    stateDisposable.dispose();
                }
                RegionInfo regionInfo = regions.get(position);
                Boolean bool = regionStates.get(regionInfo.getId());
                // A region the background pass has not reached yet is queried on the spot, on the
                // main thread.
                boolean hasChildren = bool == null ? RegionDatabase.getInstance().hasChildren(getContext(), regionInfo.getId()) : bool;
                // A leaf region ends the picker. Otherwise the activity pushes the next level: for
                // example, a level-1 region with children opens a level-2 list whose parent id is
                // that region's id.
                if (!hasChildren) {
                    finishWithResult(regionInfo);
                } else {
                    AddrZoneActivity activity = (AddrZoneActivity) getActivity();
                    activity.showZoneFragment(regionInfo.getId(), regionInfo.getLevel() + 1);
                }
            }
        });
        autoLocateLayout.setOnClickListener(this);
    }

    /**
     * Handle to the current background pass. It is replaced on each load and disposed either on
     * item click or, through the lifecycle binding, at onStop.
     */
    public Disposable stateDisposable;

    public final void observeRegionStates(@NonNull List<RegionInfo> regions) {
        // observeOn moves each per-region database check onto an io thread. The binding ends the
        // pass at STOP, and any entries left out are computed on demand by the click handler.
        stateDisposable = Observable.fromIterable(regions)
                .compose(this.bindUntilEvent(FragmentEvent.STOP))
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<RegionInfo>() {
                    @Override
                    public void accept(RegionInfo regionInfo) {
                        boolean hasChildren = RegionDatabase.getInstance().hasChildren(getContext(), regionInfo.getId());
                        regionStates.put(regionInfo.getId(), hasChildren);
                    }
                });
    }

    public final void loadRegions(int level, String id) {
        // Since this runs from onCreateView, bindToLifecycle drops a result that arrives after the
        // view is destroyed.
        RegionDatabase.getInstance().getRegionsByLevel(getContext(), level, id)
                .compose(AddrSelectionFragment.this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RegionInfo>>() {
                    @Override
                    public void accept(List<RegionInfo> regionInfos) {
                        // regions is assigned before the adapter gets the list, so the click
                        // handler always indexes the list on screen.
                        regions = regionInfos;
                        observeRegionStates(regions);
                        regionAdapter.setNewData(regions);
                    }
                });
    }

    /**
     * Closes the whole activity, not just this level, so a choice made at any depth goes straight
     * back to the caller under the extra key "data".
     */
    public final void finishWithResult(RegionInfo regionInfo) {
        Intent intent = new Intent();
        intent.putExtra("data", regionInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addr_selection, container, false);
        ButterKnife.bind(this, view);
        regionAdapter = new RegionAdapter();
        rvAddrSelection.setAdapter(regionAdapter);
        rvAddrSelection.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Inflated without a parent, and added as an adapter header only for the root instance.
        View autoLocateView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_locate, null);
        locatedAddrView = autoLocateView.findViewById(R.id.tv_located_addr);
        autoLocateLayout = autoLocateView.findViewById(R.id.rl_auto_locate);

        // Arguments exist only when showZoneFragment created this instance, so their absence marks
        // the root level.
        Bundle bundle = getArguments();
        if (bundle != null) {
            parentId = bundle.getString("id");
            level = bundle.getInt("level");
        } else {
            regionAdapter.addHeaderView(autoLocateView);
            level = 1;
            if (!FeatureSwitches.isLocationMessage()) {
                // Privacy consent is recorded before startLocation in the activity builds a
                // location client.
                AMapLocationClient.updatePrivacyShow(AppGlobals.app, true, true);
                AMapLocationClient.updatePrivacyAgree(AppGlobals.app, true);
                new RxPermissions((Activity) getContext())
                        .request(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.CHANGE_WIFI_STATE,
                                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.BLUETOOTH_ADMIN
                        )
                        .onErrorReturn(new Function<Throwable, Boolean>() {
                            @Override
                            public Boolean apply(Throwable throwable) throws Exception {
                                // A failed permission request is treated as a denial.
                                return false;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                AddrZoneActivity activity = (AddrZoneActivity) getActivity();
                                // The activity may be gone by the time the result arrives. Once it
                                // is there, the fragment registers as listener on the client that
                                // startLocation just built.
                                if (granted && activity != null) {
                                    activity.startLocation();
                                    activity.getLocationClient().setLocationListener(AddrSelectionFragment.this);
                                }
                            }
                        }, Throwable::printStackTrace);
            }
        }

        // The adapter mode is set from the level before any data arrives.
        regionAdapter.setMode(level);

        loadRegions(level, parentId);

        setupListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A fix is matched to the region table by its province, city and district names (the city
     * alone when the fix has no district); the matched region is shown in the auto-locate header
     * and taken when the header is clicked. A failed fix or a place the table lacks leaves the
     * header as it was.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onLocationChanged(final AMapLocation location) {
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        // The name lookup runs on an io thread and wraps a miss in an empty list, because
        // fromCallable cannot emit null.
        Observable.fromCallable(new java.util.concurrent.Callable<List<RegionInfo>>() {
            @Override
            public List<RegionInfo> call() {
                RegionInfo region = RegionDatabase.getInstance().findRegionByName(getContext(),
                        location.getProvince(), location.getCity(), location.getDistrict());
                return region == null ? java.util.Collections.<RegionInfo>emptyList()
                        : java.util.Collections.singletonList(region);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<RegionInfo>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<RegionInfo>>() {
                    @Override
                    public void accept(List<RegionInfo> found) {
                        if (found.isEmpty()) {
                            return;
                        }
                        // A header click uses this region even before its display text arrives.
                        selectedRegion = found.get(0);
                        // The header text comes from a second io lookup by the region id, with a
                        // single space as the last argument.
                        RegionDatabase.getInstance().getRegionNames(getContext(), selectedRegion.getId(), " ")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String names) {
                                        locatedAddrView.setText(names);
                                    }
                                }, Throwable::printStackTrace);
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void onClick(View view) {
        // Only the auto-locate header registers this listener, so a click before a successful fix
        // is ignored.
        if (selectedRegion != null) {
            finishWithResult(selectedRegion);
        }
    }
}
