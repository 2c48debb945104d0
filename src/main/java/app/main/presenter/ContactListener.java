package app.main.presenter;

/**
 * The host of a home tab that hands its refresh on: the moments tab ({@code WorkCircleFragment})
 * asks its activity to refresh when the comment box closes and tells it of a data change while
 * the box is open.
 */
public interface ContactListener {

    void onRefresh();

    void onDataChanged();
}
