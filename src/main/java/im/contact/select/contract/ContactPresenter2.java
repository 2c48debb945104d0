/*
 * Presenter contract implemented by ContactSearchPresenter: load contacts from a data source,
 * search Editable input through a pluggable SearchInterface, and stop.
 */
package im.contact.select.contract;

import android.text.Editable;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;

import app.choose.list.DataSource2;

public interface ContactPresenter2 {

    void setLoading(boolean isLoading);

    void setSearchInterface(SearchInterface searchInterface);

    void loadContacts(DataSource2<ContactItemEntity> source);

    void doSearch3(Editable s);

    void stop();
}
