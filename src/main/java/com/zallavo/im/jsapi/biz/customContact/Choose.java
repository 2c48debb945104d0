/*
 * Opens a single-list user picker for a JS bridge call, limited to the user ids the page supplies.
 * handler parses the JSON into ChooseDao and fails with code 1 when the request or its users list
 * is missing. Otherwise it builds ChooseOptions from the disabled ids and a status filter, and
 * starts ChooseActivity with a ChooseCommand. The command feeds the request's ids to the picker as
 * its only data. It passes the confirmed selection to the inherited onJsChooseData, which sends
 * the callback and closes the picker.
 */
package com.zallavo.im.jsapi.biz.customContact;

import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.RegisterId;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.JsChooseBaseCommand;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.im.ui.choose.ChooseActivity;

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

public class Choose extends MultipleChoose {
    public Choose(JsBridgeWrapper bridgeWrapper) {
        super(bridgeWrapper);
    }

    /**
     * The checks run before any UI work, so ChooseActivity only starts when at least one candidate
     * id is present. Unlike the parent handler, this request has no max or selectedUsers, so no
     * count limit or preselection is applied.
     */
    @Override
    public void handler(String json, final WJCallbacks function) {
        paserBase(json, function);
        ChooseDao data = jsBridgeWrapper.parseJsonString(json, ChooseDao.class);
        if (data == null) {
            doCallBackFailed(function, 1, " data is null ");
            return;
        }
        if (data.users == null || data.users.isEmpty()) {
            doCallBackFailed(function, 1, " users is empty ");
            return;
        }
        // When the bridge has no activity, the method returns without starting the picker.
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        if (activity != null) {
            ChooseOptions options = ChooseOptionsFactory.createEmpty();
            //筛选的人
            List<DataPredicate> searchFilter = new ArrayList<>();
            // The disabled ids are stored as the options' matcher list. The data source reads this
            // same options object when it decides which rows are disabled.
            searchFilter.add(new UidListFilter(data.disabledUsers));
            options.setMatchers(searchFilter);
            List<DataFilter> itemFilters = new ArrayList<>();
            itemFilters.add(new ContactStatusFilter(101));
            options.setItemFilters(itemFilters);
            ChooseCommand command = new ChooseCommand(data, function);
            ChooseActivity.startChoose(activity.getContext(), command, options);
        }
    }


    /**
     * Request shape mapped from the bridge JSON. In this handler only users and disabledUsers are
     * read.
     */
    public class ChooseDao extends RegisterId {
        public List<Long> users;//（ArrayUserId，必选）: 返回的每一个user数据为 emplId、name、avatar
        public List<Long> disabledUsers;//（ArrayUserId，可选）: 不可选择的用户id
        public String corpId;//（string，可选）: 企业corpId
        public String title;//（string，可选）: 标题
        public boolean isShowCompanyName;// （boolean，可选）: 是否显示企业名字
    }

    /**
     * Carries the parsed request and the JS callback into the picker. Its constructor registers
     * the BOOT section as the only section it adds.
     */
    public class ChooseCommand extends JsChooseBaseCommand {
        public ChooseDao data;
        public WJCallbacks callbacks;

        public ChooseCommand(ChooseDao data, WJCallbacks callbacks) {
            super(Choose.this);
            this.data = data;
            this.callbacks = callbacks;
            addDataSource(ContactSections.SectionType.BOOT);
        }

        @Override
        public DataListSource getDataSourceList() {
            return new DataListSource<Long>() {
                @Override
                public GroupNames getGroupEntity(long id) {
                    return new GroupNames(id, "");
                }

                @Override
                public List<DataItem> getResultDataList(List<Long> contactS, ChooseOptions options) {
                    List<DataItem> kkUserInfos = new ArrayList<>();
                    for (Long contactModel : contactS) {
                        if (checkDataIsFilter(contactModel, options)) {
                            continue;
                        }
                        DataItem dataItem = new DataItem("", contactModel, 3, 10001);
                        //添加 一个禁用数据
                        if (checkDataIsDisable(contactModel, options)) {
                            dataItem.setExpanded(true);
                        } else {
                            dataItem.setExpanded(false);
                        }
                        kkUserInfos.add(dataItem);
                    }
                    return kkUserInfos;
                }

                @Override
                public Observable<List<Long>> getSourceDataList(ChooseOptions options) {
                    //这里获取数据源
                    return Observable.just(data.users);
                }

                @Override
                public List<ContactItemEntity> getHeaderItems() {
                    return null;
                }

                public boolean showSideBar() {
                    return false;
                }
            };
        }

        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy proxy, ChooseResultLogic selectDataCallBack) {
            // This uses MultipleChoose.onJsChooseData, which the inner class can reach because
            // Choose extends MultipleChoose. Unlike the parent command, it does not call
            // super.onChooseDataLogic first.
            onJsChooseData(proxy, selectDataCallBack);
        }
    }

}
