package app.chat.view;

import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import java.util.List;

import app.presenter.UserInfoPresenter;
import app.ui.contract.AttachableView;

/**
 * A page that shows one user as UserInfoPresenter loads it: the basic info (and its later updates),
 * the detail with departments, and the user's company with the departments held there.
 */
public interface UserInfoView extends AttachableView<UserInfoPresenter> {
    void showUserInfo(KKUserInfo info);

    void showUserDetail(KKUserDetailInfo info);

    void showCorpInfo(KKCorpInfo corpInfo, List<KKUserDept> deptList);
}
