package app.base.widget.corp;

/**
 * One entry of the organisation trail (CorpSelectView): a corp, department or cloud node by name and
 * id. extra carries what a page needs to reopen the node (the cross-cloud tree keeps the node's level
 * there); shareType tells a cross-cloud node's peer (1) from its own shared users (2), 0 otherwise.
 */
public class CorpItem {

    private String name;
    private long id;
    private Object extra;
    private int shareType;

    public CorpItem(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public CorpItem(String name, int id) {
        this(name, (long) id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
