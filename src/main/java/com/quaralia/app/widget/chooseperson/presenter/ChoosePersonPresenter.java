/*
 * Holds the current selection of users, organization units and chat groups for a person-picker
 * screen and turns it into an activity result. analysisBuilder parses JSON strings from the
 * ChooseBuilder into a selection range, preselected users and OUs and a list of unselectable ids,
 * then loads user details through the UserInfoLoader. getFragment lazily creates one fragment per
 * ChooseMode and hands each to the view once. The three LinkedHashSets are the state the fragments
 * share, and their insertion order is the order written to the result. start must run before
 * analysisBuilder(callback), getChoosedCount or setBackResultData, because those read builder.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseChatGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseDimensionFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.chooseperson.contract.ChooseBuilder;
import app.chooseperson.contract.ChooseFragmentView;
import app.chooseperson.contract.ChooseMode;
import app.chooseperson.contract.UserInfoLoader;
import app.chooseperson.repository.UserInfoRepository;
import app.net.api.ApiCallback;
import app.common.util.ToastUtil;
import app.base.page.PageControl;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ChoosePersonPresenter implements IChoosePerson.IPresenter {
    /**
     * Holds the subscription made by analysisBuilder so that onDestroy can cancel it; once
     * disposed, any disposable added later is disposed at once.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public ChooseBuilder builder;
    public ChooseFragmentView view;
    public PageControl pageControl;
    public final UserInfoLoader model;
    public final Gson gson;

    /**
     * A LinkedHashSet keeps first-insertion order and ignores a re-add, so moving an element to
     * the end needs a remove before the add, as fetchDataFromSelectRange does.
     */
    @NonNull
    public final LinkedHashSet<OUBean> choosedOuBean = new LinkedHashSet<>();
    @NonNull
    public final LinkedHashSet<UserBean> choosedUser = new LinkedHashSet<>();
    /**
     * Mixes userguid and sequenceid values; each chosen user's canSelect is checked against both
     * of its ids.
     */
    @NonNull
    public final ArrayList<String> unableUserGuids = new ArrayList<>();
    @NonNull
    public final LinkedHashSet<ChatGroupBean> choosedChatGroup = new LinkedHashSet<>();

    /**
     * Set only by the cancel-text parse in analysisBuilder; null means there is no selection
     * range, which sends setBackResultData down its other branch and makes
     * fetchDataFromSelectRange do nothing.
     */
    @Nullable
    public OUBean rangeChooseRootBean;

    /**
     * Cache that ensures each mode's fragment is created and passed to view.setFragment at most
     * once.
     */
    @NonNull
    public final Map<ChooseMode, ChooseBaseFragment> fragments = new HashMap<>();


    /**
     * builder stays null until start copies it from the view.
     */
    public ChoosePersonPresenter(ChooseFragmentView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;

        model = new UserInfoRepository();
        gson = new Gson();
    }

    @Override
    public void start() {
        builder = view.getBuilder();

    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return unableUserGuids;
    }

    @Override
    public void onDestroy() {
        // Disposing first stops a pending analysisBuilder subscriber, which would otherwise call
        // pageControl after it is nulled below.
        compositeDisposable.dispose();
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }

    @Override
    public ChooseBaseFragment getFragment(ChooseMode mode) {
        ChooseBaseFragment chooseBaseFragment = fragments.get(mode);
        // A cached fragment is returned as is, without another setFragment call.
        if (chooseBaseFragment == null) {
            switch (mode) {
                case Main:
                    chooseBaseFragment = (ChooseBaseFragment) PageRouter.getsInstance().build("/fragment/choosemain").navigation();
                    break;
                case Organization:
                    chooseBaseFragment = ChoosePersonFragment.newInstance(1);
                    break;
                case MyDept:
                    chooseBaseFragment = ChoosePersonFragment.newInstance(2);
                    break;
                case Range:
                    chooseBaseFragment = ChoosePersonFragment.newInstance(3);
                    // The range root is attached only if analysisBuilder has already parsed it
                    // when Range is first requested; a range parsed later never reaches the cached
                    // fragment.
                    if (rangeChooseRootBean != null) {
                        ((ChoosePersonFragment) chooseBaseFragment).setRangeRootBean(rangeChooseRootBean);
                    }
                    break;
                case PublicGroup:
                    chooseBaseFragment = ChooseGroupFragment.newInstance(1);
                    break;
                case MyGroup:
                    chooseBaseFragment = ChooseGroupFragment.newInstance(0);
                    break;
                case ChatGroup:
                    chooseBaseFragment = (ChooseChatGroupFragment) PageRouter.getsInstance().build("/fragment/choosechatgroup").navigation();
                    break;
                case Dimension:
                    chooseBaseFragment = new ChooseDimensionFragment();
                    break;
                case DimensionOu:
                    chooseBaseFragment = ChoosePersonFragment.newInstance(4);
                    break;
                case UserStar:
                    chooseBaseFragment = ChoosePersonFragment.newInstance(5);
                    break;
            }

            fragments.put(mode, chooseBaseFragment);

            view.setFragment(chooseBaseFragment);
        }


        return chooseBaseFragment;
    }

    @Override
    public Map<ChooseMode, ChooseBaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public boolean hasChoosed() {
        // True as soon as any one set is non-empty, for example one chat group and no users or
        // OUs.
        return getChoosedChatGroup().size() + getChoosedUser().size() + getChoosedOuBean().size() > 0;
    }

    @NonNull
    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return choosedChatGroup;
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return choosedUser;
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return choosedOuBean;
    }

    @Override
    public void syncOrderResultData(ArrayList<OUBean> chooseOrderOuBeans, ArrayList<UserBean> chooseUserBeans, ArrayList<ChatGroupBean> chooseChatGroupBeans) {
        // Replaces each set's content in the order of the given list, so reordering done elsewhere
        // becomes the result order; duplicates in a list keep only their first position.
        choosedOuBean.clear();
        choosedOuBean.addAll(chooseOrderOuBeans);
        choosedUser.clear();
        choosedUser.addAll(chooseUserBeans);
        choosedChatGroup.clear();
        choosedChatGroup.addAll(chooseChatGroupBeans);
    }

    @Override
    public void analysisBuilder(@Nullable ApiCallback callback) {
        // Fails with code 0 when start has not yet copied the builder.
        if (builder == null) {
            if (callback != null) {
                callback.onFailure(0, "builder is null !", null);
            }
            return;
        }

        analysisBuilder(builder, callback);
    }

    public ChooseBuilder getBuilder() {
        return builder;
    }

    /**
     * Walks the range tree depth first and moves each selected user or OU to the end of its set,
     * so the selection ends up in tree order. The guard checks the field, not rootBean, so
     * recursive calls on child OUs pass it too. Example: choosedUser {B, A} and a root userlist
     * [A, B]: A moves to the end, giving {B, A}, then B moves, giving {A, B}.
     */
    public void fetchDataFromSelectRange(OUBean rootBean) {
        if (rangeChooseRootBean == null) {
            return;
        }

        //按选择范围中的顺序重新排列已选数据
        for (UserBean userBean : rootBean.userlist) {
            if (choosedUser.contains(userBean)) {
                choosedUser.remove(userBean);
                choosedUser.add(userBean);
            }
        }

        for (OUBean ouBean : rootBean.oulist) {
            if (choosedOuBean.contains(ouBean)) {
                choosedOuBean.remove(ouBean);
                choosedOuBean.add(ouBean);
            }

            fetchDataFromSelectRange(ouBean);
        }
    }

    /**
     * Flattens a tree of OUs: every OU goes into chooseOuBeanList before its children, and only
     * users with canSelect go into chooseUserList. For A containing child B, which holds user u,
     * the result is OUs {A, B} and users {u}. Each visited OU's oulist and userlist are cleared
     * afterwards, so the tree is emptied, and a second call on the same beans adds only the OUs
     * themselves.
     */
    public void flatOuData(@NonNull Collection<OUBean> ouBeanList, @NonNull LinkedHashSet<OUBean> chooseOuBeanList, @NonNull LinkedHashSet<UserBean> chooseUserList) {
        if (ouBeanList.size() <= 0) {
            return;
        }

        for (OUBean ouBean : ouBeanList) {
            for (Selectable selectable : ouBean.userlist) {
                if (selectable.canSelect) {
                    chooseUserList.add((UserBean) selectable);
                }
            }

            chooseOuBeanList.add(ouBean);
            flatOuData(ouBean.oulist, chooseOuBeanList, chooseUserList);

            ouBean.oulist.clear();
            ouBean.userlist.clear();
        }
    }

    public void analysisBuilder(@NonNull ChooseBuilder builder, @Nullable final ApiCallback callback) {
        /*
         * 解析选择范围、默认选中的人员和部门及不可选用户
         * */
        final Single<Boolean> t1 = Single.just(builder.getCancelText()).map((Function<String, Boolean>) cancelText -> {
            if (TextUtils.isEmpty(cancelText)) {
                return true;
            }

            JsonObject rangeData = gson.fromJson(cancelText, JsonObject.class);
            OUBean rangeRootBean = new Gson().fromJson(rangeData, OUBean.class);
            rangeRootBean.ouname = pageControl.getActivity().getString(R.string.wpl_choose_person_selection_range);
            rangeChooseRootBean = rangeRootBean;

            return true;
        });

        // The title holds preselected users, either as JSON objects (the first element is a Map),
        // which are parsed fully as UserBeans, or as plain id strings, each of which becomes a
        // UserBean carrying only userguid. Empty strings are skipped. An empty array adds nothing.
        final Single<Boolean> t2 = Single.just(builder.getTitle()).map(s -> {
            if (TextUtils.isEmpty(s)) {
                return true;
            }

            ArrayList list = gson.fromJson(s, ArrayList.class);
            if (list.size() > 0) {
                Object o = list.get(0);

                if (o instanceof Map) {
                    List<UserBean> tempList = gson.fromJson(s, new TypeToken<List<UserBean>>() {
                    }.getType());
                    choosedUser.addAll(tempList);
                } else if (o instanceof String) {
                    for (String currString : (ArrayList<String>) list) {
                        if (TextUtils.isEmpty(currString)) {
                            continue;
                        }

                        UserBean userBean = new UserBean();
                        userBean.userguid = currString;
                        choosedUser.add(userBean);
                    }
                }
            }

            // Marks every user in the set as selected, including any added before this call.
            for (UserBean userBean : choosedUser) {
                userBean.selected = true;
            }

            return true;
        });


        // The search hint holds preselected OUs in the same two forms as the title. Unlike the
        // user branch, empty id strings are not skipped.
        final Single<Boolean> t3 = Single.just(builder.getSearchHint()).map(s -> {
            if (TextUtils.isEmpty(s)) {
                return true;
            }

            ArrayList list = gson.fromJson(s, ArrayList.class);
            if (list.size() > 0) {
                Object o = list.get(0);

                if (o instanceof Map) {
                    List<OUBean> tempList = gson.fromJson(s, new TypeToken<List<OUBean>>() {
                    }.getType());
                    choosedOuBean.addAll(tempList);
                } else if (o instanceof String) {
                    for (String currString : (ArrayList<String>) list) {
                        OUBean ouBean = new OUBean();
                        ouBean.ouguid = currString;
                        choosedOuBean.add(ouBean);

                        // Shows the toast once for each id string when OUs are shown and no range
                        // was given.
                        if (builder.isShowOu() && rangeChooseRootBean == null) {
                            ToastUtil.show(pageControl.getActivity().getString(R.string.wpl_warn_choose_preson_missing_data));
                        }
                    }
                }
            }

            for (OUBean ouBean : choosedOuBean) {
                ouBean.selected = true;
            }

            return true;
        });

        // The confirm text lists users that may not be selected. For objects, userguid is taken,
        // or sequenceid when userguid is empty; these ids are appended. A string list instead
        // replaces whatever unableUserGuids held.
        final Single<Boolean> t4 = Single.just(builder.getConfirmText()).map(s -> {
            if (TextUtils.isEmpty(s)) {
                return true;
            }

            ArrayList list = gson.fromJson(s, ArrayList.class);
            if (list.size() > 0) {
                Object o = list.get(0);
                if (o instanceof Map) {
                    for (Map map : (ArrayList<Map>) list) {
                        String guid = (String) map.get("userguid");
                        if (!TextUtils.isEmpty(guid)) {
                            unableUserGuids.add(guid);
                        } else {
                            String sequenceid = (String) map.get("sequenceid");
                            if (!TextUtils.isEmpty(sequenceid)) {
                                unableUserGuids.add(sequenceid);
                            }
                        }
                    }
                } else if (o instanceof String) {
                    unableUserGuids.clear();
                    unableUserGuids.addAll(list);
                }

                // Runs only for a non-empty list; a chosen user whose userguid or sequenceid is
                // listed gets canSelect false, which later keeps it out of flatOuData's user
                // output.
                for (UserBean userBean : choosedUser) {
                    userBean.canSelect = !unableUserGuids.contains(userBean.userguid) && !unableUserGuids.contains(userBean.sequenceid);
                }
            }

            return true;
        });

        // zip subscribes t1 to t4 in order, and each source is synchronous, so t1 sets
        // rangeChooseRootBean before t3 checks it and t2 fills choosedUser before t4 sets
        // canSelect. Reordering runs only after all four are done.
        Disposable disposable = Single.zip(t1, t2, t3, t4, (t1Ret, t2Ret, t3Ret, t4Ret) -> {
            fetchDataFromSelectRange(rangeChooseRootBean);

            return t1Ret && t2Ret && t3Ret && t4Ret;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ret -> {
            if (!ret) {
                throw new Exception(pageControl.getActivity().getString(R.string.wpl_warn_data_parsing_exception));
            }

            // Loads details for the chosen users, which may have been created with only a
            // userguid.
            model.loadUserInfo(pageControl.getContext(), choosedUser, new ApiCallback() {
                @Override
                public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject result) {
                    if (callback != null) {
                        callback.onFailure(errorCode, message, result);
                    }
                }

                @Override
                public void onResponse(@Nullable Object response) {
                    //删除没有sequenceid的用户
                    if (builder.isShowUser()) {
                        // Users without a sequenceid are collected first and removed afterwards,
                        // since removing from choosedUser while iterating over it would throw
                        // ConcurrentModificationException.
                        List<UserBean> list = new ArrayList<>();
                        for (UserBean userBean : choosedUser) {
                            if (!TextUtils.isEmpty(userBean.sequenceid)) {
                                continue;
                            }

                            list.add(userBean);
                        }
                        choosedUser.removeAll(list);
                    }

                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            });
        }, throwable -> {
            // Any exception from the parse steps, such as malformed JSON, ends here and reaches
            // the caller with code 0.
            if (callback != null) {
                callback.onFailure(0, throwable.getMessage(), null);
            }

            throwable.printStackTrace();
        });

        compositeDisposable.add(disposable);
    }

    /**
     * Loads the users of each selected OU one after another and adds them to choosedUser, then
     * calls callback once. The first call passes null, which takes a snapshot of choosedOuBean and
     * shows the loading indicator; recursive calls pass that snapshot, so the indicator is
     * requested once.
     */
    public void getSelectedOuUsers(@Nullable List<OUBean> list, int position, ApiCallback callback) {
        if (list == null) {
            list = new ArrayList<>(choosedOuBean);
            pageControl.showLoading();
        }

        // Also the exit for an empty selection: with no OUs, position 0 equals the size, so
        // callback succeeds without any load.
        if (position < 0 || position >= list.size()) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        final int index = position;
        final List<OUBean> list1 = list;
        final OUBean currentOu = list.get(index);
        // A failure stops the chain at this OU; users added from earlier OUs stay in choosedUser.
        model.loadAllUsersByOu(pageControl.getContext(), currentOu.ouguid, new ApiCallback<List<UserBean>>() {
            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject result) {
                if (callback != null) {
                    callback.onFailure(errorCode, message, result);
                }
            }

            @Override
            public void onResponse(@Nullable List<UserBean> response) {
                choosedUser.addAll(response);

                // Recursing from the response handler keeps at most one request in flight. Three
                // OUs give three requests, for index 0, 1 and 2.
                if (index + 1 < list1.size()) {
                    getSelectedOuUsers(list1, index + 1, callback);

                } else {
                    // Same rule as after analysisBuilder: when users are shown, users without a
                    // sequenceid are dropped, and they are collected first to avoid changing the
                    // set during iteration.
                    if (builder.isShowUser()) {
                        //删除没有sequenceid的用户
                        List<UserBean> list = new ArrayList<>();
                        for (UserBean userBean : choosedUser) {
                            if (!TextUtils.isEmpty(userBean.sequenceid)) {
                                continue;
                            }

                            list.add(userBean);
                        }

                        choosedUser.removeAll(list);
                    }

                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }
        });
    }

    @Nullable
    public OUBean getRangeChooseRootBean() {
        return rangeChooseRootBean;
    }

    @Override
    public void setBackResultData(Activity activity, ApiCallback callback) {
        // Serializer for the result: it omits the boolean selected and canSelect fields declared
        // in Selectable, the userlist and oulist children of OUBean, and every field named src. A
        // selected or canSelect field of another type, or a boolean one declared in another class,
        // is kept.
        Gson gsonOut = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // getName returns the field name here, not a class name.
                String className = f.getName();

                if ("selected".equals(className) || "canSelect".equals(className)) {
                    String fieldClassName = f.getDeclaredClass().getName();
                    if (!boolean.class.getName().equals(fieldClassName)) {
                        return false;
                    }

                    String parentClassName = f.getDeclaringClass().getName();
                    if (parentClassName.equals(Selectable.class.getName())) {
                        return true;
                    }
                } else if ("userlist".equals(className) || "oulist".equals(className)) {
                    String parentClassName = f.getDeclaringClass().getName();
                    if (parentClassName.equals(OUBean.class.getName())) {
                        return true;
                    }
                } else if ("src".equals(className)) {
                    return true;
                }

                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        final Intent intent = new Intent();
        // With a range, selected OUs are flattened into their descendants, and selectable users
        // inside them are added to choosedUser without any network load.
        if (getRangeChooseRootBean() != null) {
            LinkedHashSet<OUBean> ouBeanList = new LinkedHashSet<>();
            flatOuData(choosedOuBean, ouBeanList, choosedUser);

            // addAll keeps the existing OUs in place and appends the descendants found by
            // flatOuData after them.
            choosedOuBean.addAll(ouBeanList);
            if (builder.isShowOu()) {
                // When OUs are shown, only OU data is meaningful, so resultData is serialized as
                // an empty array.
                choosedUser.clear();
            }

            intent.putExtra("resultData", gsonOut.toJson(choosedUser));
            intent.putExtra("ouData", gsonOut.toJson(choosedOuBean));
            activity.setResult(Activity.RESULT_OK, intent);
            if (callback != null) {
                callback.onResponse(null);
            }

        } else {
            // With no range and OUs shown, only ouData is returned and users are not expanded.
            if (builder.isShowOu()) {
                intent.putExtra("ouData", gsonOut.toJson(choosedOuBean));
                activity.setResult(Activity.RESULT_OK, intent);
                if (callback != null) {
                    callback.onResponse(null);
                }
            } else {
                // Otherwise, the users of every selected OU are fetched first, so resultData holds
                // both directly chosen users and those from the chosen OUs.
                getSelectedOuUsers(null, 0, new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject result) {
                        if (callback != null) {
                            callback.onFailure(errorCode, message, result);
                        }
                    }

                    @Override
                    public void onResponse(@Nullable Object response) {
                        // Fills an empty displayname or username from getUsername, so both fields
                        // are present in the output.
                        for (UserBean userBean : choosedUser) {
                            if (TextUtils.isEmpty(userBean.displayname)) {
                                userBean.displayname = userBean.getUsername();
                            }

                            if (TextUtils.isEmpty(userBean.username)) {
                                userBean.username = userBean.getUsername();
                            }
                        }

                        intent.putExtra("resultData", gsonOut.toJson(choosedUser));
                        intent.putExtra("ouData", gsonOut.toJson(choosedOuBean));

                        // Splits chat groups by id: those with a roomid go to talkData and those
                        // with a groupid go to groupData, and a group with both ids appears in
                        // both.
                        ArrayList roomList = new ArrayList();
                        ArrayList groupList = new ArrayList();
                        for (ChatGroupBean chatGroupBean : choosedChatGroup) {
                            if (!TextUtils.isEmpty(chatGroupBean.roomid)) {
                                roomList.add(chatGroupBean);
                            }

                            if (!TextUtils.isEmpty(chatGroupBean.groupid)) {
                                groupList.add(chatGroupBean);
                            }
                        }

                        intent.putExtra("groupData", gsonOut.toJson(groupList));
                        intent.putExtra("talkData", gsonOut.toJson(roomList));
                        activity.setResult(Activity.RESULT_OK, intent);
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int[] getChoosedCount() {
        // Holds users, OUs, chat groups and a combined total. The total counts each OU as one when
        // public groups are shown, otherwise as its getUserCount. Example: 2 users, 1 OU with 5
        // users, 1 chat group and public groups hidden gives {2, 1, 1, 8}.
        int[] countArr = new int[]{
                choosedUser.size(),
                choosedOuBean.size(),
                choosedChatGroup.size(),
                0
        };
        int count = choosedUser.size();
        if (builder.isShowPublicGroup()) {
            count += choosedOuBean.size();
        } else {
            for (OUBean ouBean : choosedOuBean) {
                count += ouBean.getUserCount();
            }
        }
        count += choosedChatGroup.size();

        countArr[3] = count;

        return countArr;
    }
}
