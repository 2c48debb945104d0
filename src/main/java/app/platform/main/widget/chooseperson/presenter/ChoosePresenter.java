package app.platform.main.widget.chooseperson.presenter;

import android.view.View;

import app.chooseperson.contract.ChooseBuilder;

/**
 * The person chooser's bottom bar as its pages see it (ChooseView.getPresenter()): it shows how
 * much is chosen and opens the chosen-items dialog.
 */
public interface ChoosePresenter {

    /**
     * Shows the counts: count[0] people, count[1] departments, count[2] groups, count[3] the total
     * against the builder's maximum.
     */
    void refresh(int[] count, boolean hasChoosed, ChooseBuilder builder);

    void setOrderClickListener(View.OnClickListener listener);
}
