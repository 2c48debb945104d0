/*
 * Loads a user's basic info and detail for a UserInfoView and pushes the results into it. Every
 * stream is bound to the view's lifecycle, so the view must be non-null when a load method runs.
 * Detail loads pair the user detail with the company info looked up by its corp id, carried
 * together in a UserDetailHolder; the view gets the detail, and then the company info with the
 * department list only when both are present. start and stop do nothing.
 */
package app.presenter;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.view.UserInfoView;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class UserInfoPresenter implements Lifecycle2 {

    /**
     * Inner, non-static holder, so each instance keeps a reference to the presenter; corpInfo
     * stays null when the detail is invalid.
     */
    public class UserDetailHolder {
        public KKUserDetailInfo userDetail;
        public KKCorpInfo corpInfo;
    }

    public UserInfoView view;
    public UserService userService;
    public CorpService corpService;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
        if (view != null) view.attachPresenter(this);

        // Both services are fetched once here and reused by every later load.
        userService = KKClient.getService(UserService.class);
        corpService = KKClient.getService(CorpService.class);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void loadUserInfo(final long userUid) {
        // One fetch shows the current info; the update stream below keeps showing changes for the
        // same uid while the view lives.
        userService.getUserInfo(userUid)
                .compose(view.bindToLifecycle()).subscribe(new Consumer<KKUserInfo>() {

            @Override
            public void accept(KKUserInfo kkUserInfo) {
                view.showUserInfo(kkUserInfo);
            }
        });

        userService.observerUserInfoUpdated().compose(view.bindToLifecycle())
                .filter(new Predicate<KKUserInfo>() {
                    @Override
                    public boolean test(KKUserInfo kkUserInfo) {
                        // Updates for other users are dropped, so the shared update stream
                        // refreshes only this uid.
                        return kkUserInfo.getmUlUid() == userUid;
                    }
                }).subscribe(new Consumer<KKUserInfo>() {
            @Override
            public void accept(KKUserInfo kkUserInfo) {
                view.showUserInfo(kkUserInfo);
            }
        });
    }

    public void loadUserDetail(final long userUid) {

        userService.updateUserDetailInfo(userUid, false).flatMap(new Function<KKUserDetailInfo, Observable<UserDetailHolder>>() {
            @Override
            public Observable<UserDetailHolder> apply(KKUserDetailInfo userDetailInfo) throws Exception {

                UserDetailHolder holder = new UserDetailHolder();
                holder.userDetail = userDetailInfo;
                // A null detail, null info or info reporting isNull short-circuits with the holder
                // alone, and the subscriber then drops it.
                if (userDetailInfo == null
                        || userDetailInfo.getInfo() == null
                        || userDetailInfo.getInfo().isNull()) {
                    return Observable.just(holder);
                }

                // Attach the corp info of the user's company to a valid detail
                Observable<UserDetailHolder> result = Observable.zip(Observable.just(holder), corpService.getCorpInfo(userDetailInfo.getUserCorp().getmUCid()), new BiFunction<UserDetailHolder, KKCorpInfo, UserDetailHolder>() {
                    @Override
                    public UserDetailHolder apply(UserDetailHolder holder, KKCorpInfo corpInfo) throws Exception {
                        holder.corpInfo = corpInfo;
                        return holder;
                    }
                });
                // zip pairs the single holder with the first company item and then completes, so
                // the result emits at most once; if getCorpInfo emits nothing, no detail reaches
                // the view.
                return result;
            }
        }).compose(view.bindToLifecycle())
                .subscribe(new Consumer<UserDetailHolder>() {
                    @Override
                    public void accept(UserDetailHolder holder) {
                        // Repeats the validity test because invalid details also arrive here
                        // through the short-circuit path.
                        if (holder.userDetail == null
                                || holder.userDetail.getInfo() == null
                                || holder.userDetail.getInfo().isNull()) {
                            return;
                        }

                        view.showUserDetail(holder.userDetail);
                        // Company info needs both the looked-up corp and a department list; with
                        // either missing only the detail is shown.
                        if (holder.corpInfo == null
                                || holder.userDetail.getDeptList() == null) {
                            return;
                        }

                        view.showCorpInfo(holder.corpInfo, holder.userDetail.getDeptList());
                    }
                });
    }

    public void refreshUserDetail(final long userUid, boolean async) {
        // The cached self detail is shown at once, whatever userUid is, before the fetch for
        // userUid runs.
        KKUserDetailInfo selfInfo = userService.getSelfDetailInfo();
        if (selfInfo != null && view != null) {
            view.showUserDetail(selfInfo);
        }
        // From here the flow matches loadUserDetail, but through getUserDetailInfo with the
        // caller's async flag.
        userService.getUserDetailInfo(userUid, async).flatMap(new Function<KKUserDetailInfo, Observable<UserDetailHolder>>() {
            @Override
            public Observable<UserDetailHolder> apply(KKUserDetailInfo userDetailInfo) throws Exception {
                UserDetailHolder holder = new UserDetailHolder();
                holder.userDetail = userDetailInfo;
                if (userDetailInfo == null
                        || userDetailInfo.getInfo() == null
                        || userDetailInfo.getInfo().isNull()) {
                    return Observable.just(holder);
                }
                Observable<UserDetailHolder> result = Observable.zip(Observable.just(holder), corpService.getCorpInfo(userDetailInfo.getUserCorp().getmUCid()), new BiFunction<UserDetailHolder, KKCorpInfo, UserDetailHolder>() {
                    @Override
                    public UserDetailHolder apply(UserDetailHolder holder, KKCorpInfo corpInfo) throws Exception {
                        holder.corpInfo = corpInfo;
                        return holder;
                    }
                });
                return result;
            }
        }).compose(view.bindToLifecycle())
                .subscribe(new Consumer<UserDetailHolder>() {
                    @Override
                    public void accept(UserDetailHolder holder) {
                        if (holder.userDetail == null
                                || holder.userDetail.getInfo() == null
                                || holder.userDetail.getInfo().isNull()) {
                            return;
                        }
                        view.showUserDetail(holder.userDetail);
                        if (holder.corpInfo == null
                                || holder.userDetail.getDeptList() == null) {
                            return;
                        }
                        view.showCorpInfo(holder.corpInfo, holder.userDetail.getDeptList());
                    }
                });
    }
}
