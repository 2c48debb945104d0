/*
 * Supplies the contact-selection screen with the user's local follows as contact entries, each
 * tagged with a group id taken from the first letter of the name's short pinyin. It also supplies
 * the uids of those follows, the header views and the row binder. getObservable turns follows into
 * cached user info and starts a fetch for each uncached user. It then builds one ContactUser per
 * known user, with a group id from letterGroupIds and a bracketed status line. Fetched user info
 * and any user status change both call screen.refreshData. All of these subscriptions share one
 * CompositeDisposable, which stop disposes.
 */
package app.contact.list;

import android.text.TextUtils;
import android.view.View;

import app.common.Logger;
import app.contact.adapter.ContactItemDelegate;
import app.chat.data.GroupNames;
import app.choose2.ChooseOptions;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.contact.item.ContactMemberBinder;
import app.userstatus.UserStatusText;
import im.contact.select.contract.ContactFragmentView;
import im.contact.select.contract.ContactSelectionPresenter;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKFollow;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过当前类的DataSource2来加载数据
 */
public class ContactListProvider implements ContactSelectionPresenter {
    private ContactFragmentView screen;
    /**
     * getUserInfo results are pushed into this relay, and the constructor's subscription turns
     * each emitted user info into a screen refresh.
     */
    private PublishRelay<KKUserInfo> userInfoSubject = PublishRelay.create();
    private CompositeDisposable disposables;
    /**
     * View type shared by the ContactMemberBinder from getSelectedItems and by every ContactUser
     * built in getObservable.
     */
    private static int contactTypeId = 11112;
    /**
     * Maps each upper-case letter to ids 1 to 26 and "#" to 27, so ascending group ids put A first
     * and # last. Any section key not in this map falls back to "#" in getDataList.
     */
    public static HashMap<String, Long> letterGroupIds;

    static {
        letterGroupIds = new HashMap<>();
        letterGroupIds.put("A", 1L);
        letterGroupIds.put("B", 2L);
        letterGroupIds.put("C", 3L);
        letterGroupIds.put("D", 4L);
        letterGroupIds.put("E", 5L);
        letterGroupIds.put("F", 6L);
        letterGroupIds.put("G", 7L);
        letterGroupIds.put("H", 8L);
        letterGroupIds.put("I", 9L);
        letterGroupIds.put("J", 10L);
        letterGroupIds.put("K", 11L);
        letterGroupIds.put("L", 12L);
        letterGroupIds.put("M", 13L);
        letterGroupIds.put("N", 14L);
        letterGroupIds.put("O", 15L);
        letterGroupIds.put("P", 16L);
        letterGroupIds.put("Q", 17L);
        letterGroupIds.put("R", 18L);
        letterGroupIds.put("S", 19L);
        letterGroupIds.put("T", 20L);
        letterGroupIds.put("U", 21L);
        letterGroupIds.put("V", 22L);
        letterGroupIds.put("W", 23L);
        letterGroupIds.put("X", 24L);
        letterGroupIds.put("Y", 25L);
        letterGroupIds.put("Z", 26L);
        letterGroupIds.put("#", 27L);
    }

    public ContactListProvider(ContactFragmentView screen) {
        this.screen = screen;
        disposables = new CompositeDisposable();
        // A status change only calls refreshData; rows read the status through getCachedUserStatus
        // when they are built.
        disposables.add(KKClient.getService(UserService.class)
                .observerUserStatus().subscribe(new Consumer<KKUserStatus>() {
                    @Override
                    public void accept(KKUserStatus userStatus) throws Exception {
                        screen.refreshData();
                    }
                }));
        disposables.add(userInfoSubject.subscribe(new Consumer<KKUserInfo>() {
            @Override
            public void accept(KKUserInfo kkUserInfo) throws Exception {
                screen.refreshData();
            }
        }));
    }

    @Override
    public List<ContactItemDelegate> getSelectedItems() {
        List<ContactItemDelegate> items = new ArrayList<>();
        items.add(new ContactMemberBinder(contactTypeId));
        return items;
    }

    @Override
    public ItemViewSource getCallback() {
        // getViews returns a cold observable: each subscription calls collectHeaderViews again,
        // emits one single-entry list, then completes. getHeaderView hands back the screen's
        // footer view.
        return new ItemViewSource() {
            @Override
            public Observable<List<View>> getViews() {
                return Observable.create(new ObservableOnSubscribe<List<View>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<View>> e) throws Exception {
                        e.onNext(collectHeaderViews());
                        e.onComplete();
                    }
                });
            }

            @Override
            public View getHeaderView() {
                return screen.getFooterView();
            }
        };
    }

    @Override
    public DataSource2<ContactItemEntity> getObservable() {
        return new DataSource2<ContactItemEntity>() {
            // This map is never cleared. A later load overwrites entries that use the same id, but
            // entries for letters absent from the new list are kept.
            HashMap<Long, GroupNames> groupEntities = new HashMap<>();

            @Override
            public Observable<List<ContactItemEntity>> getDataList(ChooseOptions options) {
                return KKClient.getService(UserService.class)
                        .getLocalFollows().map(new Function<List<KKFollow>, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(List<KKFollow> kkFollows) throws Exception {
                        Logger.debugRaw("follow main进程得到的size: " + kkFollows.size());
                        List<KKUserInfo> userList = new ArrayList<>();
                        for (KKFollow follow : kkFollows) {
                            // A user missing from the cache is fetched by a separate subscription
                            // that feeds userInfoSubject, and that triggers a refresh. This load
                            // leaves the user out. Each load starts another fetch for every user
                            // still uncached, and each fetch stays in disposables until stop.
                            KKUserInfo userInfo = KKClient.getService(UserService.class)
                                    .getCachedUserInfo(follow.getUid());
                            if (userInfo == null) {
                                disposables.add(KKClient.getService(UserService.class)
                                        .getUserInfo(follow.getUid())
                                        .subscribe(userInfoSubject));
                            }
                            // A null entry is still added so that positions match kkFollows. The
                            // next step skips nulls.
                            userList.add(userInfo);
                        }
                        return userList;
                    }
                }).map(new Function<List<KKUserInfo>, List<ContactItemEntity>>() {
                    @Override
                    public List<ContactItemEntity> apply(List<KKUserInfo> result) {
                        List<ContactItemEntity> items = new ArrayList<>();
                        for (int index = 0; index < result.size(); index++) {
                            KKUserInfo userInfo = result.get(index);
                            if (userInfo == null) {
                                continue;
                            }
                            final ContactUser user = new ContactUser(contactTypeId);
                            user.setUid(userInfo.getmUlUid());
                            user.setName(userInfo.getmSName());
                            // getSectionLetter yields an upper-case letter, "_" or "#". For
                            // example, "zs" gives "Z" and id 26, while "_x" gives "_", which has
                            // no id, so it becomes "#" with id 27.
                            String sectionName = getSectionLetter(userInfo.getmSNameOfShortPy());
                            // The group id comes from the section letter, so contacts sharing an
                            // initial share a group. Letters without an id fall back to "#".
                            Long letterId = letterGroupIds.get(sectionName);
                            if (letterId == null) {
                                sectionName = "#";
                                letterId = letterGroupIds.get(sectionName);
                            }
                            // letterId cannot be null here as long as "#" keeps its entry, so the
                            // unboxing does not fail.
                            long groupId = letterId;
                            user.setGroupId(groupId);
                            user.setAttach("");
                            user.setShowCorp(false);
                            user.setShowLetter(false);
                            KKUserStatus curStatus =
                                    KKClient.getService(UserService.class)
                                            .getCachedUserStatus(userInfo.getmUlUid());
                            // The subtext stays empty when no status is cached or its text is
                            // empty; otherwise a status text T becomes "[T]".
                            String statusStr = "";
                            if (curStatus != null) {
                                statusStr = UserStatusText.getStatusText(screen.getContext2(), curStatus);
                                if (!TextUtils.isEmpty(statusStr)) {
                                    statusStr = String.format("[%s]", statusStr);
                                }
                            }
                            user.setSubText(statusStr);
                            user.setCid(userInfo.getmUCid());
                            // The listener captures this row's user and info. A click clears
                            // attach again and opens the detail screen for that uid, using the
                            // clicked view's context.
                            user.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.setAttach("");
                                    UserDetailActivity.launch(v.getContext(), userInfo.getmUlUid());
                                }
                            });
                            // Both names of the group are the section letter, and getGroupEntity
                            // returns this entry for the id.
                            groupEntities.put(groupId, new GroupNames(groupId, sectionName, sectionName));
                            items.add(user);
                        }
                        return items;
                    }
                });
            }

            @Override
            public GroupNames getGroupEntity(long groupId) {
                // Returns null for a group id that no load has produced yet.
                return groupEntities.get(groupId);
            }

            @Override
            public List<ContactItemEntity> getHeaderItems() {
                // No header items, so the presenter's loadContacts puts nothing before the grouped
                // entries.
                return null;
            }
        };
    }

    /**
     * 获取需要选中的联系人uid（本地关注列表）
     */
    @Override
    public Observable<List<Long>> getSelectedIdsObservable() {
        // subscribeOn makes the subscription to getLocalFollows happen on the Android main thread.
        // The uids keep the follow order, and a null follow list gives an empty list.
        return KKClient.getService(UserService.class).
                getLocalFollows().subscribeOn(AndroidSchedulers.mainThread()).map(new Function<List<KKFollow>, List<Long>>() {
            @Override
            public List<Long> apply(List<KKFollow> kkFollows) throws Exception {
                List<Long> uidList = new ArrayList<>();
                if (kkFollows != null) {
                    for (KKFollow follow : kkFollows) {
                        uidList.add(follow.getUid());
                    }
                }
                return uidList;
            }
        });
    }

    @Override
    public void stop() {
        // Disposes the status and relay subscriptions from the constructor and every user info
        // fetch added in getDataList. Fetches added after this are disposed as soon as they are
        // added.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    private List<View> collectHeaderViews() {
        List<View> headerViews = new ArrayList<>();
        // The list always holds exactly one element, the screen's current header view.
        headerViews.add(screen.getHeaderView());
        return headerViews;
    }

    private String getSectionLetter(String sectionName) {
        // A null or empty short pinyin maps to "#".
        if (TextUtils.isEmpty(sectionName)) {
            return "#";
        }

        // Only the first character counts, upper-cased. "[a-zA-Z_]" accepts letters and
        // underscore, so "wl" gives "W" and "9a" gives "#".
        String nameSection = sectionName.substring(0, 1).toUpperCase();
        String pattern = "[a-zA-Z_]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(nameSection);
        if (m.matches()) {
            return nameSection;
        } else {
            return "#";
        }
    }
}
