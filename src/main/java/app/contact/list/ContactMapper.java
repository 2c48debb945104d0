/*
 * Turns loaded contact holders into list rows, one ContactUser per holder in input order. As a
 * side effect it records a GroupNames entry per section index in the data source's indexMap, which
 * getGroupEntity later reads. Each row gets a click listener tied to its own holder.
 */
package app.contact.list;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;

import app.chat.data.GroupNames;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ContactMapper implements Function<List<ExtContactPresenter.ContactHolder>, List<ContactItemEntity>> {
    public final ExtContactDataSource dataSource;

    public ContactMapper(ExtContactDataSource extContactDataSource) {
        this.dataSource = extContactDataSource;
    }

    @Override
    public List<ContactItemEntity> apply(List<ExtContactPresenter.ContactHolder> extContacts) {

        List<ContactItemEntity> entities = new ArrayList<>();

        for (ExtContactPresenter.ContactHolder holder : extContacts) {
            ContactUser contactUser = new ContactUser(ExtContactPresenter.getHeaderType());
            contactUser.setUid(holder.userInfo.getmUlUid());
            contactUser.setName(holder.userInfo.getmSName());
            // The letter is the upper-cased first character of getmSNameOfShortPy when that is an
            // ASCII letter, else "#"; e.g. "zh" gives "Z", index 26.
            String letter = ExtContactPresenter.getLetter(dataSource.presenter, holder.userInfo.getmSNameOfShortPy());
            long index = dataSource.presenter.letterToIndex(letter);
            contactUser.setGroupId(index);
            contactUser.setAttach("");
            contactUser.setCid(holder.userInfo.getmUCid());
            // New contacts carry the "NEW" attach text; the others keep the empty string set
            // above.
            if (holder.contact.ismNewContact()) {
                contactUser.setAttach("NEW");
            }

            KKCorpInfo corp = holder.corpInfo;
            if (corp != null) {
                contactUser.setCorp(corp.getmSName());
            }

            contactUser.setOnClickListener(new ContactClickListener(this, contactUser, holder));

            // Holders with the same letter overwrite one key with an equal entry.
            dataSource.indexMap.put(index, new GroupNames(index, letter, letter));
            entities.add(contactUser);
        }

        return entities;
    }
}
