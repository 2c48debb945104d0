/*
 * Output side for ContactSearchPresenter, which calls showContacts with loaded or matched entries
 * and showError with a response code.
 */
package im.contact.select.contract;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

import java.util.List;

public interface ContactListCallback {

    void addFooterViews(List<View> headerViews);

    void showContacts(List<ContactItemEntity> segments);

    void showError(int code);
}
