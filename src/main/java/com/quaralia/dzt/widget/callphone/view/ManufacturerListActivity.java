/*
 * Entry page that lists phone manufacturers whose permission guides can be opened, each row
 * leading to ManufacturerDetailActivity with its ManufacturerGuide. A PermissionItemLoader
 * presenter supplies the guides, populateList builds the rows by hand inside listLayout, and a
 * contact button opens an IM chat through the router. start and startWithData differ only in
 * whether a guide list is attached as the "data" extra.
 */
package com.quaralia.dzt.widget.callphone.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.guide.contract.GuideMarker;
import app.guide.contract.StartableManufacturerSource;
import app.guide.model.ManufacturerGuide;
import app.permission.provider.PermissionItemLoader;
import app.router2.Router;
import app.ui.style.ImManager;
import base.modules.view.binding.guide.manufacturer.ManufacturerListBinding;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.epoint.oa.R;

import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/*
 * 品牌机型通用设备管理权限引导入口列表页面
 * */
public class ManufacturerListActivity extends FrmBaseActivity implements GuideMarker {
    public ManufacturerListBinding binding;
    /*
     * 页面逻辑控制对象
     * */
    public StartableManufacturerSource presenter;

    /*
     * 开启品牌机型通用设备管理权限引导入口列表页面
     * */
    public static void start(Context context) {
        startWithData(context, null);
    }

    /*
     * 开启品牌机型通用设备管理权限引导入口列表页面（有预加载）
     * */
    public static void startWithData(Context context, List<ManufacturerGuide> data) {
        Intent intent = new Intent(context, ManufacturerListActivity.class);
        if (data != null) {
            // The list is cast to Serializable, so it must be a Serializable implementation such
            // as ArrayList, or the cast throws ClassCastException.
            intent.putExtra("data", (Serializable) data);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ManufacturerListBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The presenter is created before initView because initView reads its manufacturer guides.
        presenter = new PermissionItemLoader(pageControl, this);
        initView();
        initEvent();
        presenter.start();
    }

    /*
     * 填充品牌机型通用设备管理权限引导入口列表
     * */
    public final void populateList(List<ManufacturerGuide> data) {
        // Rows are appended in list order. A heading before the first row marks it as the detected
        // device, and another before the second marks the rest as other devices. For three guides
        // the layout gets heading, row 0, heading, row 1, row 2, and an empty list adds nothing.
        for (int i = 0; i < data.size(); i++){
            final View mItemView = LayoutInflater.from(this.pageControl.getContext()).inflate(
                    R.layout.manufacturer_list_item,null);
            final ManufacturerGuide detail = data.get(i);
            ((TextView) mItemView.findViewById(com.quaralia.ec.R.id.name)).setText(detail.manufacturer.getName());
            // Each click listener captures its own guide, so a row always opens the detail page
            // for that entry.
            mItemView.setOnClickListener(v -> ManufacturerDetailActivity.start(pageControl.getContext(), detail));
            if (i == 0){
                TextView tip = new TextView(getContext());
                // Margins are 15dp left and 10dp top and
                // bottom, converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtils.dpToPx(15.0F);
                params.topMargin = DensityUtils.dpToPx(10.0F);
                params.bottomMargin = DensityUtils.dpToPx(10.0F);
                tip.setLayoutParams(params);
                tip.setText("检测到您的设备:");
                tip.setTextColor(getResources().getColor(R.color.manufacture_tip_color));
                binding.listLayout.addView(tip);
            }else if (i == 1){
                TextView tip = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtils.dpToPx(15.0F);
                params.topMargin = DensityUtils.dpToPx(10.0F);
                params.bottomMargin = DensityUtils.dpToPx(10.0F);
                tip.setLayoutParams(params);
                tip.setText("其他设备:");
                tip.setTextColor(getResources().getColor(R.color.manufacture_tip_color));
                binding.listLayout.addView(tip);
            }
            binding.listLayout.addView(mItemView);
        }
    }

    /*
     * 初始化事件
     * */
    public final void initEvent() {
        // The chat target's sequence id, name and user type come from string resources. The IM
        // plugin resolved by ImManager handles the "openNewPage" action under "provider".
        binding.contactButton.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "goChatting");
            params.put("sequenceid", AppContext.getContext().getString(R.string.manufacture_contact_user_sequenceid));
            params.put("name", AppContext.getContext().getString(R.string.manufacture_contact_user_name));
            params.put("usertype", AppContext.getContext().getString(R.string.manufacture_contact_user_type));
            Router.getInstance().navigateWithData(this.getContext(),ImManager.getInstance().getImPlugin(), "provider",
                    "openNewPage", params, null);
        });
    }


    public void initView() {
        setTitle(getResources().getString(R.string.manufacturer_list_title));
        // Rows are built once from whatever the presenter holds at this point, before
        // presenter.start runs.
        populateList(presenter.getManufacturerGuides());
    }

}
