/*
 * Builds the department model for the current user: their own departments plus the visible
 * departments and members, copied into one SelfAndVisibleData and handed to the view. start
 * subscribes a rebuild handler to dataRelay first. It then seeds userDetail from the locally held
 * detail, fires the relay, and starts three async loads: the remote user detail, and the local and
 * service visible department details. Each load stores its result in userDetail or deptDetail and
 * fires the relay, and each rebuild refills the three lists from both fields. All subscriptions
 * are tied to the view's lifecycle.
 */
package im.contact.dept.model;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptDetail;
import com.zallavo.sdk.wrapper.org.model.KKDeptMember;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;

import app.contact.lifecycle.ContactListPresenter;
import app.contact.lifecycle.Startable;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DeptPresenter implements Startable {

    /**
     * Seeded in start from the locally held self detail and replaced when loadUserDetail succeeds;
     * null leaves selfDept empty on rebuild.
     */
    public KKUserDetailInfo userDetail;

    /**
     * Both the local and the service stream write here, so whichever emits last is what the next
     * rebuild shows; null leaves the visible lists empty.
     */
    public KKDeptDetail deptDetail;

    public final ContactListPresenter view;

    /**
     * One model instance whose lists are cleared and refilled on every relay event, so the view
     * receives the same object each time.
     */
    public final SelfAndVisibleData deptData;
    /**
     * Pure change signal: the pushed value is ignored, and every write to userDetail or deptDetail
     * is followed by an event here.
     */
    public final PublishRelay<Object> dataRelay;

    public DeptPresenter(@NotNull ContactListPresenter view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        final PublishRelay<Object> publishRelay = PublishRelay.create();
        Intrinsics.checkNotNullExpressionValue(publishRelay, "PublishRelay.create<Any>()");
        this.dataRelay = publishRelay;
        this.deptData = new SelfAndVisibleData(new ArrayList<DeptData>(), new ArrayList<MemberData>(), new ArrayList<DeptData>());
    }

    /**
     * Fetches the detail for the uid reported by AuthService, stores it and fires the relay;
     * failures are dropped by ErrorSilencerTwo, so the previously stored detail stays in use.
     */
    public final void loadUserDetail() {
        UserService userService = KKClient.getService(UserService.class);
        Object format = KKClient.getService(AuthService.class);
        Intrinsics.checkNotNullExpressionValue(format, "KKClient.getService(AuthService::class.java)");
        userService.getUserDetailInfo(((AuthService) format).getUid(), false).compose(this.view.bindToLifecycle()).subscribe(new Consumer<KKUserDetailInfo>() {
            public final void accept(final KKUserDetailInfo it) {
                DeptPresenter.this.userDetail = it;
                DeptPresenter.this.dataRelay.accept(true);
            }
        }, ErrorSilencerTwo.INSTANCE);
    }

    @Override
    public void start() {
        // Rebuild the self and visible dept data each time the relay fires
        dataRelay.observeOn(AndroidSchedulers.mainThread()).compose(this.view.bindToLifecycle()).subscribe(new Consumer<Object>() {
            // Runs on the main thread because of observeOn; clearing first makes each event
            // rebuild from scratch instead of appending duplicates.
            public final void accept(final Object it) {
                DeptPresenter.this.deptData.getSelfDept().clear();
                DeptPresenter.this.deptData.getVisibleDept().clear();
                DeptPresenter.this.deptData.getVisibleMember().clear();
                final KKUserDetailInfo userDetail = DeptPresenter.this.userDetail;
                Iterable iterable;
                if (userDetail != null) {
                    iterable = userDetail.getDeptList();
                    if (iterable != null) {
                        for (final KKUserDept userDept : (Iterable<KKUserDept>) iterable) {
                            Intrinsics.checkNotNullExpressionValue(userDept, "userDept");
                            int pid;
                            // A missing lastDept gives pid 0, so a record with dept id 5 and no
                            // lastDept becomes DeptData(5, 0, cid, name).
                            if (userDept.getLastDept() == null) {
                                pid = 0;
                            }
                            else {
                                final KKUserDept.Dept lastDept = userDept.getLastDept();
                                Intrinsics.checkNotNullExpressionValue(lastDept, "userDept.lastDept");
                                pid = lastDept.getPid();
                            }
                            final ArrayList<DeptData> selfDept = DeptPresenter.this.deptData.getSelfDept();
                            final int getmUDeptId = userDept.getmUDeptId();
                            final long getmUCid = userDept.getmUCid();
                            final String getmSDeptName = userDept.getmSDeptName();
                            // A null name throws here; the exception ends the relay subscription
                            // through ErrorSilencer, so later events no longer rebuild.
                            Intrinsics.checkNotNullExpressionValue(getmSDeptName, "userDept.getmSDeptName()");
                            selfDept.add(new DeptData(getmUDeptId, pid, getmUCid, getmSDeptName));
                        }
                    }
                }
                final KKDeptDetail deptDetail = DeptPresenter.this.deptDetail;
                if (deptDetail != null) {
                    // Visible departments keep their own parent dept id as pid; a null vSubDept or
                    // vDeptMember list throws at its check, with the same effect as a null name.
                    iterable = deptDetail.getVSubDept();
                    Intrinsics.checkNotNullExpressionValue(iterable, "it.vSubDept");
                    for (final KKDept kkDept : (Iterable<KKDept>) iterable) {
                        final ArrayList<DeptData> visibleDept = DeptPresenter.this.deptData.getVisibleDept();
                        final int getmUDeptId2 = kkDept.getmUDeptId();
                        final int getmUParentDeptId = kkDept.getmUParentDeptId();
                        final long getmUCid2 = kkDept.getmUCid();
                        final String getmSName = kkDept.getmSName();
                        Intrinsics.checkNotNullExpressionValue(getmSName, "dept.getmSName()");
                        visibleDept.add(new DeptData(getmUDeptId2, getmUParentDeptId, getmUCid2, getmSName));
                    }
                    Iterable iterable2 = deptDetail.getVDeptMember();
                    Intrinsics.checkNotNullExpressionValue(iterable2, "it.vDeptMember");
                    for (final KKDeptMember kkDeptMember : (Iterable<KKDeptMember>) iterable2) {
                        final ArrayList<MemberData> visibleMember = DeptPresenter.this.deptData.getVisibleMember();
                        Intrinsics.checkNotNullExpressionValue(kkDeptMember, "member");
                        final long ulUid = kkDeptMember.getUlUid();
                        final long ucid = kkDeptMember.getUCid();
                        final int udeptId = kkDeptMember.getUDeptId();
                        final int uposId = kkDeptMember.getUPosId();
                        visibleMember.add(new MemberData(ulUid, ucid, udeptId, uposId));
                    }
                }
                DeptPresenter.this.view.bindModel(DeptPresenter.this.deptData);
            }
        }, ErrorSilencer.INSTANCE);
        Object format = KKClient.getService(UserService.class);
        Intrinsics.checkNotNullExpressionValue(format, "KKClient.getService(UserService::class.java)");
        // The relay must already be subscribed here, because a PublishRelay only delivers to
        // current subscribers and this first event would otherwise be lost.
        userDetail = ((UserService)format).getSelfDetailInfo();
        dataRelay.accept(true);
        loadUserDetail();
        format = KKClient.getService(OrgService.class);
        Intrinsics.checkNotNullExpressionValue(format, "KKClient.getService(OrgService::class.java)");
        ((OrgService)format).getLocalVisibleDeptDetail().compose(this.view.bindToLifecycle()).map(new Function<KKDeptDetail, Boolean>() {
            public final boolean mapDeptDetail(@NotNull final KKDeptDetail deptDetail) {
                Intrinsics.checkNotNullParameter(deptDetail, "deptDetail");
                DeptPresenter.this.deptDetail = deptDetail;
                return true;
            }

            // Stores the detail, then maps it to TRUE, which subscribe pushes into dataRelay to
            // trigger a rebuild.
            @Override
            public Boolean apply(KKDeptDetail deptDetail) {
                mapDeptDetail(deptDetail);
                return Boolean.TRUE;
            }
        }).subscribe(this.dataRelay);
        // Same steps for the service stream; it overwrites the same deptDetail field as the local
        // one.
        format = KKClient.getService(OrgService.class);
        Intrinsics.checkNotNullExpressionValue(format, "KKClient.getService(OrgService::class.java)");
        ((OrgService)format).getServiceVisibleDeptDetail().compose(this.view.bindToLifecycle()).map(new Function<KKDeptDetail, Boolean>() {
            public final boolean mapDeptDetail(@NotNull final KKDeptDetail deptDetail) {
                Intrinsics.checkNotNullParameter(deptDetail, "deptDetail");
                DeptPresenter.this.deptDetail = deptDetail;
                return true;
            }

            @Override
            public Boolean apply(KKDeptDetail deptDetail) {
                mapDeptDetail(deptDetail);
                return Boolean.TRUE;
            }
        }).subscribe(this.dataRelay);
    }

    /**
     * Nothing is released here; every subscription is composed with bindToLifecycle.
     */
    @Override
    public void stop() {
    }
}
