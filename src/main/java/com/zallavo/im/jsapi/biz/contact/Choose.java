/*
 * Runs a contact picker for a web page and returns the picked users, or a cancel marker, through
 * the bridge callback. handler turns the JSON request into ChooseOptions, enforcing the limits of
 * multi and single mode, and starts ChooseActivity with a ChooseCommand. On confirm, ChooseCommand
 * loads user details, converts them into ChooseUser entries and sends them with buttonType "ok".
 * Cancelling sends buttonType "cancel" with no users.
 */
package com.zallavo.im.jsapi.biz.contact;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.im.jsapi.tool.JsChooseBaseCommand;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.choose.list.ContactSections;
import app.choose2.ChooseOptions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class Choose extends AbsBridgeHandler {

    public static final String TAG = "";
    public static final int    MAX_CHOOSE = 1500;

    public Choose(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        ChooseDao chooseDao = jsBridgeWrapper.parseJsonString(data, ChooseDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        // Preselected uids start ticked, and disabledUsers are passed as a uid matcher.
        builder.setPreselectedUids(chooseDao.selectedUsers);
        builder.addUidMatcher(chooseDao.disabledUsers);
        builder.setAllowCall(false);
        builder.setAllowSearch(false);
        builder.setAllowExternal(false);
        // multiple is a string. Null or any casing of "true" selects multi mode, while "false" or
        // any other text, e.g. "yes", selects single mode.
        if (chooseDao.multiple == null || Boolean.valueOf(chooseDao.multiple)) {
            // In multi mode an absent max (0) becomes 1000, and a negative max fails with code 1
            // before the chooser opens.
            if (chooseDao.max == 0) {
                chooseDao.max = 1000;
            }
            builder.setAllowMessage(false);
            if (chooseDao.max <= 0) {
                doCallBackFailed(1, "  Max has to be greater than 0 ");
                return;
            }
        } else {
            // Single mode is the only path that allows messaging, so the check below uses
            // isAllowMessage as the single-mode marker.
            builder.setAllowMessage(true);
        }
        builder.addDefaultFilter(true);
        ChooseOptions options = builder.build();
        if (options.isAllowMessage()) {
            // Single mode allows at most one preselected user, and two or more fail with code 1.
            if (chooseDao.selectedUsers != null && chooseDao.selectedUsers.size() > 1) {
                doCallBackFailed(1, "  multiple is not true, selectedUsers size must <= 1 ");
                return;
            }
        }
        // Only a non-zero max overrides the count limit. In multi mode max is never 0 here,
        // because 0 was replaced with 1000.
        if (chooseDao.max != 0)
            options.setMaxCount(chooseDao.max);
        // limitTips becomes the chooser title.
        options.setTitle(chooseDao.limitTips);


        ChooseActivity.startChoose(activity.getContext(), new ChooseCommand(), options);

    }


    /**
     * Request fields parsed from the page's JSON. A missing max stays 0 because it is an int, and
     * handler treats 0 as not given.
     */
    public class ChooseDao {
        public int         max;
        public List<Long> selectedUsers;
        public String      startWithDepartmentId;
        public String      limitTips;
        public String      multiple;
        public String      corpId;
        public List<Long> disabledUsers;
        public String      local;
        public String      title;
        public String      isNeedSearch;
    }

    /**
     * Reply shape: buttonType "ok" with users on confirm, or "cancel" with null users on cancel.
     */
    public class ChooseResult {
        public String           buttonType;
        public List<ChooseUser> users;
    }

    public class ChooseCommand extends JsChooseBaseCommand {
        public ChooseCommand() {
            super(Choose.this);
            // Lists the root section with the corporate tree and the user's own department.
            addDataSource(ContactSections.SectionType.BOOT,
                    ContactSections.FLAG_CORP_TREE
                            | ContactSections.FLAG_MY_DEPT);
        }

        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy contract, ChooseResultLogic chooseResultLogic) {
            super.onChooseDataLogic(contract, chooseResultLogic);
            // Loading shows while details of the selected users are fetched. bindToLifecycle ties
            // the request to the chooser screen, and results are handled on the main thread.
            contract.showLoading(true);
            chooseResultLogic.fetchUserInfos()
                    .compose(contract.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<KKUserInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<KKUserInfo> kkUserInfos) {
                            ChooseResult chooseResult = new ChooseResult();
                            List<ChooseUser> userList = new ArrayList<>();
                            for (KKUserInfo info : kkUserInfos) {
                                // Each user becomes a ChooseUser with name, an avatar URL built
                                // from avatar, uid and name, and the uid as decimal text in
                                // emplId.
                                userList.add(new ChooseUser(info.getmSName(), WJFileUtils.createUserAvatarUrl(info.getmSAvatar(), info.getmUlUid(), info.getmSName()), String.valueOf(info.getmUlUid())));
                            }
                            chooseResult.users = userList;
                            chooseResult.buttonType = "ok";
                            // The page gets the result before loading is hidden and the chooser is
                            // closed.
                            doCallBack(cb, chooseResult, 0);
                            contract.hideLoading();
                            contract.finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A fetch error goes to the page through handlerErr instead of an "ok"
                            // result, and the chooser still closes.
                            handlerErr(e, TAG, cb);
                            contract.hideLoading();
                            contract.finish();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


        @Override
        public void cancel() {
            ChooseResult chooseResult = new ChooseResult();
            chooseResult.users = null;
            chooseResult.buttonType = "cancel";
            doCallBack(cb, chooseResult, 0);
        }
    }
}
