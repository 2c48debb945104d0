/*
 * Contract for a contact search view: install a SearchInterface, load contacts from a data source,
 * take an item view callback, filter selected items, toggle loading and stop.
 */
package im.contact.select.contract;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;

import app.contact.adapter.ContactItemDelegate;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;

import java.util.List;

public interface ContactSearchView {

    void setSearchInterface(SearchInterface searchInterface);

    void loadContacts(DataSource2<ContactItemEntity> observable);

    void setDataCallback(ItemViewSource callback);

    List<ContactItemDelegate> filterSelected(final List<ContactItemDelegate> newItems);

    void setLoading(boolean isLoading);

    void stop();
}
