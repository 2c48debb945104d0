/*
 * Contract for the privacy screen: load the user's info and switch masking of mobile, post, email,
 * address, staff id and telephone.
 */
package app.privacy.contract;

public interface PrivacyPresenter {
    void loadUserInfo();

    void setMaskMobile(boolean isOpen);

    void setMaskPost(boolean isOpen);

    void setMaskEmail(boolean isOpen);

    void setMaskAddr(boolean isOpen);

    void setMaskStaffId(boolean isOpen);

    void setMaskTel(boolean isOpen);
}
