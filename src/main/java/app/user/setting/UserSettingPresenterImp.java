/*
 * Builds the editable user-profile screen and handles two edits: reordering departments and
 * replacing the avatar. buildContactItems turns server template groups plus the user's detail info
 * into titled areas of typed items. It also stores the detail info, which uploadAndSetAvatar
 * needs: without it the upload returns at once. Results are posted on RxBus as an Item with a
 * message, using -1 for success and -2 for failure. The avatar flow runs in two stages. First the
 * file is uploaded and the in-memory user info is patched, then that info is saved, and after a
 * successful save the details are reloaded through the parent presenter.
 */
package app.user.setting;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserAddressItem;
import com.zallavo.im.model.common.UserAvatarItem;
import com.zallavo.im.model.common.UserDeptInfoItem;
import com.zallavo.im.model.common.UserDetailArea;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.common.UserGenderItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.net.http.response.AvatarUploadResponse;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.common.AuthLogger;
import app.bus.Item;
import app.bus.RxBus;
import image.avatar.AvatarLoader;
import app.net.error.ErrorHelper;
import app.net.error.ErrorMapFunc;
import app.net.error.ResponseCheckFunc;
import app.plugin.base.LoadingObserver;
import app.net.api2.AvatarUploader;
import app.user.setting.view.UserSettingView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UserSettingPresenterImp extends UserDetailPresenter {
    public String TAG = "UserSettingPresenterImp";

    public UserSettingPresenterImp(UserSettingView view) {
        super(view);

    }

    /**
     * Set on each buildContactItems call. The avatar upload reads and mutates the user info inside
     * it, so it must be built before an upload is possible.
     */
    public KKUserDetailInfo detailInfo;

    @Override
    public List<ContactItemEntity> buildContactItems(List<TemplateGroup> templateGroups, KKUserDetailInfo userDetailInfo) {
        detailInfo = userDetailInfo;
        // A raw List is used so the UserDetailArea entries can be returned as
        // List<ContactItemEntity>.
        List contactItems = new ArrayList<>();
        if (templateGroups != null) {
            for (TemplateGroup templateGroup : templateGroups) {
                List items = new ArrayList();
                List<TemplateItem> templateItems = templateGroup.items;
                for (TemplateItem templateItem : templateItems) {
                    if (TextUtils.equals(templateItem.key, "user_info.avatar")) {
                        UserAvatarItem userAvatarItem = new UserAvatarItem(userDetailInfo.getInfo().getmUlUid(), templateItem.localizedText((view.getUid3())), templateItem.modify);
                        userAvatarItem.setAvatar(userDetailInfo.getInfo().getmSAvatar());
                        userAvatarItem.setuName(userDetailInfo.getInfo().getmSName());
                        // The same rule holds for every item kind: it is kept when its label is
                        // shown ("1") or it is editable ("1"), and dropped otherwise.
                        if (TextUtils.equals("1", templateItem.nameDisplayFlag) || TextUtils.equals("1", templateItem.modify)) {
                            items.add(userAvatarItem);
                        }
                    } else if (TextUtils.equals(templateItem.key, "user_info.gender")) {
                        // Gender, address and generic items are built with the same arguments:
                        // type 4, an empty value, the key, the option pairs, a localized label,
                        // the data type and the modify flag.
                        UserGenderItem userGenderItem = new UserGenderItem(4, "", templateItem.key, templateItem.stringPairs,
                                templateItem.localizedText(view.getUid3()), templateItem.dataType, templateItem.modify);
                        if (TextUtils.equals("1", templateItem.nameDisplayFlag) || TextUtils.equals("1", templateItem.modify)) {
                            items.add(userGenderItem);
                        }
                    } else if (TextUtils.equals(templateItem.key, "user_info.address")) {
                        UserAddressItem userAddressItem = new UserAddressItem(4, "", templateItem.key, templateItem.stringPairs,
                                templateItem.localizedText(view.getUid3()), templateItem.dataType, templateItem.modify);
                        if (TextUtils.equals("1", templateItem.nameDisplayFlag) || TextUtils.equals("1", templateItem.modify)) {
                            items.add(userAddressItem);
                        }
                    } else if (TextUtils.equals(templateItem.key, "user_dept_info.dept_info")) {
                        // Each department of the user becomes its own item, and all of them share
                        // this template item's display rule.
                        List<KKUserDept> deptList = userDetailInfo.getDeptList();
                        for (KKUserDept dept : deptList) {
                            UserDeptInfoItem userDeptInfoItem = new UserDeptInfoItem();

                            userDeptInfoItem.setCid(dept.getmUCid());
                            userDeptInfoItem.setDid(dept.getmUDeptId());
                            userDeptInfoItem.setdName(dept.getmSDeptName());
                            userDeptInfoItem.setdTree(dept.getmSDeptChain());
                            userDeptInfoItem.setPid(dept.getmUPosId());
                            // Dragging is allowed only when the user has more than one department.
                            // With two departments both items can be dragged; with one, none can.
                            userDeptInfoItem.setCanDrag(userDetailInfo.getDeptList().size() > 1);
                            userDeptInfoItem.setpName(dept.getmSPosName());
                            // Department items use type 5, while other detail items use type 4.
                            userDeptInfoItem.setType(5);
                            if (TextUtils.equals("1", templateItem.nameDisplayFlag) || TextUtils.equals("1", templateItem.modify)) {
                                items.add(userDeptInfoItem);
                            }
                        }
                    } else if (TextUtils.equals(templateItem.key, "moments.moments")) {
                        // A moments key empties the items collected so far in this group, but
                        // later items are still added. For [gender, moments, address], the area
                        // holds only address.
                        items.clear();
                    } else {
                        UserDetailItem userDetailItem = new UserDetailItem(4, "", templateItem.key, templateItem.stringPairs,
                                templateItem.localizedText(view.getUid3()), templateItem.dataType, templateItem.modify);
                        userDetailItem.setLabelFlag(templateItem.nameDisplayFlag);
                        userDetailItem.setLineFlag(templateItem.underline);
                        if (TextUtils.equals("1", templateItem.nameDisplayFlag) || TextUtils.equals("1", templateItem.modify)) {
                            items.add(userDetailItem);
                        }
                    }
                }
                // A group with no kept items produces no area, so its title does not appear.
                if (items.size() > 0) {
                    // The area title is shown only when the group's titleDisplayFlag is "1".
                    UserDetailArea userDetailArea = new UserDetailArea(templateGroup.title, TextUtils.equals("1", templateGroup.titleDisplayFlag));
                    userDetailArea.setSubItems(items);
                    contactItems.add(userDetailArea);
                }
            }
        }
        return contactItems;
    }

    /**
     * The order sent to the server is the order of the UserDeptInfoItem entries in userDeptList,
     * with other entries skipped. oldPos and newPos are only logged, so the list passed in must
     * already be reordered.
     */
    public void onDeptPosChanged(int oldPos, int newPos, List<ContactItemEntity> userDeptList) {
        AuthLogger.debugWithTag(TAG, "onPosItemChange() called with: oldPos = [" + oldPos + "], newPos = [" + newPos + "]");
        List<Integer> dids = new ArrayList<>();
        for (int i = 0; i < userDeptList.size(); i++) {
            ContactItemEntity entity = userDeptList.get(i);
            if (entity instanceof UserDeptInfoItem) {
                UserDeptInfoItem item = (UserDeptInfoItem) entity;
                // The department id is narrowed to int because updateDeptOrder takes an int array.
                dids.add((int) item.getDid());
            }
        }
        int[] longs = new int[dids.size()];
        for (int i = 0; i < dids.size(); i++) {
            longs[i] = dids.get(i);
        }
        AuthLogger.errorWithTag(TAG, "userDeptList:" + userDeptList);
        // Errors become false and only the first result is handled; the stream also stops when the
        // view's lifecycle ends.
        KKClient.getService(UserService.class)
                .updateDeptOrder(longs)
                .compose(view.bindToLifecycle())
                .onErrorReturnItem(false)
                .take(1).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (!aBoolean) {
                    // A failure posts a -2 item with the failure text; a success posts a -1 item
                    // with the success text.
                    RxBus.getInstance().post(new Item(R.string.edit_pos_failure, -2));
                } else {
                    RxBus.getInstance().post(new Item(R.string.edit_pos_succeed, -1));
                }

            }
        });
    }



    public void uploadAndSetAvatar(BaseFragment fragment, final String path) {
        // Without a prior buildContactItems that carried user info, there is nothing to attach the
        // avatar to, so the call does nothing.
        if (detailInfo == null || detailInfo.getInfo() == null) {
            return;
        }
        final KKUserInfo userInfo = detailInfo.getInfo();

        AuthLogger.debugWithTag(TAG, "uploadAndSetAvatar , path = [" + path + "]");
        final File file = new File(path);
        // If the upload stage gives no result within 60 seconds, the stream switches to this coded
        // error with code -2 instead of waiting further.
        Observable<Boolean> o = Observable.error(new ErrorHelper.ResponseThrowable(new TimeoutException("timeout"), -2));
        AvatarUploader.uploadAvatar(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseCheckFunc<AvatarUploadResponse>())
                .map(new Function<AvatarUploadResponse, Boolean>() {
                    @Override
                    public Boolean apply(AvatarUploadResponse avatarUploadResponse) throws Exception {
                        AuthLogger.debugWithTag(TAG, "upload avatar result:" + avatarUploadResponse);
                        String fid = avatarUploadResponse.getFid();
                        // The local file path is registered with AvatarLoader under the new fid
                        // and this user's uid.
                        AvatarLoader.instance.cacheAvatarFile(fid, userInfo.getmUlUid(), path);
                        // The shared user info is patched in memory with the new fid and mask 128.
                        // The same object is then sent to updateUserInfoField in onNext.
                        userInfo.setmSAvatar(fid);
                        userInfo.setmUMask(128);
                        // The parent presenter is told the detail changed for this uid before the
                        // server save in onNext has happened.
                        onDetailUpdated(0, detailInfo.getInfo().getmUlUid());
                        return true;
                    }
                })
                .timeout(60, TimeUnit.SECONDS, o)
                .onErrorResumeNext(new ErrorMapFunc<Boolean>())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(new LoadingObserver<Boolean>(fragment.getContext(), view.getString(R.string.uploading), false) {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        if (aBoolean) {
                            // Second stage: the patched info is saved with a 30-second limit. Any
                            // error or timeout becomes false, and only the first result counts.
                            // This inner stream is not bound to the view lifecycle.
                            KKClient.getService(UserService.class).updateUserInfoField(userInfo)
                                    .timeout(30, TimeUnit.SECONDS)
                                    .onErrorReturn(new Function<Throwable, Boolean>() {
                                        @Override
                                        public Boolean apply(Throwable throwable) throws Exception {
                                            return false;
                                        }
                                    }).take(1).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) {
                                            if (aBoolean) {
                                                // After a successful save, the details are reloaded
                                                // for the user's cid and uid so the screen shows the
                                                // stored values.
                                                loadUserDetail(detailInfo.getInfo().getmUCid(), detailInfo.getInfo().getmUlUid());
                                                RxBus.getInstance().post(new Item(R.string.edit_succeed, -1));
                                            } else {
                                                RxBus.getInstance().post(new Item(R.string.edit_failure, -2));
                                            }
                                        }
                                    });
                        } else {
                            // The upload stage produces only true or an error, so this branch is
                            // reached only if an upstream operator emits false.
                            RxBus.getInstance().post(new Item(R.string.edit_failure, -2));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable responseThrowable = (ErrorHelper.ResponseThrowable) e;
                            // A coded failure shows the failure text with its code, for example
                            // code 42 gives "<failure text> - 42". Code 10001100 is replaced with
                            // the disk-usage-limit text.
                            String errorMessage = view.getString(R.string.edit_failure) + " - " + responseThrowable.code;
                            if (responseThrowable.code == 10001100) {
                                errorMessage = view.getString(R.string.kk_upload_file_disk_usage_limit);
                            }
                            RxBus.getInstance().post(new Item(errorMessage, -2));
                        } else {
                            e.printStackTrace();
                            // Failures without a code are printed and shown as the failure text
                            // followed by "UnKnow Error".
                            RxBus.getInstance().post(new Item(view.getString(R.string.edit_failure) + " UnKnow Error", -2));
                        }
                    }
                });

    }
}
