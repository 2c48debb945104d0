/*
 * Handles a mini-app request to pick contacts from a list of user ids supplied by the caller, and
 * reuses the result reporting of MultipleChoose. The handler parses the JSON request and rejects
 * it when it is missing or has no users. It then opens the contact chooser with a command that
 * serves those ids as its data source. Disabled ids are passed to the chooser as a matcher, and
 * the picks are later reported through the inherited onJsChooseData, which reads the callback this
 * handler stores.
 */
package com.zallavo.im.miniapp.biz.customContact;

import com.zallavo.im.jsapi.RegisterId;
import com.zallavo.im.miniapp.biz.tool.JsChooseBaseCommand;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.ContactSections;
import app.choose.list.DataFilter;
import app.choose.list.DataListSource;
import app.choose.list.DataPredicate;
import app.filter.status.ContactStatusFilter;
import app.filter.uid.UidListFilter;
import app.choose2.ChooseOptions;
import app.choose2.ChooseOptionsFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CustomChoose extends MultipleChoose {
    public CustomChoose(MAContext maContext) {
        super(maContext);
    }

    /**
     * Chooser command for one request; it keeps the parsed request and its callback and registers
     * the custom section as its data source.
     */
    public class ChooseCommand extends JsChooseBaseCommand {

        public ChooseDao data;
        public WJCallbacks callbacks;


        public ChooseCommand(ChooseDao data, WJCallbacks callbacks) {
            super(CustomChoose.this);
            this.data = data;
            this.callbacks = callbacks;
            addDataSource(ContactSections.SectionType.CUSTOM);
        }


        @Override
        public DataListSource getDataSourceList() {
            return new DataListSource<Long>() {
                @Override
                public List<ContactItemEntity> getHeaderItems() {
                    return null;
                }

                public boolean showSideBar() {
                    return false;
                }

                @Override
                public GroupNames getGroupEntity(long deptId) {
                    return new GroupNames(deptId, "");
                }


                @Override
                public List<DataItem> getResultDataList(List<Long> data, ChooseOptions option) {
                    List<DataItem> lits = new ArrayList<>();

                    for (Long item : data) {
                        if (checkDataIsFilter(item, option)) {
                            continue;
                        }
                        DataItem listData = new DataItem("", item, 3, 10001);
                        listData.setExpanded(checkDataIsDisable(item, option));
                        lits.add(listData);
                    }

                    return lits;
                }

                @Override
                public Observable<List<Long>> getSourceDataList(ChooseOptions option) {
                    // Emits the request's user id list once as the chooser's source data.
                    return Observable.just(ChooseCommand.this.data.users);
                }
            };

        }

        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy context, ChooseResultLogic resultLogic) {
            // The outer handler reports the selection: it fetches user details and calls back
            // through the stored cb field.
            CustomChoose.this.onJsChooseData(context, resultLogic);
        }
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        // Stored before validation because onJsChooseData later reports through the inherited cb
        // field, not through the command's own callback.
        this.data = data;
        this.cb = cb;
        ChooseDao chooseDao = GsonUtil.parseJsonString(data, ChooseDao.class);
        // A request that fails to parse or lists no users is answered with failure code 1, and no
        // chooser is opened.
        if (chooseDao == null) {
            doCallBackFailed(cb, 1, " data is null ");
            return;
        }

        if (chooseDao.users == null || chooseDao.users.isEmpty()) {
            doCallBackFailed(cb, 1, " users is empty ");
            return;
        }

        // Without an Android context nothing is launched and no callback is sent.
        if (maContext.getContext() != null) {
            ChooseOptions options = ChooseOptionsFactory.createEmpty();

            // On otherwise empty options, disabled user ids are supplied as a matcher and a
            // contact status filter is set as the item filter.
            List<DataPredicate> dataPredicates = new ArrayList<>();
            dataPredicates.add(new UidListFilter(chooseDao.disabledUsers));
            options.setMatchers(dataPredicates);

            List<DataFilter> dataFilter = new ArrayList<>();
            dataFilter.add(new ContactStatusFilter(101));
            options.setItemFilters(dataFilter);
            ChooseActivity.launchChoose(maContext.getContext(), new ChooseCommand(chooseDao, cb), options);
        }

    }

    /**
     * Shape of the JSON request parsed by handler: users supplies the chooser's ids, and
     * disabledUsers feeds the uid matcher.
     */
    public class ChooseDao extends RegisterId {
        public String title;
        public List<Long> users;
        public List<Long> disabledUsers;
        public String corpId;
        public boolean isShowCompanyName;
    }

}
