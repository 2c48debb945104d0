/*
 * Serves a mini-app request to pick several users from a given id list and reports the picks back
 * to the caller. The handler parses and validates the request, builds chooser options with the
 * limit, the preselected ids and the disabled ids, and launches the chooser with a command that
 * holds the ids. On confirm, the command hands off to onJsChooseData, which loads the chosen
 * users' details and calls back with buttonType ok. Cancelling calls back with buttonType cancel
 * and no users. Both paths use status 0, while fetch errors go to handlerErr.
 */
package com.zallavo.im.miniapp.biz.customContact;

import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ChooseResultLogic;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoose extends MiniAppAbsEventBridgeHandler {

    /**
     * Chooser command for one request: it serves the id list as a custom section and reports a
     * cancel to its own callback.
     */
    public class ChooseCommand extends BaseChooseCommand {

        public List<Long> data;
        public WJCallbacks function;

        public ChooseCommand(List<Long> data, WJCallbacks function) {
            this.data = data;
            this.function = function;
            addDataSource(ContactSections.SectionType.CUSTOM);
        }

        @Override
        public void cancel() {
            // A cancel is not an error: it reports status 0 with null users, so the caller tells
            // it apart by buttonType.
            MultipleChooseResult callbackData = new MultipleChooseResult();
            callbackData.users = null;
            callbackData.buttonType = "cancel";
            MultipleChoose.this.doCallBack(function, callbackData, 0);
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
                    // The whole id list is emitted once, with no paging.
                    return Observable.just(ChooseCommand.this.data);
                }
            };

        }

        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy context, ChooseResultLogic resultLogic) {
            // The base logic runs first; then the selection is fetched and reported to the
            // handler's cb field.
            super.onChooseDataLogic(context, resultLogic);
            MultipleChoose.this.onJsChooseData(context, resultLogic);
        }
    }

    /**
     * Request shape: max caps the selection, selectedUsers are preselected, and disabledUsers is
     * passed to the chooser as a uid matcher.
     */
    public class MultipleChooseDao {
        public String title;
        public ArrayList<Long> users;
        public ArrayList<Long> disabledUsers;
        public int max;
        public ArrayList<Long> selectedUsers;
        public String corpId;
        public boolean isShowCompanyName;
    }

    /**
     * Callback payload: users is null on cancel and holds the picks on confirm, with buttonType
     * set to cancel or ok.
     */
    public class MultipleChooseResult {
        public List<ChooseUser> users;
        public String buttonType;
    }

    /**
     * One picked user; emplId holds the numeric uid as a decimal string, and name is set to an
     * empty string when the info has none.
     */
    public class ChooseUser {
        public String name;
        public String avatar;
        public String emplId;
    }

    public MultipleChoose(MAContext maContext) {
        super(maContext);
    }

    /**
     * Shows a loading state, fetches user info for the chosen entries, and maps each entry to a
     * ChooseUser. The result goes to the inherited cb field, so the handler must set that field
     * before the chooser confirms.
     */
    public void onJsChooseData(ActivityLifecycleProxy context, ChooseResultLogic resultLogic) {
        context.showLoading(true);
        // bindToLifecycle ties the fetch to the chooser screen, and observing on the main thread
        // lets the loading and finish calls touch the UI.
        resultLogic.fetchUserInfos().compose(context.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<KKUserInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the handler's disposable tracking.
                addDisposable(d);
            }

            @Override
            public void onNext(List<KKUserInfo> userInfos) {
                MultipleChooseResult result = new MultipleChooseResult();
                ArrayList<ChooseUser> users = new ArrayList<>();
                for (KKUserInfo item : userInfos) {
                    ChooseUser chooseUser = new ChooseUser();
                    chooseUser.name = item.getmSName();
                    // A missing name is sent as an empty string, so callers get a string rather
                    // than null.
                    if (chooseUser.name == null)
                        chooseUser.name = "";
                    chooseUser.emplId = String.valueOf((item.getmUlUid()));
                    chooseUser.avatar = WJFileUtils.createUserAvatarUrl(item.getmSAvatar(), item.getmUlUid(), item.getmSName());
                    users.add(chooseUser);
                }
                result.users = users;
                result.buttonType = "ok";
                // The callback is sent before the chooser closes; for two picks, users holds two
                // entries and buttonType is ok.
                doCallBack(cb, result, 0);
                context.hideLoading();
                context.finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the chooser is still closed, and the error goes to handlerErr with
                // empty extra text.
                context.hideLoading();
                context.finish();
                handlerErr(e, "", cb);
            }

            @Override
            public void onComplete() {

            }
        });


    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        // Runs before any validation; the later steps call back through either this cb parameter
        // or the inherited cb field.
        super.handler(data, cb);
        MultipleChooseDao chooseDao = GsonUtil.parseJsonString(data, MultipleChooseDao.class);
        // Unparseable JSON or an empty users list fails with code 1 before the chooser opens.
        if (chooseDao == null) {
            doCallBackFailed(cb, 1, " data is null ");
            return;
        }

        if (chooseDao.users == null || chooseDao.users.isEmpty()) {
            doCallBackFailed(cb, 1, " users is empty ");
            return;
        }
        // an unset max falls back to 1000
        if (chooseDao.max == 0)
            chooseDao.max = 1000;

        // After the default is applied only negative values reach here: a max of -3 fails, while
        // an absent max of 0 has already become 1000.
        if (chooseDao.max <= 0) {
            doCallBackFailed(cb, 1, "  Max has to be greater than 0 ");
            return;
        }

        // Preselecting more users than allowed is rejected: 5 selectedUsers with max 3 gives the
        // message selectedUsers size is 5 max is 3. A null list skips this check.
        if (chooseDao.selectedUsers != null && chooseDao.selectedUsers.size() > chooseDao.max)
        {
            doCallBackFailed(1, String.format("  selectedUsers size is %d max is %d selectedUsers size must <=  max ", chooseDao.selectedUsers.size(), chooseDao.max));
            return;
        }


        // Calling and messaging are turned off in the chooser; it also gets the limit, the
        // preselected ids and the disabled ids as a uid matcher.
        ChooseOptions.Builder optionBuilder = new ChooseOptions.Builder();
        optionBuilder.setAllowCall(false);
        optionBuilder.setAllowMessage(false);
        optionBuilder.addUidMatcher(chooseDao.disabledUsers);
        optionBuilder.setMaxCount(chooseDao.max);
        optionBuilder.setPreselectedUids(chooseDao.selectedUsers);
        optionBuilder.addUidMatcher(chooseDao.disabledUsers);
        ChooseOptions options = optionBuilder.build();

        // Launches the chooser without sending a callback; the next callback comes from cancel or
        // from onJsChooseData.
        ChooseActivity.launchChoose(maContext.getContext(), new ChooseCommand(chooseDao.users, cb), options);

    }

}
