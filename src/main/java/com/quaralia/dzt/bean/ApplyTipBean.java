/*
 * Holds a list of corner entries, each pairing a type with a count. Both values stay as strings
 * with no parsing or checks, and the list is null until set.
 */
package com.quaralia.dzt.bean;

import java.util.List;

public class ApplyTipBean {

    public List<CornerlistBean> cornerlist;

    public List<CornerlistBean> getCornerlist() {
        return cornerlist;
    }

    public void setCornerlist(List<CornerlistBean> cornerlist) {
        this.cornerlist = cornerlist;
    }

    /**
     * This is a non-static inner class, so code outside this type that creates one with new needs
     * an enclosing ApplyTipBean instance.
     */
    public class CornerlistBean {
        public String type;
        public String count;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
