/*
 * Searches the users of one corp by keyword and turns each hit into a ContactUser row that opens
 * the user's detail screen. createContactObservable resets the running result count and returns a
 * DataSource2. Its getDataList calls ContactSearchApi.searchInCorp with that count and the page,
 * then adds the number of rows received to the count.
 */
package app.contact.list;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.im.net.http.response.extcontact.SearchInCorpResponse;
import com.zallavo.im.net.http.response.search.SearchUserDept;
import com.zallavo.im.ui.common.UserDetailActivity;

import app.chat.data.GroupNames;
import app.choose.list.DataSource2;
import app.choose2.ChooseOptions;
import app.common.AppGlobals;
import app.contact.adapter.ContactItemDelegate;
import app.contact.item.SearchUserBinder;
import app.net.api2.ContactSearchApi;
import im.contact.select.contract.ContactDataSource;
import im.contact.select.contract.ContactMarker;

import com.quaralia.ccim.R;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SearchInCorpProvider implements ContactDataSource {
    // view type of the user rows
    public int type = 11113;
    /**
     * Running total of rows received since the last createContactObservable; each new getDataList
     * call sends the total so far.
     */
    public int resultCount = 0;
    /**
     * Passed to every request as it is; nothing here changes it.
     */
    public int page = 0;

    public SearchInCorpProvider(ContactMarker view) {
    }

    @Override
    public List<ContactItemDelegate> getSelectedItems() {
        List<ContactItemDelegate> delegates = new ArrayList<>();
        delegates.add(new SearchUserBinder(type));
        return delegates;
    }

    @Override
    public DataSource2<ContactItemEntity> createContactObservable(long corpId, String keyword) {
        // The count lives on the provider, so every data source the provider created shares it,
        // and creating a new one restarts the count for all of them.
        resultCount = 0;

        DataSource2<ContactItemEntity> repository = new DataSource2<ContactItemEntity>() {
            @Override
            public Observable<List<ContactItemEntity>> getDataList(final ChooseOptions options) {
                // resultCount is read when getDataList is called, so a call made before the
                // previous response is mapped sends the old total.
                return ContactSearchApi
                        .searchInCorp(corpId, keyword, resultCount, page)
                        .map(new Function<SearchInCorpResponse, List<ContactItemEntity>>() {
                            @Override
                            public List<ContactItemEntity> apply(SearchInCorpResponse response) {
                                List<ContactItemEntity> entities = new ArrayList<>();
                                for (final SearchInCorpResponse.HitEntity entity : response.getDatas().getHits()) {
                                    ContactUser contactUser = new ContactUser(type);
                                    contactUser.setUid(entity.getUid());
                                    contactUser.setSubText(describeDepts(entity.getDepts()));
                                    contactUser.setName(entity.getName());

                                    contactUser.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UserDetailActivity.launch(v.getContext(), entity.getUid());
                                        }
                                    });
                                    entities.add(contactUser);
                                }
                                // E.g. a first response of 20 hits makes the next request pass 20;
                                // an empty response leaves the count unchanged.
                                resultCount += entities.size();
                                return entities;
                            }
                        });
            }

            @Override
            public GroupNames getGroupEntity(long id) {
                return null;
            }

            @Override
            public List<ContactItemEntity> getHeaderItems() {
                return null;
            }
        };

        return repository;
    }

    /**
     * Uses the same rule as ContactSearchProvider: empty for null or no depts, the single dept's
     * name for one, else on_mulit_dept formatted with the count.
     */
    public String describeDepts(List<SearchUserDept> depts) {
        if (depts == null || depts.isEmpty()) {
            return "";
        } else if (depts.size() <= 1) {
            return depts.get(0).getName();
        } else {
            return AppGlobals.appContext.getString(R.string.on_mulit_dept, depts.size());
        }
    }
}
