package app.chat.tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home menu's red-dot tags, read from the counts that UnreadCounter keeps under each menu key.
 * Tags exist only in the process that called init (the main process); elsewhere none is found.
 */
public class TagManager {
    private static final TagManager instance = new TagManager();

    private volatile boolean inited;

    public static TagManager getInstance() {
        return instance;
    }

    public void init() {
        inited = true;
    }

    /** The tag of a menu key, or null when the key never had a count or tags are not set up here. */
    public TagItem findTag(String name) {
        if (!inited || name == null) {
            return null;
        }
        UnreadCounter counter = UnreadCounter.getInstance();
        synchronized (counter) {
            Integer count = counter.counts.get(name);
            return count == null ? null : new TagItem(name, count);
        }
    }

    /** Every tag that shows a red dot (a count other than 0). */
    public List<TagItem> getTags() {
        List<TagItem> tags = new ArrayList<>();
        if (!inited) {
            return tags;
        }
        UnreadCounter counter = UnreadCounter.getInstance();
        synchronized (counter) {
            for (Map.Entry<String, Integer> e : counter.counts.entrySet()) {
                if (e.getValue() != null && e.getValue() != 0) {
                    tags.add(new TagItem(e.getKey(), e.getValue()));
                }
            }
        }
        return tags;
    }

    /** Clears every count, as on logout. */
    public void resetCounts() {
        UnreadCounter counter = UnreadCounter.getInstance();
        synchronized (counter) {
            for (Map.Entry<String, Integer> e : counter.counts.entrySet()) {
                e.setValue(0);
            }
        }
    }
}
