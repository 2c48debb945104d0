/*
 * Exposes MessagePresenter's list preparation as an RxJava mapping function, so loadFromSource can
 * sort each emitted message list inside the stream.
 */
package im.message.presenter;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class MessageListMapper implements Function {
    public final MessagePresenter presenter;

    public MessageListMapper(MessagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object
                                      it) {
        // The upstream value is always an ArrayList of message beans, so the unchecked cast holds;
        // prepareList sorts that same list in place and returns it.
        ArrayList list = (ArrayList) it;

        MessagePresenter.prepareList(presenter, list);
        return list;
    }

}
