package app.choose.command;

import android.text.TextUtils;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KUserInfoEventHolder;

import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.DataListSource;
import app.choose.list.PinyinComparator;
import app.choose2.ChooseOptions;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Chooser data source for a fixed list of user ids. getSourceDataList loads those users locally or
 * from the server, waits for the final event and sorts them by pinyin. getResultDataList turns
 * each unfiltered user into a row sectioned by the first letter of its short pinyin and records
 * each section's name for getGroupEntity.
 */
public class UserContactList extends DataListSource<KKUserInfo> {
    public List<Long> userIds;

    public UserContactList(List<Long> userIds) {
        this.userIds = userIds;
    }

    /**
     * Keyed by section id and added to on every getResultDataList call without ever being cleared.
     */
    public TreeMap<Long, GroupNames> groupEntities = new TreeMap<>();

    @Override
    public GroupNames getGroupEntity(long mark) {
        return groupEntities.get(mark);
    }

    @Override
    public List<DataItem> getResultDataList(List<KKUserInfo> sources, ChooseOptions options) {
        List<DataItem> dataItems = new ArrayList<>();
        for (KKUserInfo item : sources) {
            if (checkDataIsFilter(item, options)) continue;

            String mSNameOfShortPy = item.getmSNameOfShortPy();
            // Users without a short pinyin stay in section 3.
            long sectionId = 3L;
            if (!TextUtils.isEmpty(mSNameOfShortPy)) {
                mSNameOfShortPy = mSNameOfShortPy.substring(0, 1).toUpperCase();
                // The section id is the hash of the uppercased letter; for example "z" becomes
                // "Z", whose hash is 90.
                sectionId = mSNameOfShortPy.hashCode();
                groupEntities.put(sectionId, new GroupNames(sectionId, mSNameOfShortPy));
            }

            DataItem dataItem = new DataItem(item.getmSName(), item.getmUlUid(), sectionId, 3, 10001);
            // The disabled state of the user is carried on the row through setExpanded.
            dataItem.setExpanded(checkDataIsDisable(item, options));
            dataItems.add(dataItem);
        }


        return dataItems;
    }

    @Override
    public List<ContactItemEntity> getHeaderItems() {
        return null;
    }



    @Override
    public Observable<List<KKUserInfo>> getSourceDataList(ChooseOptions options) {
        if (userIds != null && !userIds.isEmpty()) {
            return KKClient.getService(UserService.class)
                    .getLocalUsersAndIfNeedFromSrv(UUID.randomUUID().toString(), userIds)
                    .filter(new Predicate<KUserInfoEventHolder>() {
                        @Override
                        public boolean test(KUserInfoEventHolder kUserInfoEventHolder) throws Exception {
                            return kUserInfoEventHolder.isEndFlag();
                        }
                    }).map(new Function<KUserInfoEventHolder, List<KKUserInfo>>() {
                        @Override
                        public List<KKUserInfo> apply(KUserInfoEventHolder kUserInfoEventHolder) throws Exception {
                            Collections.sort(kUserInfoEventHolder.getList(), new PinyinComparator());
                            return kUserInfoEventHolder.getList();
                        }

                    });
        }

        // A null or empty id list is replaced with an empty list, and the result is a single empty
        // list.
        userIds = new ArrayList<>();

        return Observable.just(new ArrayList<KKUserInfo>());


    }
}
