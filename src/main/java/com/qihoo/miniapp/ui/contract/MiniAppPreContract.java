package com.qihoo.miniapp.ui.contract;

import com.qihoo.miniapp.model.MiniAppInfoModel;

/**
 * Pairs a presenter that starts opening a mini app by id and name with a view that shows errors or
 * performs the open after a delay.
 */
public interface MiniAppPreContract {
    interface MiniAppPrePresenter {

        void openMAForCheckUpdate(String appId, String appName);

    }


    interface MiniAppPreView {

        void showError(String error);

        void realOpenMiniApp(MiniAppInfoModel pkg, long delay);
    }
}
