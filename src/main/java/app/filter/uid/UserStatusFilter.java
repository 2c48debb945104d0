/*
 * DataPredicate with the same matching as DefaultUserStatusFilter. A user's status is checked
 * against two built-in codes plus the constructor's codes. Group members, user infos and detail
 * infos give the status directly, and a DataItem of data type 3 is looked up by id in the
 * UserService cache.
 */
package app.filter.uid;

import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.data.DataItem;
import app.choose.list.DataPredicate;

import java.util.ArrayList;
import java.util.List;

public class UserStatusFilter implements DataPredicate {

    public List<Integer> status = new ArrayList<>();

    public UserStatusFilter(int... intType) {
        // statuses 10000 and 0 are always included
        status.add(10000);
        status.add(0);
        if (intType != null) {
            // Codes already present, such as 0, are added again; contains is unaffected by the
            // duplicate.
            for (int item : intType) {
                status.add(item);
            }
        }
    }


    @Override
    public boolean test(Object o) {
        if (o instanceof KKGroupUser) {
            return status.contains(((KKGroupUser) o).getUserStatus());
        } else if (o instanceof KKUserInfo) {
            return status.contains(((KKUserInfo) o).getmUStatus());
        } else if (o instanceof KKUserDetailInfo) {
            return status.contains(((KKUserDetailInfo) o).getInfo().getmUStatus());
        }else if (o instanceof  DataItem){
            DataItem item = (DataItem)o;
            if(3 == item.getDataType()){
                KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(item.getId());
                // On a cache miss the code falls through to the final contains, which is false for
                // a DataItem.
                if(userInfo != null){
                    return status.contains(userInfo.getmUStatus());
                }
            }
        }
        // Covers bare Integer codes and any object not handled above.
        return status.contains(o);
    }

}
