/*
 * Keeps the floating widgets in one static insertion-ordered map keyed by app id, persists them in
 * PreferenceStore, and announces changes through two live data fields. loadFloatingData reads a
 * semicolon-separated id list and, for each id, the icon, screenshot and JSON detail stored under
 * keys built from the provider's bind key. saveFloatingData writes the map back the same way and
 * turns off further loads. Both post the icon list that panels observe, and the static initializer
 * sizes the panel from the screen.
 */
package app.floating;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.quaralia.base.mvvm.event.SingleLiveData;
import com.quaralia.ec.R;
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider;
import com.quaralia.ec.network.domain.ECAppletDetailEntity;
import com.quaralia.ec.serviceprovider.IECFloatingServiceProvider;
import com.quaralia.ec.view.AddFloatingKt;
import com.quaralia.ec.view.ECWebFragment;
import com.google.gson.Gson;

import androidx.lifecycle.LifecycleOwnerKt;

import app.common.AppContext;
import app.common.PreferenceStore;
import com.platform.common.util.device.DensityUtils;
import app.provider.ServiceLocator;
import app.platform.sdk.util.BitmapCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 悬浮小部件的数据管理
 */
public final class FloatingManager {
    /**
     * 为false时不再从本地存储加载小部件数据
     */
    public static boolean enabled = true;
    @NotNull
    public static final FloatingManager INSTANCE = new FloatingManager();
    /**
     * 小部件需要使用到的bind key提供者
     */
    @Nullable
    public static final IECFloatingServiceProvider floatingProvider;
    /**
     * 当前内存里面的小部件item
     */
    @NotNull
    public static final LinkedHashMap<String, AppletFloatingItem> floatingItems;
    /**
     * 宽度
     */
    public static float panelWidth;
    /**
     * 高度
     */
    public static float panelHeight;
    /**
     * 是否自动显示
     */
    public static boolean autoShow;
    /**
     * 悬浮窗的显示隐藏通知
     */
    @NotNull
    public static SingleLiveData<Boolean> visibleLiveData;
    /**
     * 小部件图标集合
     */
    @NotNull
    public static SingleLiveData<ArrayList<Bitmap>> iconsLiveData;

    static {
        IECInternalCommonInfoProvider commonInfoProvider = ServiceLocator.getService(IECInternalCommonInfoProvider.class);
        floatingProvider = ServiceLocator.getService(IECFloatingServiceProvider.class);
        floatingItems = new LinkedHashMap<>();
        // Width is the screen width less 32dp in pixels. Height is two thirds of the screen
        // height, so a 2400 px screen gives 2400 * 2 / 3.0 = 1600.0.
        panelWidth = (float) AppContext.get().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(32.0F);
        panelHeight = AppContext.get().getResources().getDisplayMetrics().heightPixels * 2 / 3.0F;
        autoShow = true;
        visibleLiveData = new SingleLiveData<>();
        iconsLiveData = new SingleLiveData<>();
    }

    @NotNull
    public final SingleLiveData<ArrayList<Bitmap>> getIconsLiveData() {
        return iconsLiveData;
    }

    @NotNull
    public final LinkedHashMap<String, AppletFloatingItem> getFloatingItems() {
        return floatingItems;
    }

    @Nullable
    public final IECFloatingServiceProvider getFloatingProvider() {
        return floatingProvider;
    }

    @NotNull
    public final SingleLiveData<Boolean> getVisibleLiveData() {
        return visibleLiveData;
    }

    public final float getPanelWidth() {
        return panelWidth;
    }

    public final float getPanelHeight() {
        return panelHeight;
    }

    /**
     * 从本地存储读取小部件数据，放入内存集合并推送图标列表
     */
    public static void loadFloatingData() {
        // Once saveFloatingData clears enabled, loading is skipped so storage never overwrites the
        // in-memory map.
        if (!enabled) {
            return;
        }

        IECFloatingServiceProvider provider = floatingProvider;
        // Matches the prefix saveFloatingData writes: with bind key u1 and saved id abc, the icon
        // is read from u1_Floating_Datas_abc_icon. A null provider makes the prefix start with the
        // text null.
        String keyPrefix = (provider == null ? null : provider.floatDataBindKey()) + "_Floating_Datas";

        // Ids are stored with a trailing separator, so "abc;def;" splits into abc, def and an
        // empty piece that the length check skips.
        List<String> savedAppIds = StringsKt.split(PreferenceStore.INSTANCE.getString("Floating_Datas"), new String[]{";"}, false, 0);
        ArrayList<Bitmap> icons = new ArrayList<>();

        for (String savedAppId : savedAppIds) {
            if (savedAppId.length() > 0) {
                String iconData = PreferenceStore.INSTANCE.getString(keyPrefix + "_" + savedAppId + "_icon");
                Bitmap icon = BitmapCodec.INSTANCE.stringToBitmap(iconData);
                // The icon is added before the detail entity is checked, so an id whose entity
                // fails to parse still adds its icon to the posted list.
                if (icon != null) {
                    icons.add(icon);
                }

                String bitmapData = PreferenceStore.INSTANCE.getString(keyPrefix + "_" + savedAppId + "_bitmap");
                Bitmap bitmap = BitmapCodec.INSTANCE.stringToBitmap(bitmapData);
                String detailJson = PreferenceStore.INSTANCE.getString(keyPrefix + "_" + savedAppId + "_detailEntity");
                ECAppletDetailEntity detailEntity = new Gson().fromJson(detailJson, ECAppletDetailEntity.class);
                // Ids whose detail JSON yields null are left out of the map.
                if (detailEntity == null) {
                    continue;
                }
                String appId = detailEntity.getAppid();
                String pageUrl = "h5://" + appId;
                Bundle extras = new Bundle();
                extras.putCharSequence("pageUrl", pageUrl);
                extras.putCharSequence("name", detailEntity.getName());
                extras.putCharSequence("icon", detailEntity.getIcon());
                Map<String, AppletFloatingItem> items = INSTANCE.getFloatingItems();
                Objects.requireNonNull(appId);
                // Mask 64 (0x40) passes a null web view. An app id already in the map is replaced
                // but keeps its original LinkedHashMap position.
                items.put(appId, new AppletFloatingItem(appId, pageUrl, detailEntity, icon, extras, bitmap, null, 64, null));
            }
        }
        iconsLiveData.postValue(icons);
    }

    /**
     * 将小程序加入悬浮小部件：在页面的生命周期内异步取图标和页面截图，保存后关闭页面
     */
    public static void addFloatingItem(@NotNull ECWebFragment fragment, @Nullable String appId, @Nullable String pageUrl,
                                       @Nullable String icon, @Nullable ECAppletDetailEntity detail) {
        // Runs in the fragment's lifecycle scope, so the work is cancelled if the fragment is
        // destroyed before it finishes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> AddFloatingKt.addFloating(icon, fragment, appId, pageUrl, detail, continuation));
    }

    public final boolean isAutoShow() {
        return autoShow;
    }

    public final void setPanelWidth(float panelWidth) {
        FloatingManager.panelWidth = panelWidth;
    }

    public final void setPanelHeight(float panelHeight) {
        FloatingManager.panelHeight = panelHeight;
    }

    public final void setAutoShow(boolean autoShow) {
        FloatingManager.autoShow = autoShow;
    }

    /**
     * 将内存中的小部件保存到本地存储，并推送图标列表
     */
    public static void saveFloatingData() {
        IECFloatingServiceProvider provider = floatingProvider;
        String bindKey = null;
        if (provider != null) {
            bindKey = provider.floatDataBindKey();
        }
        // Disables loadFloatingData from now on, so later resumes keep the in-memory map instead
        // of re-reading storage.
        enabled = false;
        ArrayList<Bitmap> icons = new ArrayList<>();
        String savedAppIds = "";

        // Iteration follows insertion order, so the icon list and the stored id list follow the
        // order items were added.
        Iterator<Map.Entry<String, AppletFloatingItem>> iterator = floatingItems.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, AppletFloatingItem> entry = iterator.next();

            Bitmap icon = entry.getValue().getIcon();
            if (icon == null) {
                // The grey logo fills only the posted panel list; the stored icon still comes from
                // the item itself.
                icon = BitmapFactory.decodeResource(AppContext.get().getResources(), R.drawable.ec_logo_grey);
            }
            icons.add(icon);

            // With a null or empty bind key, nothing is written per item and no id is collected,
            // so the list below is stored as an empty string.
            if (bindKey != null && bindKey.length() > 0) {
                String keyPrefix = bindKey + "_Floating_Datas_" + entry.getValue().getAppId();
                String value = BitmapCodec.bitmapToString(BitmapCodec.INSTANCE, entry.getValue().getIcon(), false, 2, null);
                PreferenceStore.INSTANCE.putString(keyPrefix + "_icon", value);
                value = BitmapCodec.bitmapToString(BitmapCodec.INSTANCE, entry.getValue().getBitmap(), false, 2, null);
                PreferenceStore.INSTANCE.putString(keyPrefix + "_bitmap", value);
                value = new Gson().toJson(entry.getValue().getDetailEntity());
                PreferenceStore.INSTANCE.putString(keyPrefix + "_detailEntity", value);
                // 存值的时候需要添加分隔符
                savedAppIds = savedAppIds + entry.getValue().getAppId() + ";";
            }
        }

        // The id list key does not include the bind key; two saved items give a value like
        // abc;def;.
        PreferenceStore.INSTANCE.putString("Floating_Datas", savedAppIds);
        iconsLiveData.postValue(icons);
    }
}
