/*
 * Supplies the pieces of a contact list screen: item binders, a header source, a grouped data
 * source, plus stopping and a contact sync.
 */
package app.contact.cloud;

import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.contact.adapter.ContactItemDelegate;
import com.zallavo.im.model.contact.ContactItemEntity;

import java.util.List;

public interface ContactListModel {
    List<ContactItemDelegate> getItems();

    ItemViewSource getHeaderProvider();

    DataSource2<ContactItemEntity> getGroupSource();

    void stop();

    void syncExtContact();
}
