/*
 * Maps an aggregated search reply whose "datas" object has two sections: "single" lists matched
 * users and "group" lists matched groups. Each user or group hit carries its id, name, avatar and
 * a total, plus a "part" object holding a page of MsgHit entries with its own count and total.
 * Gson fills the public fields through their SerializedName keys, and the getters and setters only
 * read and write those same fields. The toString methods chain down the tree, but Part and PartX
 * have no override, so they print in Object's default class-name-and-hash form.
 */
package com.zallavo.im.net.http.response.search;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

/**
 * Silences Android lint's check for a Parcelable subclass without a CREATOR field; this class
 * overrides no parcel methods, so no code here writes datas into a Parcel.
 */
@SuppressLint("ParcelCreator")
public class SearchAggsResponse extends BaseResponse {
    /**
     * Null when the reply has no "datas" key, so callers of getDatas must check it before reaching
     * single or group.
     */
    @SerializedName("datas")
    public Datas datas;


    public Datas getDatas() {
        return datas;
    }

    @Override
    public String toString() {
        // Appends BaseResponse's own text after a space, giving
        // SearchAggsResponse{datas=Datas{...}} followed by the base fields.
        return "SearchAggsResponse{" +
                "datas=" + datas +
                "} " + super.toString();
    }

    /**
     * Either section may be null if its key is missing from the reply; Gson fills the two
     * independently.
     */
    public static class Datas {
        @SerializedName("single")
        public Single single;
        @SerializedName("group")
        public Group group;

        public Group getGroup() {
            return group;
        }

        public Single getSingle() {
            return single;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public void setSingle(Single single) {
            this.single = single;
        }

        @Override
        public String toString() {
            return "Datas{" +
                    "single=" + single +
                    ", group=" + group +
                    '}';
        }

        /**
         * User section: a list of HitsX, one per matched user.
         */
        public static class Single {
            @SerializedName("hits")
            public List<HitsX> hits;

            public List<HitsX> getHits() {
                return hits;
            }

            public void setHits(List<HitsX> hits) {
                this.hits = hits;
            }

            @Override
            public String toString() {
                return "Single{" +
                        "hits=" + hits +
                        '}';
            }

            /**
             * One matched user: its message page sits in part, while total is a separate JSON key
             * that this class does not relate to part.total.
             */
            public static class HitsX {
                @SerializedName("uid")
                public long uid=0;
                @SerializedName("name")
                public String name="";
                @SerializedName("avatar")
                public String avatar="";
                @SerializedName("total")
                public int total;
                @SerializedName("part")
                public Part part;

                public String getAvatar() {
                    return avatar;
                }

                public String getName() {
                    return name;
                }

                public Part getPart() {
                    return part;
                }

                public int getTotal() {
                    return total;
                }

                public long getUid() {
                    return uid;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPart(Part part) {
                    this.part = part;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public void setUid(long uid) {
                    this.uid = uid;
                }

                /**
                 * Part has no toString override, so part prints as a class name and hash code
                 * rather than its hits.
                 */
                @Override
                public String toString() {
                    return "HitsX{" +
                            "uid=" + uid +
                            ", name='" + name + '\'' +
                            ", avatar='" + avatar + '\'' +
                            ", total=" + total +
                            ", part=" + part +
                            '}';
                }

                /**
                 * One page of message hits for this user; count and total are stored as received,
                 * and nothing here checks count against hits.size().
                 */
                public static class Part {
                    @SerializedName("count")
                    public int count;
                    @SerializedName("total")
                    public int total;
                    @SerializedName("hits")
                    public List<MsgHit> hits;

                    public int getCount() {
                        return count;
                    }

                    public List<MsgHit> getHits() {
                        return hits;
                    }

                    public int getTotal() {
                        return total;
                    }

                    public void setCount(int count) {
                        this.count = count;
                    }

                    public void setHits(List<MsgHit> hits) {
                        this.hits = hits;
                    }

                    public void setTotal(int total) {
                        this.total = total;
                    }


                }
            }
        }

        /**
         * Group section: a list of HitsXXX, one per matched group.
         */
        public static class Group {
            @SerializedName("hits")
            public List<HitsXXX> hits;

            public List<HitsXXX> getHits() {
                return hits;
            }

            public void setHits(List<HitsXXX> hits) {
                this.hits = hits;
            }

            @Override
            public String toString() {
                return "Group{" +
                        "hits=" + hits +
                        '}';
            }

            /**
             * One matched group, shaped like HitsX but keyed by gid and with an extra int type;
             * its fields have no initializers, so missing keys leave 0 or null.
             */
            public static class HitsXXX {
                @SerializedName("gid")
                public long gid;
                @SerializedName("name")
                public String name;
                @SerializedName("avatar")
                public String avatar;
                @SerializedName("total")
                public int total;
                @SerializedName("type")
                public int type;
                @SerializedName("part")
                public PartX part;

                public String getAvatar() {
                    return avatar;
                }

                public long getGid() {
                    return gid;
                }

                public String getName() {
                    return name;
                }

                public PartX getPart() {
                    return part;
                }

                public int getTotal() {
                    return total;
                }

                public int getType() {
                    return type;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setGid(long gid) {
                    this.gid = gid;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPart(PartX part) {
                    this.part = part;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                @Override
                public String toString() {
                    // part prints in Object's default form, since PartX does not override
                    // toString.
                    return "HitsXXX{" +
                            "gid=" + gid +
                            ", name='" + name + '\'' +
                            ", avatar='" + avatar + '\'' +
                            ", total=" + total +
                            ", type=" + type +
                            ", part=" + part +
                            '}';
                }

                /**
                 * Same three keys as Part but a separate class; both hold MsgHit lists, so code
                 * written against one page type cannot take the other without copying.
                 */
                public static class PartX {
                    @SerializedName("count")
                    public int count;
                    @SerializedName("total")
                    public int total;
                    @SerializedName("hits")
                    public List<MsgHit> hits;

                    public int getCount() {
                        return count;
                    }

                    public List<MsgHit> getHits() {
                        return hits;
                    }

                    public int getTotal() {
                        return total;
                    }

                    public void setCount(int count) {
                        this.count = count;
                    }

                    public void setHits(List<MsgHit> hits) {
                        this.hits = hits;
                    }

                    public void setTotal(int total) {
                        this.total = total;
                    }


                }
            }
        }
    }
}
