package lib.core.app.widget.chooseperson.contract;

/**
 * What the person chooser (ChoosePersonActivity) asks of each of its pages, kept on its page
 * stack.
 */
public interface ChooseContract {

    interface IView {

        /** The page comes to the top again; it syncs its rows with the choice. */
        void onShow();

        /** True when the page handled back itself (e.g. a group's members back to the groups). */
        boolean onBackPressed();

        /** True while the page shows a search, so back does not leave it. */
        boolean isSearchEnabled();

        /** True when the page shows a sub-list that has to be refreshed when it comes back. */
        boolean isForceRefresh();
    }
}
