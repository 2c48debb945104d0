/*
 * Holds who may see a post: a list of user ids, a list of departments with member counts, and a
 * visibility type. getCount adds the listed users to each department's member count. The two JSON
 * helpers turn the id lists into JSONArray values, and department ids are written as strings. A
 * null list counts as zero but gives a null array.
 */
package com.zallavo.friendcircle.model;

import app.moment.type.VisibilityType;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class VisibleInfo implements Serializable {
    /**
     * 可见用户id列表
     */
    public List<String> uids;

    /**
     * 可见部门id列表
     */
    public List<DeptInfo> dids;

    /**
     * 可见范围类型
     */
    public VisibilityType visibleType;

    /**
     * Builds a DeptInfo from a department id and its member count.
     */
    static public DeptInfo newDeptInfo (long did, int memberCount) {
        return new DeptInfo(did, memberCount);
    }

    /**
     * 可见人数
     */
    public int getCount() {
        // Worked example: 3 uids plus departments of 10 and 5 members gives 3 + 10 + 5 = 18.
        // Nothing is deduplicated, so a user listed directly who is also in a listed department is
        // counted twice.
        int count = 0;

        if (uids != null && !uids.isEmpty()) {
            count = uids.size();
        }
        if (dids != null && !dids.isEmpty()) {
            for (DeptInfo deptInfo: dids) {
                count += deptInfo.getCount();
            }
        }
        return count;
    }

    public int getDidCount() {
        if (dids == null) {
            return 0;
        }
        return dids.size();
    }
    public JSONArray getDidsJSONAry() {
        if (dids == null) {
            // An unset list gives null, while an empty list gives an empty array, so the two cases
            // stay distinct.
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        Iterator<DeptInfo> iterator = dids.iterator();
        while (iterator.hasNext()) {
            // The long id is concatenated to a string, so did 42 is written as "42".
            jsonArray.put("" + iterator.next().getDid());
        }
        return jsonArray;
    }

    public JSONArray getUidsJSONAry() {
        if (uids == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (String uid: uids) {
            jsonArray.put(uid);
        }
        return jsonArray;
    }


    public VisibilityType getVisibleType() {
        return visibleType;
    }

    public void setDids(List<DeptInfo> dids) {
        this.dids = dids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public void setVisibleType(VisibilityType visibleType) {
        this.visibleType = visibleType;
    }


    /**
     * Pairs a department id with its head count. getCount trusts this count as given.
     */
    static public class DeptInfo implements Serializable{

        /**
         * 部门id
         */
        public long did;

        /**
         * 部门的人数
         */
        public int count;

        public DeptInfo(long did, int count) {
            this.did = did;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public long getDid() {
            return did;
        }
    }
}
