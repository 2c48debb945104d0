/*
 * Shows a settings screen whose rows open sub-pages, switch a display style or clear cached data,
 * plus a logout button. onCreate inflates the binding, makes this activity the click listener for
 * every row and fills the cache-size label; onClick then dispatches on the view id. The message
 * and module style rows write the choice to PreferenceStore or ConfigStore through a PickerDialog
 * whose checked item reflects the stored value. Clearing the cache and logging out both go through
 * a confirm dialog first, and getCacheSize recomputes the label after clearing.
 */
package com.quaralia.dzt.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.event.AppEvent;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.db.ConfigStore;
import app.common.PreferenceStore;
import com.base.core.util.common.LocalCacheUtil;
import app.common.file.FileDeleteUtil;
import app.recall.CacheUtils;
import app.ui.style.ImManager;
import com.base.core.util.io.LocalStorageManager;
import app.core.main.constant.ConfigKeys;
import com.base.module.setting.view.databinding.SystemSettingBinding;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.widget.dialog.PickerDialog;
import framework.core.ui.widget.dialog.DialogUtil;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置
 */
@Route(path = "/activity/systemsetting")
public class EpointSystemSettingActivity extends FrmBaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate and read again by showClearCacheDialog to refresh the size label, so it
     * must be set before any click can arrive.
     */
    public SystemSettingBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before setLayout and before any listener is attached, because
        // each following line reads a view from it.
        binding = SystemSettingBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());

        binding.llNotice.setOnClickListener(this);
        binding.llMsg.setOnClickListener(this);
        binding.llCustom.setOnClickListener(this);
        binding.llStyle.setOnClickListener(this);
        binding.llClearCache.setOnClickListener(this);
        binding.btnLogout.setOnClickListener(this);
        // Measured once at creation; the label changes afterwards only when the clear-cache dialog
        // is confirmed.
        binding.tvCacheSize.setText(getCacheSize());
        binding.llCall.setOnClickListener(this);
        binding.llModule.setOnClickListener(this);
        setTitle(AppContext.getContext().getString(R.string.system_setting));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_style:
                String[] strings1;
                // The stored route decides which item is marked: only the exact value
                // /fragment/separateMessageCustom checks the first item, and any other value
                // checks the second.
                String path = PreferenceStore.getString("message_center_style_path");
                if (path.equals("/fragment/separateMessageCustom")) {
                    strings1 = new String[]{"√" + getString(R.string.style_v7), " " + getString(R.string.style_m8)};
                } else {
                    strings1 = new String[]{" " + getString(R.string.style_v7), "√" + getString(R.string.style_m8)};
                }
                PickerDialog actionSheet = new PickerDialog(pageControl.getActivity());
                actionSheet.setItems(strings1);
                // Positions 0 and 1 map to the two routes in the same order as the items; the
                // event and toast follow even when the already-checked item is tapped.
                actionSheet.setOnItemClickListener((position, itemString) -> {
                    if (position == 0) {
                        PreferenceStore.putString("message_center_style_path", "/fragment/separateMessageCustom");
                    }
                    if (position == 1) {
                        PreferenceStore.putString("message_center_style_path", "/fragment/separateMessage");
                    }
                    EventBus.getDefault().post(new AppEvent(999999));
                    toast("切换成功");
                });
                actionSheet.show();
                break;
            case R.id.ll_call:
                PageRouter.getsInstance().build("/activity/commingcallsetting")
                        .navigation();
                break;
            case R.id.ll_msg:
                Map<String, String> map = new HashMap<>();
                map.put("method", "goSetting");
                // Opens the IM plugin's setting page through the router; success needs no
                // handling, and a failure shows the error message only while pageControl is still
                // set.
                Router.getInstance().navigateWithData(pageControl.getContext(), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", map, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {

                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                        if (pageControl != null) {
                            pageControl.toast(errorMsg);
                        }
                    }
                });
                break;
            case R.id.ll_module:
                String[] strings2;
                String moduleStyle = ConfigStore.INSTANCE.getValue("module_center_style_path");
                // An empty value and NORMAL both count as the classic style, so with nothing
                // stored the first item is checked; any other value, such as WEEX, checks the
                // second.
                if (TextUtils.isEmpty(moduleStyle) || TextUtils.equals(moduleStyle, "NORMAL")) {
                    strings2 = new String[]{"√经典风格", " 沉浸式风格"};
                } else {
                    strings2 = new String[]{" 经典风格", "√沉浸式风格"};
                }
                PickerDialog moreAction = new PickerDialog(pageControl.getActivity());
                moreAction.setItems(strings2);
                // Index 0 stores NORMAL and index 1 stores WEEX, the same values the check above
                // compares against.
                moreAction.setOnItemClickListener((index, itemString) -> {
                    if (index == 0) {
                        ConfigStore.INSTANCE.setValue("module_center_style_path", "NORMAL");
                    }
                    if (index == 1) {
                        ConfigStore.INSTANCE.setValue("module_center_style_path", "WEEX");
                    }
                    ConfigStore.INSTANCE.setValue("0", "1");
                    toast("切换成功");
                });
                moreAction.show();
                break;
            case R.id.ll_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.ll_notice:
                PageRouter.getsInstance().build("/activity/notice_setting")
                        .navigation();
                break;
            case R.id.ll_custom:
                // The URL stored under CUSTOM_PAGE_URL goes to the page opener as pageurl, with
                // openStyle set to 1 and a null callback.
                String custom = ConfigStore.INSTANCE.getValue(ConfigKeys.CUSTOM_PAGE_URL);
                Map<String, String> map1 = new HashMap<>();
                map1.put("pageurl", custom);
                map1.put("openStyle", "1");
                Router.getInstance().routeByPath(pageControl.getContext(), "ejs.provider.openNewPage", map1, null);
                break;
            case R.id.btn_logout:
                // Logout runs only after the user confirms. When the epointpush plugin is enabled,
                // logout waits for the push unregistration call to return and then runs on both
                // success and failure, so a failed unregistration never blocks leaving the
                // account. Without the plugin it runs at once.
                DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(com.quaralia.ejs.R.string.prompt), pageControl.getContext().getString(R.string.user_quit), (dialog, which) -> {
                    if (ServiceLocator.getService(ICommonInfoProvider.class).pluginEnable("epointpush")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("method", "unRegisterPush");
                        Router.getInstance().routeByPath(pageControl.getContext(), "epointpush.provider.operation", params, new ApiCallback<JsonObject>() {
                            @Override
                            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                                EpointAppManager.getInstance().logout();
                            }

                            @Override
                            public void onResponse(@Nullable JsonObject result) {
                                EpointAppManager.getInstance().logout();
                            }
                        });
                    } else {
                        EpointAppManager.getInstance().logout();
                    }
                });
        }
    }

    /**
     * Shows the current formatted cache size as the dialog message. On confirm it clears the image
     * loader's memory and disk caches, the LocalCacheUtil cache, the whole app cache directory,
     * the two WebView databases and LocalStorageManager data and files. It then toasts and
     * recomputes the label so the label shows what remains.
     */
    public void showClearCacheDialog() {
        DialogUtil.showConfirmDialog(pageControl.getContext(), "立即清理缓存文件", getCacheSize(), (dialog1, which1) -> {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            LocalCacheUtil.clearCache();
            File file = new File(pageControl.getContext().getCacheDir().getAbsolutePath());
            FileDeleteUtil.deleteFile(file);
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            LocalStorageManager.getInstance().clearData();
            LocalStorageManager.getInstance().clearFiles();
            pageControl.toast(pageControl.getContext().getString(R.string.set_clear_cache_success));
            binding.tvCacheSize.setText(getCacheSize());
        }, null);
    }

    /**
     * Sums the image loader's disk-cache directory, the app cache directory, the LocalCacheUtil size
     * and, when present and not the app cache directory, the parent of Glide's photo cache
     * directory, then formats the total. For
     * example, 1,048,576 + 524,288 + 0 bytes passes 1,572,864 to formatFileSize.
     */
    public String getCacheSize() {
        long messageCenterCacheFileSize = CacheUtils.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        long hardDiskCacheFileSize = CacheUtils.getDirSize(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
        long ejsCacheSize = LocalCacheUtil.getCacheSize();
        File webviewCacheDir = Glide.getPhotoCacheDir(pageControl.getContext());
        // With Glide's default photo cache placed directly in the app cache directory, the parent
        // equals that directory and is skipped, because the app cache directory is already summed
        // above and counting it again would double it.
        if (webviewCacheDir != null && !new File(pageControl.getContext().getCacheDir().getAbsolutePath()).equals(webviewCacheDir.getParentFile())) {
            messageCenterCacheFileSize += CacheUtils.getDirSize(webviewCacheDir.getParentFile());
        }
        return FileDeleteUtil.formatFileSize(messageCenterCacheFileSize + hardDiskCacheFileSize + ejsCacheSize);
    }
}
