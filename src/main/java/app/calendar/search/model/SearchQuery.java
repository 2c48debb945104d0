/*
 * Holds a search's keyword, target id and type as public fields. setKeyword and setType return
 * this for chaining, but setTargetId returns void, so a chain cannot pass through it.
 */
package app.calendar.search.model;

public class SearchQuery {
    public String keyword;
    public long targetId;
    public int type;

    public SearchQuery(long targetId, String keyword, int type) {
        this.keyword = keyword;
        this.targetId = targetId;
        this.type = type;
    }

    public SearchQuery() {
    }

    public String getKeyword() {
        return keyword;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    public SearchQuery setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public SearchQuery setType(int type) {
        this.type = type;
        return this;
    }
}
