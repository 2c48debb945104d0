package frame.library.ui.widget.card;

import android.view.ViewGroup;

/**
 * A workbench card that hosts a web page (EJSFragment in card mode): the page puts its views into
 * the card's content container.
 */
public interface CardContainer {

    ViewGroup getContentContainer();
}
