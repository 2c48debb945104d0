/*
 * Supplies the selected contact items and builds a contact data source from an id and a phone
 * string.
 */
package im.contact.select.contract;

import com.zallavo.im.model.contact.ContactItemEntity;

import app.contact.adapter.ContactItemDelegate;
import app.choose.list.DataSource2;

import java.util.List;

public interface ContactDataSource {

    List<ContactItemDelegate> getSelectedItems();

    DataSource2<ContactItemEntity> createContactObservable(long id, String selfPhone);
}
