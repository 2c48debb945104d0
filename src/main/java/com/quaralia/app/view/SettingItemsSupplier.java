/*
 * Supplies the setting rows, each an id, icon and label, to the user page's adapter and to its
 * shared lazy list.
 */
package com.quaralia.app.view;

import com.quaralia.app.R;
import com.quaralia.app.bean.SettingItemBean;

import app.ui.style.ImManager;
import app.common.AppContext;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the setting rows in display order: file, my PC, security, feedback, about, system
 * setting. The my-PC row appears only if either IM flag is true when the list is built. Each
 * id must have a matching branch in MainMineFragment.onClick.
 */
public final class SettingItemsSupplier extends Lambda<ArrayList<SettingItemBean>> implements Function0<ArrayList<SettingItemBean>> {
    /**
     * The single instance handed to LazyKt.lazy and called directly by MainMineFragment.initView.
     */
    public static final SettingItemsSupplier INSTANCE = new SettingItemsSupplier();

    public SettingItemsSupplier() {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
    }

    @NotNull
    @Override
    public final ArrayList<SettingItemBean> invoke() {
        // Returns a new list on every call and reads each label from the application's resources
        // at that moment, so labels follow the current language. Example: with both IM flags false
        // the list has five rows, and with either flag true it has six.
        ArrayList<SettingItemBean> arrayList = new ArrayList<>();
        String phoneFile = AppContext.getApplication().getString(R.string.phone_file);
        arrayList.add(new SettingItemBean(R.id.setting_item_file, R.mipmap.my_icon_mobilefile, phoneFile));
        Boolean isCCIMAuth = ImManager.getInstance().isCcim();
        // isCcim returns a boxed Boolean that is unboxed here, and isRongy is consulted only when
        // isCcim is false.
        if (isCCIMAuth.booleanValue() || ImManager.getInstance().isRongy().booleanValue()) {
            String myPc = AppContext.getApplication().getString(R.string.org_mypc);
            arrayList.add(new SettingItemBean(R.id.setting_item_device, R.mipmap.personal_btn_device, myPc));
        }
        String safe = AppContext.getApplication().getString(R.string.set_account_save);
        arrayList.add(new SettingItemBean(R.id.setting_item_safe, R.mipmap.personal_btn_safe, safe));
        String feedbackTitle = AppContext.getApplication().getString(R.string.feedback_title);
        arrayList.add(new SettingItemBean(R.id.setting_item_feedback, R.mipmap.personal_btn_help, feedbackTitle));
        String aboutTitle = AppContext.getApplication().getString(R.string.about_title);
        arrayList.add(new SettingItemBean(R.id.setting_item_about, R.mipmap.my_icon_about, aboutTitle));
        String systemSetting = AppContext.getApplication().getString(R.string.system_setting);
        arrayList.add(new SettingItemBean(R.id.setting_item_setting, R.mipmap.personal_btn_setting, systemSetting));
        return arrayList;
    }
}
