/*
 * DataFilter that matches the signed-in user. It compares the uid from AuthService with the id of
 * a user detail, DataItem, group member, user info or contact, and returns false for anything
 * else.
 */
package app.filter.status;

import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.data.DataItem;
import app.choose.list.DataFilter;

public class SelfFilter extends DataFilter {

    /**
     * Read once when the filter is built, so a filter created before an account switch keeps the
     * old uid.
     */
    public long selfUid = KKClient.getService(AuthService.class).getUid();

    @Override
    public boolean accept(Object o) {
        if (o instanceof KKUserDetailInfo){
            return selfUid == ((KKUserDetailInfo) o).getInfo().getmUlUid();
        }else if (o instanceof DataItem){
            // The DataItem id is compared whatever its data type, unlike UidListFilter, which
            // checks for data type 3 first.
            return selfUid == ((DataItem) o).getId();
        }else if (o instanceof KKGroupUser){
            return selfUid == ((KKGroupUser) o).getUid();
        }else if (o instanceof KKUserInfo){
            return selfUid == ((KKUserInfo) o).getmUlUid();
        }else if (o instanceof KKContact){
            return selfUid == ((KKContact) o).getmUid();
        }
        return false;
    }
}
