package app.chat.view;

/**
 * The kind of messages that a chat history page asks its loader (app.presenter.ChatHistoryLoader)
 * for.
 */
public enum ChatFilterType {
}
