/*
 * View contract, bound to a lifecycle, for the user-setting presenter: show items, finish, resolve
 * string resources and supply getUid3, which template labels are localized with.
 */
package app.user.setting.view;

import com.zallavo.im.model.contact.ContactItemEntity;

import app.ui.contract.LifecycleView;

import java.util.List;

public interface UserSettingView  extends LifecycleView{

    void showContacts(List<ContactItemEntity> contactItems);

    void finish();

    String getString(int stringRes);

    String getUid3();

}
