package app.cloud.service;

import com.zallavo.sdk.api.StringPair;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.msg.model.ExtKeyValue;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;

import app.network2.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper {
    /**
     * Returns distinct level-1 department names in first-seen order. For example, A, B, A gives A,
     * B. A null list gives null, and entries with no level-1 department are skipped.
     */
    public static List<String> getDeptNames(List<KKUserDept> deptList) {
        if(deptList==null){
            return null;
        }
        List<String> deptNames = new ArrayList<>();

        for(KKUserDept dept : deptList) {
            KKUserDept.Dept level1Dept = dept.getLevel1Dept();
            if (level1Dept != null) {
                if(!deptNames.contains(level1Dept.getDeptName())) {
                    deptNames.add(level1Dept.getDeptName());
                }
            }


        }
        return deptNames;

    }


    /**
     * Copies every element after the first. An empty or one-element list gives an empty list.
     */
    public static List<String> skipFirst(List<String> deptNames) {
        List<String> list = new ArrayList<>();
        for(int i=0;i<deptNames.size();i++) {
            if(i>0) {
                list.add(deptNames.get(i));
            }
        }
        return list;
    }

    /**
     * Keeps the input order, one pair per key/value entry.
     */
    public static ArrayList<StringPair> toStringPairs(List<ExtKeyValue> exts) {
        ArrayList<StringPair> list = new ArrayList<>();
        for (ExtKeyValue ext : exts) {
            list.add(new StringPair(ext.getKey(),ext.getValue()));
        }

        return list;
    }

    /**
     * Sender ids always come from the current user. Name and departments are filled only when
     * uInfo is non-null, and are otherwise left as they were.
     */
    public static void fillSenderInfo(KKReportInfo info, KKUserDetailInfo uInfo) {
        long sender_cid = CurrentUser.getCurrentCid();
        long sender_uid = CurrentUser.getCurrentUid();

        info.setSender_cid(sender_cid);
        info.setSender_uid(sender_uid);
        if(uInfo!=null) {
            info.setSender_depts(ReportHelper.getDeptNames(uInfo.getDeptList()));
            info.setSender_name(uInfo.getInfo().getmSName());
        }
    }
}
