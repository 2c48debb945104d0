package search.model

/**
 * The assistant's reply: the text it speaks and shows and, for a search, the result cards.
 */
class Answer @JvmOverloads constructor(
    val questionMode: QuestionMode,
    val response: String,
    val results: List<SearchResult> = ArrayList()
)
