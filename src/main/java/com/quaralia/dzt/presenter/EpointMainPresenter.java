/*
 * Overrides two steps of the main presenter: the update check and the choice of start tab.
 * checkUpdateApp builds a cancelable ForceUpdateController with its dialog flag off and fetches
 * update info. On success it runs the force-update check and marks the controller checked; on
 * failure it drops the controller. getMainPageList decides which tab the model selects from the
 * loaded tabs.
 */
package com.quaralia.dzt.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.presenter.MainPresenter;
import com.google.gson.JsonObject;

import app.base.page.PageControl;
import app.home.contract.TabsView;
import app.home2.ForceUpdateController;
import app.net.api.ApiCallback;

import java.util.List;

public class EpointMainPresenter extends MainPresenter {
    public EpointMainPresenter(AppCompatActivity activity, PageControl pageControl, TabsView view) {
        super(activity, pageControl, view);
    }

    @Override
    public void checkUpdateApp() {
        updateApp = new ForceUpdateController(pageControl);
        updateApp.setCancelable(true);
        updateApp.setShowDialog(false);
        updateApp.fetchUpdateInfo(new ApiCallback<UpdateBean>() {
            @Override
            public void onResponse(@Nullable UpdateBean componentBean) {
                updateApp.checkForceUpdate();
                updateApp.checked = true;
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errorObject) {
                // After a failed fetch no controller is left in updateApp.
                updateApp = null;
            }
        });
    }

    @Override
    public List<TabsBean> getMainPageList() {
        List<TabsBean> tabsBean = mainModel.getTabsBean();
        // Selection order: the tab whose guid matches selectTabGuid, then the first tab with
        // ismaindefault == 1, then index 0.
        int mainIndex = -1;
        int defaultIndex = -1;
        if (tabsBean != null) {
            for (int i = 0; i < tabsBean.size(); i++) {
                TabsBean bean = tabsBean.get(i);
                if (TextUtils.equals(selectTabGuid, bean.tabguid)) {
                    // selectTabGuid is consumed once it matches, so a later call doesn't select
                    // that tab again through this field.
                    selectTabGuid = "";
                    mainIndex = i;
                }
                if (bean.ismaindefault == 1 && defaultIndex == -1) {
                    defaultIndex = i;
                }
            }
        }
        if (mainIndex == -1) {
            // Example: three tabs flagged 0, 1, 1 with no guid match select index 1; with no
            // flagged tab, or a null list, index 0 is selected and the null is returned as is.
            mainModel.selectTab(defaultIndex == -1 ? 0 : defaultIndex);
        } else {
            mainModel.selectTab(mainIndex);
        }
        return tabsBean;
    }
}
