package app.auth.types;

/**
 * The type of a message notice.
 */
public enum NoticeType {
    /**
     * eEmpty is declared first, so it has ordinal 0.
     */
    eEmpty,
    eNoticeSrvMaintain,
    eNoticeBeKicked;
}
