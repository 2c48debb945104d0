/*
 * Runs the cross-corp contact search for the current keyword and groups the hits by corp into
 * expandable rows. setSearchKey stores the keyword. The DataSource2 from getContactObservable
 * calls ContactSearchApi.searchContacts and maps the response into one ContactGroup per corp with
 * ContactUser children. getSelectedItems registers a binder for each of the three view types those
 * rows use: user hits, the trailing "more" row and the corp group.
 */
package app.contact.list;

import android.text.TextUtils;
import android.view.View;

import com.zallavo.im.model.contact.ContactGroup;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.im.net.http.response.extcontact.SearchContactResponse;
import com.zallavo.im.net.http.response.search.SearchUserDept;
import com.zallavo.im.ui.common.UserDetailActivity;

import app.chat.data.GroupNames;
import app.choose.list.DataSource2;
import app.choose2.ChooseOptions;
import app.common.AppGlobals;
import app.contact.item.SearchFootBinder;
import app.contact.item.SearchGroupBinder;
import app.contact.item.SearchUserBinder;
import app.contact.adapter.ContactItemDelegate;
import app.net.api2.ContactSearchApi;
import im.contact.select.contract.ContactRepository;
import im.contact.select.contract.ContactMarker;

import com.quaralia.ccim.R;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactSearchProvider implements ContactRepository {
    /**
     * Read when getDataList runs, and read again when a response is mapped, for the sub text of
     * the "more" rows.
     */
    public String keyword;
    // view types of the search result rows
    public static int memberType = 11112;
    public static int groupType = 11113;
    public static int headerType = 11114;

    public static int getHeaderType() {
        return headerType;
    }

    public static int getMemberType() {
        return memberType;
    }

    public static int getGroupType() {
        return groupType;
    }

    public ContactSearchProvider(ContactMarker view) {
    }

    @Override
    public List<ContactItemDelegate> getSelectedItems() {
        List<ContactItemDelegate> delegates = new ArrayList<>();
        // headerType marks user hit rows, groupType marks the "more" row and memberType marks the
        // corp group, matching how apply builds them below.
        delegates.add(new SearchUserBinder(headerType));
        delegates.add(new SearchFootBinder(groupType));
        delegates.add(new SearchGroupBinder(memberType));
        return delegates;
    }

    @Override
    public DataSource2<ContactItemEntity>  getContactObservable() {

        return new DataSource2<ContactItemEntity> () {
            @Override
            public Observable<List<ContactItemEntity>> getDataList(ChooseOptions options) {
                // With no keyword the stream completes without emitting, so no request is sent.
                if (TextUtils.isEmpty(keyword)) {
                    return Observable.empty();
                }
                return ContactSearchApi.searchContacts(keyword, 4)
                        .map(new Function<SearchContactResponse, List<ContactItemEntity>>() {
                    @Override
                    public List<ContactItemEntity> apply(SearchContactResponse response) {
                        List<ContactItemEntity> entitiyList = new ArrayList<>();
                        // items collects each corp's user rows keyed by cid, and hits of entities
                        // sharing a cid go into the same list. cides keeps the response entity for
                        // the corp name; the last one wins if a cid repeats.
                        HashMap<Long, List<ContactItemEntity>>  items = new HashMap<>();
                        HashMap<Long, SearchContactResponse.Entity> cides = new HashMap<>();

                        for (SearchContactResponse.Entity entity : response.getDatas()) {
                            cides.put(entity.getCid(), entity);
                            for (final SearchContactResponse.HitEntity hit : entity.getHits()) {

                                List<ContactItemEntity> subItems = items.get(entity.getCid());
                                if (subItems == null) {
                                    subItems = new ArrayList<>();
                                    items.put(entity.getCid(), subItems);
                                }
                                ContactUser contactUser = new ContactUser(headerType);
                                contactUser.setName(hit.getName());
                                contactUser.setGroupId(hit.getCid());
                                contactUser.setAvatar(hit.getAvatar());
                                contactUser.setStatus(hit.getStatus());
                                contactUser.setSubText(describeDepts(hit.getDepts()));
                                contactUser.setUid(hit.getUid());
                                // Each row opens the detail screen of its own hit uid.
                                contactUser.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserDetailActivity.launch(v.getContext(), hit.getUid());
                                    }
                                });
                                subItems.add(contactUser);
                            }
                        }

                        // Only cids with at least one hit are keys here, so cides.get always finds
                        // an entity. Groups come out in HashMap iteration order, not response
                        // order.
                        for (Long cid : items.keySet()) {
                            SearchContactResponse.Entity entity = cides.get(cid);
                            String name = entity.getCn_name();
                            ContactGroup group = new ContactGroup(memberType, name, name);

                            List<ContactItemEntity> subItems = items.get(cid);
                            // show at most three users per corp, followed by a "more" row
                            if (subItems.size() > 3) {
                                // Adding to the subList view inserts the extra row into the
                                // backing list at position 3, so the group holds four rows. The
                                // extra row's uid is the cid and its sub text is the keyword. With
                                // five hits, hits four and five are left out of the group.
                                List<ContactItemEntity> subUserItems = subItems.subList(0, 3);
                                ContactUser user = new ContactUser(groupType);
                                user.setName(name);
                                user.setUid(cid);
                                user.setSubText(keyword);
                                subUserItems.add(user);
                                group.setSubItems(subUserItems);
                            } else {
                                // Three or fewer hits are shown as they are, with no extra row.
                                group.setSubItems(subItems);
                            }
                            entitiyList.add(group);
                        }
                        return entitiyList;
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
    }

    @Override
    public void setSearchKey(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Builds the department line under a user. It is empty for null or no depts and the only
     * dept's name for one dept. For two or more it is on_mulit_dept formatted with the count, e.g.
     * 3 depts pass 3.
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
