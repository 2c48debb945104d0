package search.model

/**
 * What the user said (or typed) to the assistant.
 */
class Question(val questionMode: QuestionMode, val content: String)
