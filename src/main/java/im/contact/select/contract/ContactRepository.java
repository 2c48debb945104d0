/*
 * Repository contract taking a search key and providing the contact data source and the currently
 * selected items.
 */
package im.contact.select.contract;

import com.zallavo.im.model.contact.ContactItemEntity;

import app.contact.adapter.ContactItemDelegate;
import app.choose.list.DataSource2;

import java.util.List;

public interface ContactRepository {

    void setSearchKey(String key);

    DataSource2<ContactItemEntity> getContactObservable();

    List<ContactItemDelegate> getSelectedItems();
}
