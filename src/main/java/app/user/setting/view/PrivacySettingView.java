/*
 * View contract for a privacy-settings screen: show a loading state, show the full list of setting
 * items, or refresh one item.
 */
package app.user.setting.view;

import com.zallavo.im.model.common.PrivacySettingItem;

import java.util.List;

public interface PrivacySettingView {

    /**
     * UI 展示设置项Loading
     */
    void showLoading();


    /**
     * 加载并展示数据
     */
    void showItems(List<PrivacySettingItem> privacySettingItemList);

    /**
     * 刷新指定条目
     */
    void updateItem(PrivacySettingItem privacySettingItem);
}
