/*
 * Shows and edits a form field that picks users, departments and groups through the contact
 * chooser. `convert` renders a count summary of the current picks. `onClick` builds chooser
 * options and works out the preselected ids, resolving accounts to uids if needed, then opens the
 * chooser with a `PickerDataSource`. When the user confirms, that data source writes the picks
 * back into the field's `ComplexPicker` and asks `chatContext` to redraw the row. The name maps
 * filled in on confirm and the two subscriptions are shared between `onClick`, the attach
 * callbacks and the inner class.
 */
package app.chat.form.field;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.widget.TextView;

import app.common.JsonHelper;
import app.rx.Disposables;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;
import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.command.UserContactList;
import app.chat.data.Identifiable;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import app.dialog2.ProgressDialogHelper;

import com.quaralia.ccim.R;
import com.google.gson.JsonElement;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.model.element.ActionConst;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement.Fields;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement.Fields.Input;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement.Fields.Input.ComplexPicker;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplexPickerField extends BaseFormItem {

    /**
     * Maps a user id to an adapter position. A user-info update for a uid found here redraws that
     * row; other uids are ignored.
     */
    public LongSparseArray<Integer> positionByUid = new LongSparseArray<>();

    public Disposable userInfoSubscription;
    public Disposable pickSubscription;

    public ComplexPickerField(ActionButtonAdapter adapter, boolean isEditable) {
        super(adapter, isEditable);
    }

    @Override
    public int layout() {
        return R.layout.kk_item_user_picker_field;
    }

    /**
     * Display names recorded by `onChooseDataLogic`, keyed by department id, group id and user id.
     */
    public Map<Integer, String> deptNames = new HashMap<>();
    public Map<Long, String> groupNames = new HashMap<>();
    public Map<Long, String> userNames = new HashMap<>();

    @Override
    @SuppressLint("CheckResult")
    public void convert(final HandsomeViewHolder holder, BaseActionItem item, final int position) {
        super.convert(holder, item, position);
        final ButtonItem buttonItem = (ButtonItem) item;
        final Fields fields = buttonItem.getFields();
        final ComplexPicker complexPicker = fields.getInput().getComplexPicker();
        final StringBuilder areaUsers = new StringBuilder();
        // Text size of the summary view, read from the holder.
        float twoLineTextSize = ((TextView) holder.getView(R.id.tvAreaUser)).getTextSize();
        if (complexPicker != null) {
            int userCount = 0;
            int departCount = 0;
            int cdeptCount = 0;
            // User ids take priority; the account list is only counted when the user list is null
            // or empty.
            if (complexPicker.getUser() != null && !complexPicker.getUser().isEmpty()) {
                userCount = complexPicker.getUser().size();
            } else if (complexPicker.getAccount() != null && !complexPicker.getAccount().isEmpty()) {
                userCount = complexPicker.getAccount().size();
            }

            // The `departCount` variable holds the size of the group list, while `cdeptCount`
            // below holds the size of the dept list.
            List<Long> groups = complexPicker.getGroup();
            if (groups != null) {
                departCount = groups.size();
            }

            List<Integer> cdepts = complexPicker.getDept();
            if (cdepts != null) {
                cdeptCount = cdepts.size();
            }
            mContext.getString(R.string.complex_seleted);
            StringBuilder contentBuilder = new StringBuilder();
            // Parts are joined with "、" only after a part exists. For example, 3 users, 0 depts
            // and 2 groups give the prefix, then "3" plus the member label, "、", then "2" plus the
            // group label.
            if (userCount > 0) {
                contentBuilder.append(userCount)
                        .append(mContext.getString(R.string.kk_memeber_count));
            }
            if (cdeptCount > 0) {
                contentBuilder.append(contentBuilder.length() > 0 ? "、" : "")
                        .append(cdeptCount)
                        .append(mContext.getString(R.string.kk_dept_count));
            }
            if (departCount > 0) {
                contentBuilder.append(contentBuilder.length() > 0 ? "、" : "")
                        .append(departCount)
                        .append(mContext.getString(R.string.kk_group_count));
            }
            contentBuilder.insert(0, mContext.getString(R.string.complex_seleted));
            areaUsers.append(contentBuilder);
        }

        // Only the count summary is shown. The group and dept strings are fixed empty, so the two
        // views that show them always get an empty text.
        String userList = areaUsers.toString();
        String groupList = "";
        String deptList = "";

        holder.setText(R.id.tvAreaName, buildLabel(fields.getName(), buttonItem.getInput().isMust()))
                .setGone(R.id.tvAreaEdit, isInputEditable(fields.getInput()))
                .setGone(R.id.llUserList, !(TextUtils.isEmpty(userList) && TextUtils.isEmpty(groupList) && TextUtils.isEmpty(deptList)))
                .setGone(R.id.tvAreaUser, !TextUtils.isEmpty(userList))
                .setText(R.id.tvAreaUser, userList)
                .setGone(R.id.tvAreaDept, !TextUtils.isEmpty(deptList))
                .setText(R.id.tvAreaDept, deptList)
                .setGone(R.id.tvAreaGroup, !TextUtils.isEmpty(groupList))
                .setText(R.id.tvAreaGroup, groupList);
        fitNameWidth(holder, R.id.tvAreaName);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(HandsomeViewHolder holder, BaseActionItem item, int position) {
        final ButtonItem buttonItem = (ButtonItem) item;
        // Non-editable fields fall back to the base click handling and never open the chooser.
        if (!isInputEditable(buttonItem.getInput())) {
            super.onClick(holder, item, position);
            return;
        }
        final Input input = buttonItem.getInput();
        ComplexPicker filterComplexPicker = input.getComplexPicker();

        final ChooseOptions.Builder options = new ChooseOptions.Builder();
        options.setAllowSearch(true);

        final int childType = input.getChildtype();
        // External contacts are only offered for the user-dept and user-dept-group child types.
        options.setAllowExternal(
                childType == ActionConst.ComplexPickerChildType.CHOOSE_USER_DEPT.ordinal()
                        || childType == ActionConst.ComplexPickerChildType.CHOOSE_USER_DEPT_GROUP.ordinal()
        );

        // A limit of zero or less means the cap is 1000; a limit of 5 gives a cap of 5.
        int selectCount = 1000;
        if (input.getLimit() > 0) {
            selectCount = input.getLimit();
        }
        options.setMaxCount(selectCount);

        // Messaging from the chooser is enabled only when exactly one pick is allowed.
        options.setAllowMessage(input.getLimit() == 1);
        options.setIncludeSelf(true);

        final PickerDataSource source = new PickerDataSource(childType, buttonItem, position);
        // An empty `ComplexPicker` stands in when the input has none, so the selected-list reads
        // below have an object to call.
        final ComplexPicker complexPicker = filterComplexPicker != null ? filterComplexPicker : new ComplexPicker();


        final List<Integer> selectedDepts = complexPicker.getDept();
        final List<Long> selectedUsers = complexPicker.getUser();
        final List<Long> selectedGroups = complexPicker.getGroup();
        final List<String> selectedAccounts = complexPicker.getAccount();
        options.setSelectedIds(new ArrayList<>(selectedDepts));
        // Remembers which preselected ids were groups, so that on confirm type-3 results with
        // those ids are put back into the group list.
        source.setGroupIds(selectedGroups);
        ProgressDialogHelper.showProcessing(mContext);
        // Disposes any earlier chain that is still pending, so an older tap cannot also open a
        // chooser.
        Disposables.disposeAll(pickSubscription);
        // The first step yields preselected uids. Users are copied as they are. Accounts are
        // resolved through `resolveUids`, and `reloadAccounts` is set so the confirmed picks are
        // later saved as accounts again. A non-null but empty account list also sets the flag and
        // yields no uids.
        pickSubscription = Observable.just("").flatMap(new Function<String, ObservableSource<List<Long>>>() {
            @Override
            public ObservableSource<List<Long>> apply(String s) throws Exception {
                if (selectedUsers != null && !selectedUsers.isEmpty()) {
                    List<Long> uidList = new ArrayList<>();
                    uidList.addAll(selectedUsers);
                    return Observable.just(uidList);
                } else if (selectedAccounts != null && !selectedAccounts.isEmpty()) {
                    source.setReloadAccounts(true);
                    return ComplexPickerField.this.resolveUids(selectedAccounts);
                }
                if (selectedAccounts != null) {
                    source.setReloadAccounts(true);
                }
                return Observable.just(new ArrayList<Long>());
            }
        }).map(new Function<List<Long>, String>() {
            @Override
            public String apply(List<Long> longs) throws Exception {
                // Group ids are appended to the resolved uids, so the chooser preselects both in
                // one list.
                List<Long> preselected = new ArrayList<>(longs);
                if (selectedGroups != null) {
                    preselected.addAll(selectedGroups);
                }
                options.setPreselectedUids(preselected);
                return "";
            }
        }).flatMap(new Function<String, ObservableSource<List<Long>>>() {
            @Override
            public ObservableSource<List<Long>> apply(String s) throws Exception {
                // For the custom child type with local data, the allowed user set comes from that
                // data: user ids first, otherwise accounts resolved to uids, otherwise empty.
                if (childType == ActionConst.ComplexPickerChildType.CHOOSE_CUSTOM.ordinal() && input.getLocalData() != null) {
                    JsonElement localData = input.getLocalData();
                    ActionConst.ComplexPickerData4 data4 = JsonHelper.gson.fromJson(localData, ActionConst.ComplexPickerData4.class);
                    if (data4.user != null && !data4.user.isEmpty()) {
                        return Observable.just(data4.user);
                    } else if (data4.account != null && !data4.account.isEmpty()) {
                        return ComplexPickerField.this.resolveUids(data4.account);
                    }
                    return Observable.just(new ArrayList<Long>());
                }
                // Every other case parses local data only to read its first dept entry as the
                // chooser's time limit, and emits no custom users.
                JsonElement data4 = input.getLocalData();
                ActionConst.ComplexPickerData4 d4 = JsonHelper.gson.fromJson(data4, ActionConst.ComplexPickerData4.class);
                if (d4.dept != null && !d4.dept.isEmpty()) {
                    options.setTimeLimit(d4.dept.get(0));
                }
                return Observable.just(new ArrayList<Long>());
            }
        }).map(new Function<List<Long>, String>() {
            @Override
            public String apply(List<Long> longs) throws Exception {
                // Hands the custom uid list to the data source. That only has an effect for the
                // custom child type with a non-empty list.
                source.useCustomData(longs);
                return "";
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ProgressDialogHelper.dismissWaiting();
                ChooseActivity.startChoose(mContext, source, options.build());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ProgressDialogHelper.dismissWaiting();
                ChooseActivity.startChoose(mContext, source, options.build());
            }
        });
    }

    @Override
    public int viewType() {
        return 1010;
    }

    @Override
    public void onAttached(HandsomeViewHolder holder) {
        // The user-info subscription is disposed before re-subscribing so that repeated attaches
        // don't stack observers.
        Disposables.disposeAll(userInfoSubscription);
        userInfoSubscription = KKClient.getService(UserService.class)
                .observerUserInfoUpdated()
                .subscribe(new Consumer<KKUserInfo>() {
                    @Override
                    public void accept(KKUserInfo kkUserInfo) {
                        Integer position = positionByUid.get(kkUserInfo.getmUlUid());
                        if (position == null) {
                            return;
                        }
                        chatContext.notifyItemChanged(position);
                    }
                });
    }

    @Override
    public void onDetached(HandsomeViewHolder holder) {
        super.onDetached(holder);

        // Stops the update listener when the row leaves the screen.
        Disposables.disposeAll(userInfoSubscription);
    }

    /**
     * Takes only the first list emitted by the lookup and maps each `KKUserInfo` to its uid, in
     * the same order.
     */
    public final Observable<List<Long>> resolveUids(List<String> accounts) {
        Observable<List<KKUserInfo>> userObservable = KKClient.getService(UserService.class)
                .getUserInfoByAccountAutoLoadIfneed(accounts);
        Observable<List<Long>> uidFresher = userObservable.take(1).map(new Function<List<KKUserInfo>, List<Long>>() {
            @Override
            public List<Long> apply(List<KKUserInfo> kkUserInfos) throws Exception {
                List<Long> uids = new ArrayList<>();
                for (KKUserInfo userInfo : kkUserInfos) {
                    uids.add(userInfo.getmUlUid());
                }
                return uids;
            }
        });
        return uidFresher;
    }

    /**
     * Chooser configuration built per click. It holds the field item and its row position so the
     * confirm callback can write results back and redraw the right row.
     */
    public class PickerDataSource extends BaseChooseCommand {
        public ComplexPicker complexPicker;
        public ButtonItem fieldValue;
        public int position;
        public int childType;
        public List<Long> groupIds;
        public DataListSource customSource;
        public boolean reloadAccounts = false;

        public PickerDataSource(int childType, ButtonItem fieldValue, int position) {
            this.position = position;
            this.fieldValue = fieldValue;
            this.childType = childType;

            // Each known child type picks a root section and a flag mask; an unmatched type keeps
            // `BOOT` with flag 0. The user-dept-group type combines the corp-tree and group flags
            // and also installs a `ContactChooseList` as the list source.
            ContactSections.SectionType section = ContactSections.SectionType.BOOT;

            int flag = 0;
            if (childType == ActionConst.ComplexPickerChildType.CHOOSE_USER.ordinal()) {
                section = ContactSections.SectionType.CORPTREE;
                flag = ContactSections.FLAG_CORP_TREE;
            } else if (childType == ActionConst.ComplexPickerChildType.CHOOSE_USER_DEPT.ordinal()) {
                section = ContactSections.SectionType.CORPTREE;
                flag = ContactSections.FLAG_CORP_TREE;
            } else if (childType == ActionConst.ComplexPickerChildType.CHOOSE_GROUP.ordinal()) {
                section = ContactSections.SectionType.CONVERSATION;
                flag = ContactSections.FLAG_SELECT_GROUP;
            } else if (childType == ActionConst.ComplexPickerChildType.CHOOSE_USER_DEPT_GROUP.ordinal()) {
                section = ContactSections.SectionType.BOOT;
                flag = ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_SELECT_GROUP;
                customSource = new ContactChooseList();
            } else if (childType == ActionConst.ComplexPickerChildType.CHOOSE_CUSTOM.ordinal()) {
                section = ContactSections.SectionType.CORPTREE;
                flag = ContactSections.FLAG_CORP_TREE;
            }
            addDataSource(section, flag);
        }

        public void setReloadAccounts(boolean reloadAccounts) {
            this.reloadAccounts = reloadAccounts;
        }

        public void useCustomData(List<Long> list) {
            // Only the custom child type with a non-empty list replaces the source with those
            // users and adds a `CUSTOM` section.
            if (childType == ActionConst.ComplexPickerChildType.CHOOSE_CUSTOM.ordinal() && list != null && !list.isEmpty()) {
                customSource = new UserContactList(list);
                addDataSource(ContactSections.SectionType.CUSTOM, 0L);
            }
        }

        public void setGroupIds(List<Long> groupIds) {
            if (groupIds != null) {
                // Stores a copy of the ids. Null leaves `groupIds` unset, so every type-3 result
                // is then treated as a user.
                this.groupIds = new ArrayList<>(groupIds);
            }
        }

        @Override
        public DataListSource getDataSourceList() {
            // A custom source, when set, replaces whatever the base command would supply.
            if (customSource != null) {
                return customSource;
            }
            return super.getDataSourceList();
        }

        @SuppressLint("CheckResult")
        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy lifecycle, ChooseResultLogic logic) {
            super.onChooseDataLogic(lifecycle, logic);
            // Closes the chooser first, then rebuilds the picks from scratch. Clearing the lists
            // means the result replaces earlier picks instead of adding to them.
            lifecycle.finish();
            complexPicker = fieldValue.getInput().getComplexPicker();
            if (complexPicker == null) {
                complexPicker = new ComplexPicker();
                fieldValue.getInput().setComplexPicker(complexPicker);
            }
            complexPicker.getUser().clear();
            complexPicker.getGroup().clear();
            complexPicker.getDept().clear();
            if (complexPicker.getAccount() != null) {
                complexPicker.getAccount().clear();
            }

            List<Identifiable> results = logic.getDataList();
            for (Identifiable data : results) {
                // Type 3 is split: an id that was passed in as a group goes back to the group
                // list. For example, with `groupIds` [42], id 42 becomes a group and id 7 becomes
                // a user with its name recorded.
                if (data.getDataType() == 3) {
                    // Selected ids that were passed in as groups stay groups
                    if (groupIds != null && groupIds.contains(data.getId())) {
                        complexPicker.getGroup().add(data.getId());
                    } else {
                        complexPicker.getUser().add(data.getId());
                        userNames.put(data.getId(), data.getName());
                    }
                }
                if (data.getDataType() == 4) {
                    // Type 4 ids are stored as departments after a cast to int, which keeps only
                    // the low 32 bits of the long id.
                    complexPicker.getDept().add((int) data.getId());
                    deptNames.put((int) data.getId(), data.getName());
                }
                if (data.getDataType() == 5) {
                    complexPicker.getGroup().add(data.getId());
                    groupNames.put(data.getId(), data.getName());

                }
            }
            // When accounts were the original source, user infos for the result are fetched and
            // their accounts replace the user ids. The row is redrawn after that fetch, or on its
            // failure, instead of at once.
            if (reloadAccounts) {
                logic.fetchUserInfos().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(new Function<List<KKUserInfo>, List<String>>() {
                    @Override
                    public List<String> apply(List<KKUserInfo> kkUserInfos) throws Exception {
                        List<String> accounts = new ArrayList<>();
                        for (KKUserInfo userInfo : kkUserInfos) {
                            accounts.add(userInfo.getmSAccount());
                        }
                        return accounts;
                    }
                }).subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> accounts) throws Exception {
                        complexPicker.getUser().clear();
                        complexPicker.setAccount(accounts);
                        chatContext.notifyItemChanged(position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        chatContext.notifyItemChanged(position);
                    }
                });
            } else {
                chatContext.notifyItemChanged(position);
            }
        }
    }
}
