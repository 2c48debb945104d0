/*
 * Selection presenter contract exposing the item view callback, the contact data source, the
 * selected items and an Observable of selected id lists, plus stop.
 */
package im.contact.select.contract;

import com.zallavo.im.model.contact.ContactItemEntity;

import app.contact.adapter.ContactItemDelegate;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;

import io.reactivex.Observable;

import java.util.List;

public interface ContactSelectionPresenter {

    ItemViewSource getCallback();

    DataSource2<ContactItemEntity> getObservable();

    List<ContactItemDelegate> getSelectedItems();

    Observable<List<Long>> getSelectedIdsObservable();

    void stop();
}
