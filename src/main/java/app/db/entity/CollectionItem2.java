/*
 * Data holder for one collection item: title, key, group key, type, note, sender, remark, state,
 * cover and URL, each a public String with a getter and setter.
 */
package app.db.entity;

public class CollectionItem2 {

    /**
     * 标题
     */
    public String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return this.key;
    }

    public String getGroupKey() {
        return this.groupKey;
    }

    public String getNote() {
        return this.note;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String key;
    public String groupKey;
    public String type;
    public String note;

    public String sender;
    public String getSender() {
        return this.sender;
    }

    /**
     * Unlike the other fields, remark starts as an empty string rather than null, so getRemark
     * returns "" on a new item until a value is set.
     */
    public String getRemark() {
        return this.remark;
    }

    public String getState() {
        return this.state;
    }

    public String getType() {
        return this.type;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * state here is a String, not an int, so ApiFile's numeric isStatus checks have no counterpart
     * on this class.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String state;

    /**
     * 备注名
     */
    public String remark="";


    public void setType(String type) {
        this.type = type;
    }
    public String getCover() {
        return this.cover;
    }
    public String getUrl() {
        return this.url;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String cover;

    public String url;
}
