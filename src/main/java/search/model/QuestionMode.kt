package search.model

/**
 * What the voice assistant was asked for. A search's primaryAlias is the entry name of the
 * assistant's "search" command table (such as "通知公告"), which the recognised command hands back
 * and findByName turns into the mode; SIMPLE is a plain spoken reply and CALLPHONE the people found
 * for a call.
 */
enum class QuestionMode(val primaryAlias: String) {
    SIMPLE("简单回答"),
    CALLPHONE("打电话"),
    CompanyEmail("公务邮件"),
    CLASSIFICATION("分类信息"),
    TODO("待办事宜"),
    Notification("通知公告"),
    TaskEmail("任务邮件"),
    AlreadySendEmail("发送的邮件"),
    Message("未读消息"),
    CONTACT("通讯录"),
    GROUP("我的群聊");

    /**
     * The mode whose primaryAlias is name; null for an empty or unknown name.
     */
    fun findByName(name: String): QuestionMode? = values().firstOrNull { it.primaryAlias == name }
}
