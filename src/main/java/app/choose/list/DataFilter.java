/*
 * A true result from accept marks an item to be skipped.
 */
package app.choose.list;

public abstract class DataFilter {
    public abstract boolean accept(Object dataItem);
}
