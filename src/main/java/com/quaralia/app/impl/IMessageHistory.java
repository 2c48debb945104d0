package com.quaralia.app.impl;

/**
 * Contract of the message history page (MessageHistoryFragment and its tabs): what the page asks of
 * its presenter. The presenter answers through the page's PagedListView.showPage.
 */
public interface IMessageHistory {

    interface IPresenter {

        /** Loads the first page. */
        void start();

        /** Loads the next page, if there is one. */
        void getMoreMsgList();

        /** Reloads from the first page; false when no reload was started. */
        boolean swipeRefresh();

        /** The page that the next updateList loads (1 reloads the list). */
        void setPageIndex(int pageIndex);

        /** Loads the page set by setPageIndex. */
        void updateList();

        /** Empties the loaded list (after the type's messages were cleared in its settings). */
        void clearData();

        void onMsgItemClick(int position);

        void onMsgItemLongClick(int position);

        /** The page's settings button. */
        void onClickNbRight();

        void onDestroy();
    }
}
