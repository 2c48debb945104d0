/*
 * Hides both notification setting rows for the message type equal to RouteKeys.waitHandleTaskKey
 * and shows them for any other type. The type is read from the "typeid" extra after the parent has
 * built the view.
 */
package com.quaralia.dzt.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.pagerouter.annotation.Route;

import app.home2.RouteKeys;

@Route(path = "/activity/messageset")
public class EpointMessageSetActivity extends MessageSetActivity {
    public String typeId = "";

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields null, which the isEmpty check below treats like an empty type,
            // so both rows stay visible.
            typeId = bundle.getString("typeid");
        }

        //控制开启关闭通知
        if (!TextUtils.isEmpty(typeId) && RouteKeys.waitHandleTaskKey.equals(typeId)) {
            binding.firstSetting.setVisibility(View.GONE);
            binding.secondSetting.setVisibility(View.GONE);
        } else {
            binding.firstSetting.setVisibility(View.VISIBLE);
            binding.secondSetting.setVisibility(View.VISIBLE);
        }
    }

}
