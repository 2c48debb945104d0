/*
 * Supplies the chooser with the user's groups. loadGroups hands the view a DataListSource that
 * fetches the group list from the group service. Each group that passes the filter becomes a
 * selectable item, which may be marked disabled. No grouping and no header rows are supplied.
 */
package app.choose.list.presenter;

import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import ui.choose.contract.GroupSourceView;

public class GroupListPresenter {
    public GroupSourceView view;

    public GroupListPresenter(GroupSourceView view) {
        this.view = view;
    }

    public void loadGroups() {
        view.loadGroups(new DataListSource<KKGroupInfo>() {
            @Override
            public GroupNames getGroupEntity(long uid) {
                return null;
            }

            @Override
            public List<ContactItemEntity> getHeaderItems() {
                return null;
            }

            @Override
            public List<DataItem> getResultDataList(List<KKGroupInfo> rawItemList, ChooseOptions options) {
                List<DataItem> collected = new ArrayList<>();
                for (KKGroupInfo raw : rawItemList) {
                    // The filter and disabled checks both take the raw group, before conversion.
                    if (checkDataIsFilter(raw, options)) {
                        continue;
                    }
                    // Groups become items of type 5 with code 10008, carrying the group name and
                    // the group id.
                    DataItem item = new DataItem(raw.getmName(), raw.getmGroupId(), 5, 10008);
                    item.setDisabled(checkDataIsDisable(raw, options));
                    collected.add(item);
                }
                return collected;
            }

            @Override
            public Observable<List<KKGroupInfo>> getSourceDataList(ChooseOptions options) {
                return KKClient.getService(GroupService.class).getGroupList();
            }
        });
    }
}
