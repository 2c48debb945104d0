/*
 * Null-tolerant emptiness check: a null collection counts as empty, as does one with no elements.
 */
package app.common;

import java.util.Collection;

public class CollectionUtils {

    /**
     * 集合是否为空
     */
    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
}
