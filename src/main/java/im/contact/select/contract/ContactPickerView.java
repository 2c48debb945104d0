/*
 * Contract for a contact picker: exposes the selected items, an item view callback and a contact
 * data source, and declares syncExtContact and stop.
 */
package im.contact.select.contract;

import com.zallavo.im.model.contact.ContactItemEntity;

import app.contact.adapter.ContactItemDelegate;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;

import java.util.List;

public interface ContactPickerView {

    List<ContactItemDelegate> getSelectedItems();

    ItemViewSource getCallback();

    void syncExtContact();

    DataSource2<ContactItemEntity> getObservable();

    void stop();
}
