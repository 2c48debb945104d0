/*
 * Names three visibility kinds, public, private and visible-range, in that ordinal order.
 */
package app.moment.type;

public enum VisibilityType {
    PUBLIC_TYPE, PRIVATE_TYPE, VISIBLE_RANGE_TYPE
}
