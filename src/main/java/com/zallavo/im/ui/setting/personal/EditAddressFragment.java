/*
 * Edits the user's region and detail address. onCreateView takes a UserDetailItem out of
 * ObjectHolder and picks the province, city, county and address pairs by key. It resolves the
 * stored names to a RegionInfo and fills the zone row and text box. A new zone comes back from
 * AddrZoneActivity through onActivityResult. observeAddressValidity drives the toolbar menu, and a
 * menu click runs submitAddress, which fills the pairs with names from the region hierarchy and
 * hands them to the presenter.
 */
package com.zallavo.im.ui.setting.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.region.RegionInfo;
import com.zallavo.im.ui.setting.EditItemActivity;
import com.zallavo.im.ui.setting.addr.AddrZoneActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.ClearEditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxrelay2.PublishRelay;
import app.collection2.RegionDatabase;
import app.common.ObjectHolder;
import app.common.DefaultValueUtils;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditAddressFragment extends EditItemFragment {
    @BindView(R.id.piv_address_zone)
    public BaseItemView pivAddressZone;
    @BindView(R.id.et_detail_address)
    public ClearEditText etDetailAddress;

    public EditItemActivity activity;
    /**
     * Emits true after a zone is picked in onActivityResult; merged with the text changes in
     * observeAddressValidity.
     */
    public PublishRelay<Boolean> subject = PublishRelay.create();
    /**
     * Resolved from the stored names in onCreateView and replaced by the picker's result; when
     * null, submitAddress sends only the detail address.
     */
    public RegionInfo region;
    /**
     * The item's full pair list; the four pair fields point at entries of it, so setValue on them
     * changes these entries too.
     */
    public ArrayList<KKStringPair> pairs;
    public KKStringPair provincePair, cityPair, countyPair, addressPair;
    private Disposable addressValidityDisposable;


    /**
     * 判断地址是否有改变
     */
    public final void observeAddressValidity() {
        // Disposing first keeps repeated calls from stacking subscriptions that each set the menu
        // state.
        if (addressValidityDisposable != null) {
            addressValidityDisposable.dispose();
        }
        // The latest event from either source wins. A zone pick enables the menu, but a later edit
        // recomputes it from the text alone, comparing it with selfUserInfo's address, and gives
        // false when selfUserInfo is null.
        addressValidityDisposable = Observable.merge(subject, RxTextView.textChanges(etDetailAddress).map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence s) throws Exception {
                return selfUserInfo == null ? false : isChanged(selfUserInfo.getmSAddress(), s);
            }
        }))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        activity.setMenuEnabled(aBoolean);
                    }
                });
    }

    public final void submitAddress() {
        // Held in a final local so the asynchronous consumer below can add to it.
        final List<KKStringPair> pairs = new ArrayList<>();

        if (this.region != null) {
            // Loading is shown before the background lookup and hidden below if the presenter call
            // returns false, so it stays up only when showMembers returns true, as in the else
            // branch.
            showLoading();
            RegionDatabase.getInstance()
                    .getRegionHierarchy(getContext(), this.region.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<RegionInfo>>() {
                        @Override
                        public void accept(List<RegionInfo> list) {
                            String province = "", city = "", county = "";
                            if (list != null) {
                                Collections.reverse(list);
                                //list格式 : 所在地区名称 =>[区/县名-市名-省名]
                                int currentLevel = region.getLevel();
                                // If the hierarchy is shorter than the level, all three names stay
                                // empty and are still written into the pairs.
                                if (list.size() >= currentLevel) {
                                    // For example, at level 2 the reversed list [city, province]
                                    // gives city = get(0) and province = get(1) while county stays
                                    // empty; a level outside 1 to 3 leaves all three empty.
                                    switch (currentLevel) {
                                        case 3:
                                            county = list.get(0).getName();
                                            city = list.get(1).getName();
                                            province = list.get(2).getName();
                                            break;
                                        case 2:
                                            city = list.get(0).getName();
                                            province = list.get(1).getName();
                                            break;
                                        case 1:
                                            province = list.get(0).getName();
                                            break;
                                    }
                                }
                            }

                            String addr = etDetailAddress.getText().toString();
                            provincePair.setValue(province);
                            countyPair.setValue(county);
                            cityPair.setValue(city);
                            addressPair.setValue(addr);
                            // Added in the order province, county, city, address; all four are
                            // sent even when some names are empty.
                            pairs.add(provincePair);
                            pairs.add(countyPair);
                            pairs.add(cityPair);
                            pairs.add(addressPair);
                            if (!presenter.showMembers(selfUserInfo.getmUlUid(), pairs)) {
                                hideLoading();
                            }
                        }
                    });
        } else {
            // Without a region, only the address pair is sent; the province, city and county pairs
            // are not included.
            String addr = etDetailAddress.getText().toString();
            this.addressPair.setValue(addr);
            pairs.add(addressPair);
            if (presenter.showMembers(selfUserInfo.getmUlUid(), pairs)) {
                showLoading();
            }
        }

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_address, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            String uid = getArguments().getString("id");
            // remove takes the item out of the holder, so a second lookup with the same id gets
            // null and the pair fields stay unset.
            UserDetailItem userInfo = (UserDetailItem) ObjectHolder.getInstance().remove(uid);
            if (userInfo != null) {
                this.pairs = userInfo.getStringPairs();
                // Keys are matched exactly; a later pair with the same key replaces an earlier
                // one, and pairs with other keys are ignored.
                for (KKStringPair pair : pairs) {
                    if (TextUtils.equals(pair.getKey(), "user_info.province")) {
                        provincePair = pair;
                    } else if (TextUtils.equals(pair.getKey(), "user_info.city")) {
                        cityPair = pair;
                    } else if (TextUtils.equals(pair.getKey(), "user_info.county")) {
                        countyPair = pair;
                    } else if (TextUtils.equals(pair.getKey(), "user_info.address")) {
                        addressPair = pair;
                    }
                }
            }
        }
        // Limits the detail address to 100 characters.
        etDetailAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        this.activity = (EditItemActivity) getActivity();
        // Every menu click is consumed and starts submitAddress.
        this.activity.setMenuClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                submitAddress();
                return true;
            }
        });
        // Subscribed before the setText below, so filling the box also passes through isChanged
        // and sets the initial menu state.
        observeAddressValidity();
        // findRegionByName returns its result directly on the calling thread, unlike the hierarchy
        // and name lookups, which run on Schedulers.io.
        this.region = RegionDatabase.getInstance()
                .findRegionByName(getContext(), provincePair.getValue(), cityPair.getValue(), countyPair.getValue());
        etDetailAddress.setText(DefaultValueUtils.orEmpty(addressPair.getValue()));
        etDetailAddress.setSelection(DefaultValueUtils.orEmpty(addressPair.getValue()).length());
        // Missing parts become empty strings; for example, province "A" with null city and county
        // shows "A" followed by two spaces.
        setZoneText(DefaultValueUtils.orEmpty(provincePair.getValue()) + " " + DefaultValueUtils.orEmpty(cityPair.getValue()) + " " + DefaultValueUtils.orEmpty(countyPair.getValue()));

        return view;
    }

    @Override
    public boolean isMuted(String content) {
        // Every content value is accepted.
        return true;
    }

    @Override
    public void onDestroy() {
        if (addressValidityDisposable != null) {
            addressValidityDisposable.dispose();
            addressValidityDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public String getUserName(String userName) {
        // Returns the name unchanged; the phone editor strips spaces instead.
        return userName;
    }



    public final void setZoneText(String fmt) {
        this.pivAddressZone.setRightText(fmt);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 matches the one used in onClick; cancelled picks and other requests are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The region is replaced at once, so submitAddress uses it even before the names below
            // arrive.
            this.region = data.getParcelableExtra("data");
            RegionDatabase.getInstance()
                    .getRegionNames(getContext(), region.getId(), " ")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String districts) {
                            setZoneText(districts);
                        }
                    });
            // Enables the menu immediately, without waiting for the district names to load.
            subject.accept(true);
        }
    }

    @OnClick(R.id.piv_address_zone)
    public void onClick() {
        Intent intent = new Intent(getActivity(), AddrZoneActivity.class);
        startActivityForResult(intent, 1);
    }
}
