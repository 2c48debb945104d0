/*
 * Notice kinds; deleteNotice sends the ordinal, so declaration order fixes the wire values.
 */
package app.circle.request;

public enum NoticeType {
    MOMENT_NOTICE_TYPE,
    RELATED_COMMENT_TYPE,
}
