package app.chat.view;

import androidx.annotation.StringRes;

import java.util.List;

/**
 * A list page as its presenter fills it (the group member list): the rows, the current user's role
 * in the group, the result of a change, and the loading dialog.
 */
public interface BaseView<T> {
    void showItems(List<T> items);

    /** The current user's role (its group user type), which decides what the page offers. */
    void setState(int state);

    void onResult(boolean success, int errCode);

    void onResultWithState(boolean success, int errCode);

    void dismissLoading();

    String getString(@StringRes int resId);
}
