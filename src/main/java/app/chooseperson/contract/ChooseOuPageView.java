/*
 * View contract that displays an OUBean tree from its root and exposes the builder.
 */
package app.chooseperson.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import app.lifecycle.BaseView;

public interface ChooseOuPageView extends BaseView {
    void showOu(OUBean root);

    ChooseBuilder getBuilder();
}
