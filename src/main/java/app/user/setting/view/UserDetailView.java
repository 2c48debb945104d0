/*
 * View contract, bound to a lifecycle, for a user-detail screen: show detail items, show a toast
 * text and return a string from getUid4.
 */
package app.user.setting.view;

import com.zallavo.im.model.contact.ContactItemEntity;

import app.ui.contract.LifecycleView;

import java.util.List;

public interface UserDetailView extends LifecycleView {
    void showDetailItems(List<ContactItemEntity> contactItems);

    void showToast(String text);

    String getUid4();
}
