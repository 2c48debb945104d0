package app.base.work.presenter.portal.contract;

import app.zenravik.TabItemCallback;

/**
 * The portal tab page, as ZenraVikPresenter feeds it.
 */
public interface ZenraVikView extends TabItemCallback {
}
