/*
 * Supplies the external contact list. getDataList reads the local external contacts,
 * ExtContactLoader pairs each one with its user info, and ContactMapper turns the pairs into rows
 * while filling indexMap.
 */
package app.contact.list;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;

import app.choose.list.DataSource2;
import app.choose2.ChooseOptions;
import app.chat.data.GroupNames;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class ExtContactDataSource implements DataSource2<ContactItemEntity> {
    public final ExtContactPresenter presenter;
    /**
     * Maps a section index to its GroupNames and is filled only by ContactMapper. getGroupEntity
     * returns null for an index that no mapped row has used.
     */
    public HashMap<Long, GroupNames> indexMap;

    public ExtContactDataSource(ExtContactPresenter extContactPresenter) {
        presenter = extContactPresenter;
        indexMap = new HashMap<>();
    }

    @Override
    public Observable<List<ContactItemEntity>> getDataList(ChooseOptions chooseOptions) {
        return KKClient.getService(UserService.class)
                .getLocalExtContact()
                .flatMap(new ExtContactLoader(this))
                .map(new ContactMapper(this));
    }

    @Override
    public GroupNames getGroupEntity(long id) {
        return indexMap.get(new Long(id));
    }

    @Override
    public List<ContactItemEntity> getHeaderItems() {
        return null;
    }
}
