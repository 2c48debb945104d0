package app.contact.tree;

import android.util.SparseArray;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.adapters.corpTreeAdapter.CorpTreeMemberAdapter;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one department's detail into the rows of the org tree page: its members, each labelled with
 * the name of its position, and its sub-departments. Hidden members and departments are skipped, as
 * the other department loaders do.
 */
public final class CorpTreeUtils {

    private CorpTreeUtils() {
    }

    public static List<MultiItemEntity> buildMemberItems(List<KKDeptMember> members, SparseArray<String> corpPosMap) {
        List<MultiItemEntity> items = new ArrayList<>();
        for (KKDeptMember member : members) {
            if (member.isHide()) {
                continue;
            }
            CorpTreeMemberAdapter.MemberItem item = new CorpTreeMemberAdapter.MemberItem(member);
            item.setAppointment(corpPosMap.get(member.getUPosId()));
            items.add(item);
        }
        return items;
    }

    public static List<MultiItemEntity> buildDeptItems(List<KKDept> depts) {
        List<MultiItemEntity> items = new ArrayList<>();
        for (KKDept dept : depts) {
            if (dept.isHide()) {
                continue;
            }
            items.add(new CorpTreeMemberAdapter.DeptItem(dept));
        }
        return items;
    }
}
