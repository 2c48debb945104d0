/*
 * Chooser source contract: an item stream built from options, header entities, and a lookup of
 * group names by id.
 */
package app.choose.list;

import com.zallavo.im.model.contact.ContactItemEntity;

import app.chat.data.GroupNames;
import app.choose2.ChooseOptions;

import io.reactivex.Observable;

import java.util.List;

public interface DataSource2<T> {
    Observable<List<T>> getDataList(ChooseOptions options);

    List<ContactItemEntity> getHeaderItems();

    GroupNames getGroupEntity(long id);
}
