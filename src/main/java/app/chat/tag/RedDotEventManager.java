package app.chat.tag;

import java.util.List;

/**
 * The red dots of the home menu's entries, as TagManager holds them.
 */
public class RedDotEventManager {
    private static final RedDotEventManager instance = new RedDotEventManager();

    public static RedDotEventManager getInstance() {
        return instance;
    }

    /** The tags that show a red dot now; empty when there are none. */
    public List<TagItem> getTags() {
        return TagManager.getInstance().getTags();
    }
}
