package chat.callback;

/** The outcome of a request made through the conference's message channel. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(RequestError error);
}
