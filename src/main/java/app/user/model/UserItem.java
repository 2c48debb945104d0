/*
 * Holds a user id with a display name that may be null.
 */
package app.user.model;

public class UserItem {
    public long uid;
    public String name;
}
