/*
 * Department row of the user detail list, holding company, parent and department ids, their names
 * and a tree string through plain getters and setters. The item type and the drag flag are fields
 * rather than constants. type starts at 6 and canDrag at true, and setType and setCanDrag change
 * what getItemType and canDrag report.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

/**
 * 部门信息Model
 *
 */
public class UserDeptInfoItem implements ContactItemEntity {
    public long cid;
    public long pid;
    public String pName;
    public String dTree;
    public long did;
    public String dName;
    public int type = 6;
    public boolean canDrag = true;


    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public long getGroupId() {
        return 0L;
    }

    @Override
    public boolean canDrag() {
        return canDrag;
    }

    /**
     * getId and getName return a fixed 0 and null, so the department ids and names are reachable
     * only through their own getters, not through ContactItemEntity.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public CharSequence getName() {
        return null;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public CharSequence getAttach() {
        return null;
    }

    @Override
    public boolean showLetter() {
        return true;
    }

    @Override
    public boolean showCorp() {
        return true;
    }

    @Override
    public CharSequence getSubText() {
        return null;
    }

    @Override
    public CharSequence getSideBarName() {
        return null;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getdTree() {
        return dTree;
    }

    public void setdTree(String dTree) {
        this.dTree = dTree;
    }

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    /**
     * Replaces the default 6, e.g. after setType(8) getItemType returns 8.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }
}
