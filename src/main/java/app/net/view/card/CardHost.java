package app.net.view.card;

/**
 * A screen that hosts the workbench's cards (the card list views of the home and portal pages).
 */
public interface CardHost {
}
