/*
 * Hosts the region picker as a stack of AddrSelectionFragment levels. onCreate shows the root
 * level, showZoneFragment pushes deeper levels onto the back stack, and back presses pop them one
 * at a time before leaving. The activity also owns the location client the root fragment asks for:
 * it starts a single fix on request, stops it at onStop and releases it at onDestroy.
 */
package com.zallavo.im.ui.setting.addr;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

public class AddrZoneActivity extends BaseActivity{
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * The four animations cover entering and leaving, plus the reverse pair played when the back
     * stack is popped. commitAllowingStateLoss lets a tap that comes after state saving still
     * navigate.
     */
    public void showZoneFragment(String parentId, int level){
        FragmentTransaction FT = getSupportFragmentManager().beginTransaction();
        FT.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_left_out, R.anim.anim_left_in, R.anim.anim_right_out);
        AddrSelectionFragment fragment = new AddrSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", parentId);
        bundle.putInt("level", level);
        fragment.setArguments(bundle);
        FT.addToBackStack(null);
        FT.replace(R.id.frame, fragment).commitAllowingStateLoss();
    }

    public void startLocation() {
        try {
            // Any previous client is released first, so only one client is held at a time. The new
            // one takes a single high-accuracy fix.
            if(locationClient != null){
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationOption.setHttpTimeOut(20000);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }catch (Exception ignore){
        }
    }

    @Override
    public void onBackPressed() {
        // Each press pops one level; the activity closes only from the root.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AddrSelectionFragment addrSelectionFragment = new AddrSelectionFragment();
        setContentFragment(addrSelectionFragment, null);
        ButterKnife.bind(this);
    }

    @Override
    public void onTitleBackClick() {
        // The title back button closes the picker from any depth without setting a result.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationClient != null){
            locationClient.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(locationClient != null){
            locationClient.stopLocation();
        }
    }
}
