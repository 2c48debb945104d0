/*
 * Pairs each local external contact with its user info, as the flatMap step between the contact
 * list and ContactMapper. It marks local contacts read, builds one ContactHolder per contact and
 * fetches user info for all their uids in one getUserListAndFullCids call. It returns only the
 * holders that found a match.
 */
package app.contact.list;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ExtContactLoader implements Function<List<KKContact>, ObservableSource<List<ExtContactPresenter.ContactHolder>>> {
    public final ExtContactDataSource dataSource;

    public ExtContactLoader(ExtContactDataSource extContactDataSource) {
        this.dataSource = extContactDataSource;
    }

    @Override
    public ObservableSource<List<ExtContactPresenter.ContactHolder>> apply(List<KKContact> contacts) throws Exception {

        // Runs each time a contact list arrives, before any user info is fetched.
        KKClient.getService(UserService.class).setLocalContactReaded();

        final ArrayList<Long> uids = new ArrayList<>();
        final List<ExtContactPresenter.ContactHolder> holders = new ArrayList<>();
        for (KKContact contact : contacts) {
            // ContactHolder is an inner class, so it is created through the data source's
            // presenter; corpInfo is left null here.
            ExtContactPresenter.ContactHolder holder = dataSource.presenter.new ContactHolder();
            holder.contact = contact;
            (uids).add(contact.getmUid());
            holders.add(holder);
        }

        return KKClient.getService(UserService.class)
                .getUserListAndFullCids(uids)
                .map(new Function<List<KKUserInfo>, List<ExtContactPresenter.ContactHolder>>() {
                    @Override
                    public List<ExtContactPresenter.ContactHolder> apply(List<KKUserInfo> kkUserInfos) throws Exception {
                        // Matches by uid over every pair. A contact with no matching info is left
                        // out of the result, and with duplicate uids the last match wins.
                        for (ExtContactPresenter.ContactHolder holder : holders) {
                            for (KKUserInfo kkUserInfo : kkUserInfos) {
                                if (holder.contact.getmUid() == kkUserInfo.getmUlUid()) {
                                    holder.userInfo = kkUserInfo;
                                }
                            }
                        }
                        // The result keeps contact order; e.g. contacts 5, 7 and 9 with info only
                        // for 5 and 9 give holders for 5 and 9.
                        final List<ExtContactPresenter.ContactHolder> matched = new ArrayList<>();
                        for (ExtContactPresenter.ContactHolder holder : holders) {
                            if (holder.userInfo != null) {
                                matched.add(holder);
                            }
                        }
                        return matched;
                    }
                });
    }
}
