/*
 * DataPredicate that tests whether an object's contact status is among the codes given to the
 * constructor. It reads the status from group members, user infos, contacts or user detail infos.
 */
package app.filter.uid;

import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.choose.list.DataPredicate;

import java.util.ArrayList;
import java.util.List;

public class StatusListFilter implements DataPredicate {

    public List<Integer> statuses = new ArrayList<>();

    /**
     * Null or no arguments leave the list empty, so test then returns false for everything.
     */
    public StatusListFilter(int... statuses) {
        if (statuses != null) {
            for (int status : statuses) {
                this.statuses.add(status);
            }
        }
    }

    @Override
    public boolean test(Object o) {
        if (o instanceof KKGroupUser){
            return statuses.contains(((KKGroupUser) o).getContactStatus());
        }else if (o instanceof KKUserInfo){
            return statuses.contains(((KKUserInfo) o).getmContactStatus());
        }else if (o instanceof KKContact){
            return statuses.contains(((KKContact) o).getmStatus());
        }else if (o instanceof KKUserDetailInfo){
            return statuses.contains(((KKUserDetailInfo) o).getInfo().getmContactStatus());
        }
        // Other objects are compared as they are, so an Integer code matches. Unlike
        // ContactStatusFilter, a ConversationItem is not read for its type here.
        return statuses.contains(o);
    }


}
