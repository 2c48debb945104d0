/*
 * View contract that accepts the fragment to display and exposes the chooser's builder.
 */
package app.chooseperson.contract;

import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;

import app.lifecycle.BaseView;

public interface ChooseFragmentView extends BaseView {
    void setFragment(ChooseBaseFragment fragment);

    ChooseBuilder getBuilder();
}
