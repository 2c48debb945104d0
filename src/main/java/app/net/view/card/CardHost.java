package app.net.view.card;

import app.ui.LoadingView;

/**
 * A screen that hosts the workbench's cards (the card list views of the home and portal pages, the
 * card editor), and shows the loading of their requests.
 */
public interface CardHost extends LoadingView {
}
