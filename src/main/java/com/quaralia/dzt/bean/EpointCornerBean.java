/*
 * Holds a list of corner entries, each with a type and a count, both as unparsed strings.
 */
package com.quaralia.dzt.bean;

import java.util.List;

/**
 * 角标返回实体
 * */

public class EpointCornerBean {

    public List<CornerlistBean> cornerlist;

    public List<CornerlistBean> getCornerlist() {
        return cornerlist;
    }

    public void setCornerlist(List<CornerlistBean> cornerlist) {
        this.cornerlist = cornerlist;
    }

    /**
     * This nested class is static, so an entry can be created without an outer EpointCornerBean
     * instance.
     */
    public static class CornerlistBean {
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
