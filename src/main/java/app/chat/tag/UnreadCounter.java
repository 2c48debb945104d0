package app.chat.tag;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts of the home menu entries other than chats (such as "contacts" and "moments"), kept
 * under the entry's key for the process. -1 marks news without a number; an entry never set counts 0.
 */
public class UnreadCounter {
    public static final UnreadCounter instance = new UnreadCounter();

    public final Map<String, Integer> counts = new HashMap<>();

    public static UnreadCounter getInstance() {
        return instance;
    }

    public synchronized void setCount(String key, int count) {
        counts.put(key, count);
    }

    public synchronized int getCount(String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }
}
