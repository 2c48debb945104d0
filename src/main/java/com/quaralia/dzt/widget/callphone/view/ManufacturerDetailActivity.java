/*
 * Guide page for one phone manufacturer that lists the device-management permissions to enable and
 * whether each is already granted. A PermissionProvider presenter supplies the permission list,
 * grant states and tutorial URLs. A PermissionChecker2, built from the ManufacturerGuide in the
 * "data" extra, opens the vendor settings screens. Tapping an ungranted row either opens settings
 * directly or offers settings or a tutorial. Each settings screen is started with a request code
 * from 1001 to 1005, and its result re-reads the grant states and refreshes the list.
 */
package com.quaralia.dzt.widget.callphone.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.fragment.PageNavigator;
import app.guide.adapter.ManufacturerAdapter;
import app.guide.contract.PermissionCheckMarker;
import app.guide.contract.StartableGuidePageModel;
import app.guide.model.ManufacturerGuide;
import app.guide.model.PermissionType;
import app.permission.provider.PermissionProvider;
import app.permission.vendor.PermissionChecker2;
import base.modules.view.binding.guide.manufacturer.ManufacturerDetailBinding;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.epoint.oa.R;

import framework.core.ui.widget.dialog.DialogUtil;

/*
 * 品牌机型通用设备管理权限引导页面
 * */
public class ManufacturerDetailActivity extends FrmBaseActivity implements PermissionCheckMarker, ManufacturerAdapter.OnItemClickListener2 {
    public ManufacturerDetailBinding binding;
    /*
     * 权限引导逻辑控制对象
     * */
    public StartableGuidePageModel presenter;
    /*
     * 权限检测员（品牌机型的特有引导界面验证）
     * */
    public PermissionChecker2 checker;
    /*
     * 权限引导列表适配器
     * */
    public ManufacturerAdapter adapter;

    /*
     * 开启品牌机型通用设备管理权限引导页面
     * */
    public static void start(Context context, ManufacturerGuide guide) {
        Intent intent = new Intent(context, ManufacturerDetailActivity.class);
        // The guide travels as a Serializable extra under "data", the key that initView reads
        // back.
        intent.putExtra("data", guide);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ManufacturerDetailBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The presenter must exist before initView, which reads its title, permissions and grant
        // states. start runs only after the list is built.
        presenter = new PermissionProvider(pageControl, this);
        initView();
        presenter.start();
    }

    public void initView() {
        setTitle(presenter.getTitle());
        Bundle bundle = pageControl.getActivity().getIntent().getExtras();
        if (bundle != null) {
            // The checker is created only when the "data" extra is present.
            if (bundle.containsKey("data")) {
                ManufacturerGuide detail = (ManufacturerGuide) bundle.getSerializable("data");
                checker = new PermissionChecker2(detail.manufacturer);
            }
        }
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                // Codes 1001 to 1005 are the ones requestPermission passes to the checker.
                // Returning from any vendor settings screen therefore re-queries the grant states
                // and redraws the rows, and other codes are ignored.
                presenter.getGrantStates();
                refresh();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * The first call builds the adapter from the presenter's current lists and attaches it. Later
     * calls only notify, so the adapter keeps the list and array objects it was constructed with.
     */
    public final void refresh() {
        if (adapter == null) {
            adapter = new ManufacturerAdapter(presenter.getPermissions(), presenter.getGrantStates());
            adapter.setOnItemClickListener(this);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The grant state and the permission are both looked up by the same row position, so both
        // presenter lists must be in adapter order.
        if (presenter.getGrantStates()[position]) {
            toast("已开启");
        } else {
            PermissionType permission = presenter.getPermissions().get(position);
            final String url = presenter.getPermissionUrls().get(permission);
            if (TextUtils.isEmpty(url)) {
                requestPermission(view);
            } else {
                // Dialog choice 0 goes to the settings screen, and choice 1 opens the tutorial URL
                // in a page.
                String[] permissionArr = {"去设置", "查看教程"};
                DialogUtil.showListDialog(pageControl.getContext(), "提示", true, permissionArr, 1, (dialog, which) -> {
                    if (which == 0) {
                        requestPermission(view);
                    } else if (which == 1) {
                        if (!TextUtils.isEmpty(url)) {
                            PageNavigator.instance.openPage(ManufacturerDetailActivity.this, url);
                        }
                    }
                });
            }
        }
    }

    public final void requestPermission(View view) {
        // The tapped row's view must carry its PermissionType as its tag. The name is matched
        // against string resources to pick the settings screen and request code, and a name that
        // matches none does nothing.
        PermissionType detail = (PermissionType) view.getTag();
        if (TextUtils.equals(detail.getName(), getString(R.string.permission_notification))) {
            checker.openCallPhoneSettings(this, 1001);
        } else if (TextUtils.equals(detail.getName(), getString(R.string.permission_floatwindow))) {
            checker.openFloatWindowSettings(this, 1002);
        } else if (TextUtils.equals(detail.getName(), getString(R.string.permission_callphonestate))) {
            checker.openLockScreenSettings(this, 1003);
        } else if (TextUtils.equals(detail.getName(), getString(R.string.permission_lockscreen))) {
            checker.openNotificationSettings(this, 1004);
        } else if (TextUtils.equals(detail.getName(), getString(R.string.self_start))) {
            checker.openSelfStartSettings(this, 1005);
        }
    }
}
