package frame.library.ui.widget.callback;

/**
 * Clicks on the "more" capsule of an H5 page: the app detail button and the close button.
 */
public interface NavMoreCallback {

    void onDetailClick();

    void onCloseClick();
}
