/*
 * Search presenter contract: loads contacts from a data source, searches Editable input through a
 * SearchInterface, and takes an item view callback. It also returns a filtered version of a list
 * of selected items, toggles loading, and stops.
 */
package im.contact.select.contract;

import android.text.Editable;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;

import app.contact.adapter.ContactItemDelegate;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;

import java.util.List;

public interface ContactSearchContract {

    void setLoading(boolean isLoading);

    void setSearchInterface(SearchInterface searchInterface);

    void loadContacts(DataSource2<ContactItemEntity> dataSource);

    void doSearch2(Editable s);

    void setDataCallback(ItemViewSource callback);

    List<ContactItemDelegate> filterSelected(final List<ContactItemDelegate> newItems);

    void stop();
}
