/*
 * Supplies the chooser with the user's local external contacts. loadContacts builds a
 * DataListSource and hands it to the view, which decides when to fetch and convert. Fetching goes
 * through the user service. Conversion turns each contact into a selectable item, drops the
 * filtered ones and marks the disabled ones.
 */
package app.choose.list.presenter;

import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import ui.choose.contract.ContactSourceView;

public class ContactListPresenter {
    public ContactSourceView view;

    public ContactListPresenter(ContactSourceView view) {
        this.view = view;
    }

    public void loadContacts() {
        view.loadContacts(new DataListSource<KKContact>() {
            @Override
            public GroupNames getGroupEntity(long uid) {
                // No group info and no header rows are supplied for contacts; both methods return
                // null.
                return null;
            }

            @Override
            public List<ContactItemEntity> getHeaderItems() {
                return null;
            }

            @Override
            public List<DataItem> getResultDataList(List<KKContact> rawItemList, ChooseOptions options) {
                List<DataItem> collected = new ArrayList<>();
                for (KKContact raw : rawItemList) {
                    // The item carries only the contact uid: its name is empty, its type is 3 and
                    // its code is 10001.
                    DataItem raw2DeptItem = new DataItem("", raw.getmUid(), 3, 10001);
                    // The filter check runs on the converted item, while the disabled check below
                    // runs on the raw contact.
                    if (checkDataIsFilter2(raw2DeptItem, options)) {
                        continue;
                    }
                    raw2DeptItem.setDisabled(checkDataIsDisable(raw, options));
                    collected.add(raw2DeptItem);
                }
                return collected;
            }

            @Override
            public Observable<List<KKContact>> getSourceDataList(ChooseOptions options) {
                return KKClient.getService(UserService.class).getLocalExtContact();
            }
        });
    }
}
