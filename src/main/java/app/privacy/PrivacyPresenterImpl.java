/*
 * Lets the user toggle which profile fields are masked. The signed-in user's info is read once in
 * the constructor. That one object is shown by loadUserInfo, changed by each setter and sent whole
 * to the server by updateUserInfo. Setters called in a row therefore build on each other's flags.
 */
package app.privacy;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.privacy.contract.PrivacyPresenter;
import app.privacy.contract.PrivacyView;

import io.reactivex.functions.Consumer;

public class PrivacyPresenterImpl implements PrivacyPresenter {

    public PrivacyView view;

    /**
     * Shared cached copy of the user's info; it is never reloaded here, so changes made elsewhere
     * are not seen.
     */
    public KKUserInfo userInfo;

    public PrivacyPresenterImpl(PrivacyView view) {
        this.view = view;
        UserService instance = KKClient.getService(UserService.class);
        userInfo = instance.getSelfUserInfo();
    }

    @Override
    public void loadUserInfo() {
        view.showUserInfo(userInfo);
    }

    /**
     * Each setter changes one flag on the cached object and sends the update right away.
     */
    @Override
    public void setMaskMobile(boolean isOpen) {
        userInfo.setShowMaskMobile(isOpen);
        updateUserInfo(userInfo);
    }

    @Override
    public void setMaskPost(boolean isOpen) {
        userInfo.setShowMaskPost(isOpen);
        updateUserInfo(userInfo);
    }

    @Override
    public void setMaskEmail(boolean isOpen) {
        userInfo.setShowMaskEmail(isOpen);
        updateUserInfo(userInfo);
    }

    @Override
    public void setMaskAddr(boolean isOpen) {
        userInfo.setShowMaskAddr(isOpen);
        updateUserInfo(userInfo);
    }

    @Override
    public void setMaskStaffId(boolean isOpen) {
        userInfo.setShowMaskStaffId(isOpen);
        updateUserInfo(userInfo);
    }

    @Override
    public void setMaskTel(boolean isOpen) {
        userInfo.setShowMaskTal(isOpen);
        updateUserInfo(userInfo);
    }

    public void updateUserInfo(KKUserInfo userInfo) {
        // selects which user info fields the update applies to
        userInfo.setmUMask(2097152);
        KKClient.getService(UserService.class).updateUserInfoField(userInfo).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                String msg = "call: updateUserInfo request:-->" + aBoolean;
            }
        });
    }
}
