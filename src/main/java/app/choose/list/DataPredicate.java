/*
 * Option matchers; true marks an item disabled in DataListSource.
 */
package app.choose.list;

public interface DataPredicate {
    boolean test(Object item);
}
