/*
 * Kinds of targets and data that matching, dispatch and rendering branch on.
 */
package app.chat.model;

public enum ContactType {
    unknow, user, group, app, userStatus,object
    ;
}
