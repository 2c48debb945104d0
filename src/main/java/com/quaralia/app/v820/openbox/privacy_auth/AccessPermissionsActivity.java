/*
 * Shows a list of three permission descriptions with agree and refuse controls; agreeing requests
 * the phone permissions from AppConfig2 and, once they are held, routes onward. onCreate builds
 * permissionItems in initData before initView hands them to the adapter, so that order is
 * required. The adapter's check listener keeps the unchecked rows in selectedPositions, and the
 * agree button is greyed and made unclickable whenever that list is not empty. After the grant,
 * navigateToNextPage opens the init page when the stored "current_version" matches the running
 * version name, otherwise the guide page, and then finishes this activity.
 */
package com.quaralia.app.v820.openbox.privacy_auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.AppConfig2;
import app.common.util.ActivityUtils;
import app.common.PermissionUtil;
import app.lifecycle.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 权限申请
 */
@Deprecated
@Route(path = "/activity/accessPermissionsActivity")
public class AccessPermissionsActivity extends FrmBaseActivity implements BaseView, View.OnClickListener {
    /**
     * Set to this activity in onCreate and passed to the PermissionUtil calls.
     */
    public Context context;

    public RecyclerView recyclerView;
    public Button agreeButton;
    public TextView refuseTextView;



    public PermissionAdapter adapter;
    /**
     * Despite the name, holds the positions of rows that are currently unchecked, with at most one
     * entry per position.
     */
    public LinkedList<Integer> selectedPositions;
    /**
     * Each map carries the "icon", "name" and "hint" keys that PermissionAdapter reads when
     * binding a row.
     */
    public List<Map<String, Object>> permissionItems;

    /**
     * 检测权限申请，继续使用应用
     */
    public void checkPermissionAndContinue() {
        // If every permission in AppConfig2.phonePermissions is already granted, no dialog
        // is shown. Otherwise the outcome arrives in onRequestPermissionsResult under
        // PERMISSION_REQUEST_CODE.
        if (PermissionUtil.hasPermissions(context, AppConfig2.phonePermissions)) {
            navigateToNextPage();
        } else {
            PermissionUtil.requestPermissions(context, AppConfig2.phonePermissions, PermissionUtil.PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 跳转下一页面
     */
    public void navigateToNextPage() {
        // A null or empty stored value counts as a new version, so the guide page opens, as it
        // does for any mismatch such as stored "1.0" against running "1.1".
        String lastVersion = AppConfig2.instance.getConfigValue("current_version");
        String appVersion = ActivityUtils.getVersionName(this);
        if (!TextUtils.isEmpty(lastVersion) && TextUtils.equals(lastVersion, appVersion)) {
            PageRouter.getsInstance().build("/activity/initActivity").navigation();
        } else {
            PageRouter.getsInstance().build("/activity/guideActivity").withBoolean("isInitData", true).navigation();
        }
        // finish runs before overridePendingTransition, so the slide animation applies to leaving
        // this activity.
        finish();
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        //初始化权限列表信息
        permissionItems = new ArrayList<Map<String, Object>>();

        // The first and third entries share the same name and differ only in their hint text.
        Map<String, Object> map = new HashMap<>();
        map.put("icon", com.quaralia.app.R.mipmap.permissions_icon);
        map.put("name", "内存权限");
        map.put("hint", "这里是描述信息，这里是描述信息,这里是描述信息,这里是描述信息,这里是描述信息这里是描述信息,这里是描述信息");
        permissionItems.add(map);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("icon", com.quaralia.app.R.mipmap.permissions_icon);
        map2.put("name", "状态权限");
        map2.put("hint", "这里是描述信息，这里是描述信息");
        permissionItems.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("icon", com.quaralia.app.R.mipmap.permissions_icon);
        map3.put("name", "内存权限");
        map3.put("hint", "这里是描述信息，这里是描述信息");
        permissionItems.add(map3);

    }

    public void initView() {
        pageControl.getNavBar().hide();
        selectedPositions = new LinkedList<>();
        recyclerView = findViewById(com.quaralia.app.R.id.rv_permission_content);
        agreeButton = findViewById(com.quaralia.app.R.id.btn_agree);
        refuseTextView = findViewById(com.quaralia.app.R.id.bt_nogree);
        agreeButton.setOnClickListener(this);
        refuseTextView.setOnClickListener(this);

        // The factory result is cast directly, so anything other than a PermissionAdapter throws
        // ClassCastException. setItems runs before the adapter is attached because getItemCount
        // reads the list.
        adapter = (PermissionAdapter) ModuleFactory.instance.create("PermissionAdapter", this);
        adapter.setItems(permissionItems);
        adapter.setItemCheckedListener((position, isChecked) -> {
            if (isChecked) {
                // indexOf takes the boxed position and remove(int) removes at that index. For
                // example, with [2, 0], re-checking row 0 finds index 1 and leaves [2].
                int Index = selectedPositions.indexOf(position);
                if (Index != -1) {
                    selectedPositions.remove(Index);
                }
            } else {
                selectedPositions.add(position);
            }
            // The button is enabled again only once every row is checked. For example, unchecking
            // row 1 gives [1] and a grey button, and checking it again gives [] and a blue button.
            if (selectedPositions.isEmpty()) {//已选中
                agreeButton.setClickable(true);
                agreeButton.setBackgroundResource(com.quaralia.app.R.drawable.wpl_tb_agree_blue);
            } else {//未选中
                agreeButton.setClickable(false);
                agreeButton.setBackgroundResource(com.quaralia.app.R.drawable.wpl_bt_agree_grey);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity with the fields assigned in initView.
        if (view == agreeButton) {
            checkPermissionAndContinue();
        } else if (view == refuseTextView) {//不同意
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.app.R.layout.wpl_access_permissions_activity);
        context = this;
        // initView passes permissionItems to the adapter, so running it before initData would give
        // the adapter a null list.
        initData();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored. If the permissions are still missing, the
        // user stays on this page and can tap agree again.
        if (requestCode == PermissionUtil.PERMISSION_REQUEST_CODE) {
            try {
                // The permissions returned in the result are checked again here. An
                // IllegalArgumentException is only logged, leaving the activity open.
                if (PermissionUtil.hasPermissions(context, permissions)) {
                    navigateToNextPage();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
