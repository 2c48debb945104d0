package search.model

/**
 * One result card of the assistant: a local icon (iconRes, -1 for none) or a picture URL ("empty"
 * for a letter avatar), a title, a line below it and a time or number beside it, and the row it
 * came from, which opening the card reads.
 */
class SearchResult(
    iconRes: Int? = -1,
    imgUrl: String? = "",
    title: String? = "",
    content: String? = "",
    info: String? = "",
    data: Map<String, String>? = null
) {
    val iconId: Int? = iconRes
    val iconStr: String? = imgUrl
    val title: String? = title
    val subTitle: String? = content
    val subTitleTime: String? = info
    val extra: Map<String, String>? = data
}
