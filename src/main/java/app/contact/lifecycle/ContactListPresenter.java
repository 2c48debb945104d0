/*
 * A lifecycle-bound view that accepts SelfAndVisibleData as its model through bindModel.
 */
package app.contact.lifecycle;

import im.contact.dept.model.SelfAndVisibleData;
import app.ui.contract.LifecycleView;

import org.jetbrains.annotations.NotNull;

public interface ContactListPresenter extends LifecycleView {
    void bindModel(@NotNull SelfAndVisibleData selfAndVisibleData);
}
