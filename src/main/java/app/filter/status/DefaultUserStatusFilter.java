/*
 * DataFilter that accepts users whose user status is among two built-in codes plus the
 * constructor's codes. Group members, user infos and detail infos supply the status directly. A
 * DataItem of data type 3 has its status looked up in the UserService cache by id.
 */
package app.filter.status;

import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.data.DataItem;
import app.choose.list.DataFilter;

import java.util.ArrayList;
import java.util.List;

public class DefaultUserStatusFilter extends DataFilter {

    public List<Integer> statuses;

    public DefaultUserStatusFilter(int... intType) {
        statuses = new ArrayList<>();
        // statuses 10000 and 0 are always included
        statuses.add(10000);
        statuses.add(0);
        if (intType != null) {
            for (int item : intType) {
                statuses.add(item);
            }
        }
    }

    @Override
    public boolean accept(Object o) {
        if (o instanceof KKGroupUser) {
            return statuses.contains(((KKGroupUser) o).getUserStatus());
        } else if (o instanceof KKUserInfo) {
            return statuses.contains(((KKUserInfo) o).getmUStatus());
        } else if (o instanceof KKUserDetailInfo) {
            return statuses.contains(((KKUserDetailInfo) o).getInfo().getmUStatus());
        }else if (o instanceof  DataItem){
            DataItem item = (DataItem)o;
            if(3 == item.getDataType()){
                KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(item.getId());
                if(userInfo != null){
                    return statuses.contains(userInfo.getmUStatus());
                }
            }
        }
        // Also reached by a DataItem of another data type or one missing from the cache. For those
        // it is always false, because the list holds only Integers.
        return statuses.contains(o);
    }
}
