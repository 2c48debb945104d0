/*
 * Turns a server display template and a user's detail record into grouped rows for a contact
 * detail screen, and can delete an external contact. buildContactItems keeps the detail it is
 * given, and getDepts and getUserInfo read it later, so they return null until it has run. Avatar,
 * name and gender keys merge into one shared header row. The department key becomes one row per
 * department, the moments key becomes an image row, and any other key becomes a text row when it
 * has a value. A group that ends up with no rows is dropped.
 */
package app.user.setting;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.reflect.TypeToken;
import com.zallavo.friendcircle.net.response.MomentData;
import com.zallavo.im.model.common.UserDeptInfoItem;
import com.zallavo.im.model.common.UserDetailArea;
import com.zallavo.im.model.common.UserDetailInfoItem;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.common.UserMomentsItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.bus.Item;
import app.bus.RxBus;
import app.common.JsonHelper;
import app.recall.FeatureSwitches;
import app.user.setting.view.UserSettingView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserDetailPresenter2 extends UserDetailPresenter {
    public UserSettingView view2;
    /**
     * Set by buildContactItems on every call and read by getDepts and getUserInfo.
     */
    public KKUserDetailInfo detailInfo;


    public UserDetailPresenter2(UserSettingView view) {
        super(view);
        // The view is also kept with its own type, so this class can call getUid3 and finish on
        // it.
        view2 = view;
    }

    /**
     * 组装联系人界面呈现的信息
     *
     * @param items  模板
     * @param detail 联系人信息
     * @return 呈现的信息集合
     */
    @Override
    public List<ContactItemEntity> buildContactItems(List<TemplateGroup> items, KKUserDetailInfo detail) {
        // The detail is saved before the template check, so the getters work even when only local
        // info is shown.
        detailInfo = detail;
        final List<ContactItemEntity> list = new ArrayList<>();
        // 没有获取到模板时展示本地信息
        KKUserInfo info = detail.getInfo();
        // Without a template the result holds one row built from local info, or is empty when that
        // info is null too. The detail itself must be non-null.
        if (items == null) {
            if (info != null) {
                list.add(toUserDetailItem(info));
            }
            return list;
        }
        // 多个信息聚合时使用同一个item
        UserDetailInfoItem detailItem = null;
        // 根据模板构建Item
        for (TemplateGroup item : items) {
            // The group title is shown only when titleDisplayFlag is exactly "1".
            UserDetailArea detailArea = new UserDetailArea(item.title,
                    TextUtils.equals("1", item.titleDisplayFlag));
            List temp = new ArrayList<>();

            for (TemplateItem templateItem : item.items) {
                // 合并展示的(头像、名称)
                if (TextUtils.equals(templateItem.key, "user_info.avatar") ||
                        TextUtils.equals(templateItem.key, "user_info.name") ||
                        TextUtils.equals(templateItem.key, "user_info.gender")) {
                    // detailItem is declared outside the group loop, so one merged row is made
                    // across all groups. It sits in the first group that has one of these keys,
                    // and later keys in other groups still update it. This path calls
                    // detail.getInfo() without a null check.
                    if (detailItem == null) {
                        detailItem = new UserDetailInfoItem();
                        detailItem.setUid(detail.getInfo().getmUlUid());
                        detailItem.setContactStatus(detail.getInfo().getmContactStatus());
                        detailItem.setUserStatus(detail.getInfo().getmUStatus());
                        temp.add(detailItem);
                    }
                    if (TextUtils.equals(templateItem.key, "user_info.avatar")) {
                        // Each pair overwrites the last, so with pairs [a, b] the avatar ends up
                        // as b; the name and gender loops below work the same way.
                        for (KKStringPair stringPair : templateItem.stringPairs) {
                            detailItem.setAvatar(stringPair.getValue());
                        }
                    } else if (TextUtils.equals(templateItem.key, "user_info.name")) {
                        for (KKStringPair stringPair : templateItem.stringPairs) {
                            detailItem.setName(stringPair.getValue());
                        }
                    } else if (TextUtils.equals(templateItem.key, "user_info.gender")) {
                        for (KKStringPair stringPair : templateItem.stringPairs) {
                            detailItem.setGender(stringPair.getValue());
                        }
                    }
                    continue;
                } else if (TextUtils.equals(templateItem.key, "user_dept_info.dept_info")) {
                    // Department rows come from the detail's department list, not from the
                    // template's pairs; one row is added per department and none of them can be
                    // dragged.
                    List<KKUserDept> deptList = detail.getDeptList();
                    for (KKUserDept dept : deptList) {
                        UserDeptInfoItem userDeptInfoItem = new UserDeptInfoItem();
                        userDeptInfoItem.setCid(dept.getmUCid());
                        userDeptInfoItem.setDid(dept.getmUDeptId());
                        userDeptInfoItem.setdName(dept.getmSDeptName());
                        userDeptInfoItem.setdTree(dept.getmSDeptChain());
                        userDeptInfoItem.setPid(dept.getmUPosId());
                        userDeptInfoItem.setpName(dept.getmSPosName());
                        userDeptInfoItem.setCanDrag(false);
                        temp.add(userDeptInfoItem);
                    }
                } else if (TextUtils.equals(templateItem.key, "moments.moments")) {
                    if (FeatureSwitches.isMoments()) {
                        continue;
                    }
                    UserMomentsItem momentsItem = new UserMomentsItem();
                    for (KKStringPair stringPair : templateItem.stringPairs) {
                        String gsonstring = stringPair.getValue();
                        // Each pair holds a JSON array of images; setImages runs once per pair, so
                        // only the last pair's images remain.
                        List<MomentData.MomentImage> datas = JsonHelper.gson.fromJson(gsonstring, new TypeToken<List<MomentData.MomentImage>>() {
                        }.getType());
                        momentsItem.setImages(MomentData.getImages(datas));
                    }
                    // The label is the template text localized with the key view2.getUid3().
                    momentsItem.setName(templateItem.localizedText(view2.getUid3()));
                    temp.add(momentsItem);
                } else {
                    // Keys with no pairs produce no row.
                    if (templateItem.stringPairs == null || templateItem.stringPairs.size() <= 0) {
                        continue;
                    }
                    // The joined values are used only to test for emptiness; the row itself is
                    // given the original pairs.
                    StringBuffer buffer = new StringBuffer();
                    for (KKStringPair stringPair : templateItem.stringPairs) {
                        buffer.append(stringPair.getValue());
                    }
                    String value = buffer.toString();
                    if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // The label, data type and modify flag come straight from the template item.
                    UserDetailItem userDetailItem = new UserDetailItem(4, "", templateItem.key,
                            templateItem.stringPairs,
                            templateItem.localizedText(view2.getUid3()),
                            templateItem.dataType, templateItem.modify);
                    userDetailItem.setLabelFlag(templateItem.nameDisplayFlag);
                    userDetailItem.setLineFlag(templateItem.underline);
                    temp.add(userDetailItem);
                }
            }
            // Only groups that ended up with at least one row are added to the result.
            if (temp.size() > 0) {
                detailArea.setSubItems(temp);
                list.add(detailArea);
            }
        }
        return list;
    }

    /**
     * Builds the header row from the local user record; gender is turned from a number into text
     * with String.valueOf.
     */
    public final UserDetailInfoItem toUserDetailItem(KKUserInfo info) {
        UserDetailInfoItem detailItem = new UserDetailInfoItem();
        detailItem.setAvatar(info.getmSAvatar());
        detailItem.setName(info.getmSName());
        detailItem.setGender(String.valueOf(info.getmUGender()));
        detailItem.setUid(info.getmUlUid());
        detailItem.setContactStatus(info.getmContactStatus());
        detailItem.setUserStatus(info.getmUStatus());
        return detailItem;
    }

    /**
     * 删除外部联系人
     */
    public void deleteContact(long uid) {
        // This call is not bound to the view lifecycle. On success it posts a succeed item, calls
        // onDetailUpdated(0, uid) and closes the screen; a false result or an error posts a
        // failure item and leaves the screen open.
        KKClient.getService(UserService.class).deleteExtContact(uid).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean value) {
                if (value) {
                    RxBus.getInstance().post(new Item(R.string.succeed, -1));
                    onDetailUpdated(0, uid);
                    view2.finish();
                } else {
                    RxBus.getInstance().post(new Item(R.string.failure, -2));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                RxBus.getInstance().post(new Item(R.string.failure, -2));
            }
        });
    }

    public List<KKUserDept> getDepts() {
        // Returns null when no detail is stored or it has no corp record, even if a department
        // list exists.
        if (detailInfo == null || detailInfo.getUserCorp() == null) {
            return null;
        }
        return detailInfo.getDeptList();
    }

    public KKUserInfo getUserInfo() {
        if (detailInfo == null) {
            return null;
        }
        // The stored info object itself is changed: each call copies the corp's cid into it before
        // returning it.
        KKUserInfo info = detailInfo.getInfo();
        KKUserCorp userCorp = detailInfo.getUserCorp();
        if (userCorp != null) {
            info.setmUCid(userCorp.getmUCid());
        }
        return info;
    }
}
