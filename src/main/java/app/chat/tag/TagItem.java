package app.chat.tag;

/**
 * One red-dot tag of the home menu: the menu entry's key and its unread count (-1 for news
 * without a number, as UnreadCounter keeps it).
 */
public class TagItem {
    private final String name;
    private final int count;

    public TagItem(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
