package app.calendar.search.model;

/**
 * Scopes a search can be limited to. SearchTab pairs one scope with a title and an icon.
 */
public enum SearchScope {
    ALL,//全部(组织架构、聊天记录、日程、应用、群组)
    USER_INFO,//用户信息
    USER_CROSS_CLOUD,//用户(跨云/域搜索)
    GROUP_LIST,//群组
    RECORD_ALL,//聊天记录(all)
    RECORD_APP_ALL,//应用消息记录(all)
    RECORD_SINGLE,//聊天记录(单聊)
    RECORD_GROUP,//聊天记录(群组)
    RELATED_RECORD_GROUP,//群相关聊天记录（群 id）
    RELATED_RECORD_SINGLE,//单聊相关记录(单聊 ID)
    RELATED_RECORD_APP,//应用相关消息记录（应用 ID）
    BY_DATE,//聊天按日期搜索
    BY_MEMBER,//群聊天记录按成员搜索
    EXT_CONTACT,//我的外部联系人搜索
    GROUP_MEMBER,//群成员
    CORP_USER,//组织用户搜索
    SCHEDULE,//个人日程
    APP,//应用
    APPLY_GROUP,//申请入群
    APP_GZH//应用和公众号
}
