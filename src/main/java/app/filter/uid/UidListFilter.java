/*
 * DataPredicate that accepts objects whose user id is in the constructor's list. It reads the id
 * from a DataItem, group member, conversation, user detail info or contact. The list is kept as
 * passed, not copied, so changes the caller makes to it afterwards change what the filter accepts.
 */
package app.filter.uid;

import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;

import app.chat.data.DataItem;
import app.choose.list.DataPredicate;

import java.util.List;

public class UidListFilter implements DataPredicate {

    public List<Long> uids;

    public UidListFilter(List<Long> uids) {
        this.uids = uids;
    }

    @Override
    public boolean test(Object o) {
        // A null list rejects everything, and an empty list does too, through contains.
        if (uids == null) {
            return false;
        }
        if (o instanceof DataItem){
            DataItem item = (DataItem) o;
            // only items of data type 3 are matched by id
            if (item.getDataType() != 3){
                return false;
            }
            return uids.contains(item.getId());
        }
        if (o instanceof KKGroupUser){
            return uids.contains(((KKGroupUser) o).getUid());
        }
        if (o instanceof KKConversation){
            return uids.contains(((KKConversation) o).getId());
        }
        if (o instanceof KKUserDetailInfo){
            return uids.contains(((KKUserDetailInfo) o).getInfo().getmUlUid());
        }
        if (o instanceof KKContact){
            return uids.contains(((KKContact) o).getmUid());
        }
        // Bare values must be Long: Integer 5 never equals Long 5L, so it fails even when 5L is in
        // the list.
        return uids.contains(o);
    }

    public List<Long> getUids() {
        return uids;
    }
}
