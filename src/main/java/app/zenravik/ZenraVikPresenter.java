/*
 * Feeds a portal screen from ZenraVikManager. bindData subscribes to the tab list and card list
 * streams, converts each list with ZenraVikDataUiDataUtil and passes the result to the view. Both
 * subscriptions end when the fragment pauses, so bindData has to be called again after each resume
 * to keep receiving updates.
 */
package app.zenravik;

import android.annotation.SuppressLint;

import com.zallavo.im.manager.ZenraVikManager;
import com.zallavo.im.model.zenravik.ZenraVikDataUiDataUtil;
import com.zallavo.im.model.zenravik.data.PortalCard;
import com.zallavo.im.model.zenravik.data.PortalTab;
import com.zallavo.im.ui.BaseFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.List;


@SuppressLint("CheckResult")
public class ZenraVikPresenter {

    public TabItemCallback view;
    public BaseFragment fragment;

    public ZenraVikPresenter(TabItemCallback view, BaseFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * Every call adds two new subscriptions; calling it twice before a pause delivers each list
     * twice.
     */
    public void bindData() {
        ZenraVikManager.getInstance().getPortalTabRelay()
                .compose(fragment.<List<PortalTab>>bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(new Consumer<List<PortalTab>>() {
                    @Override
                    public void accept(List<PortalTab> list) throws Exception {
                        view.showTabs(ZenraVikDataUiDataUtil.transformTabData2Ui(list));
                    }
                });

        ZenraVikManager.getInstance().getPortalCardRelay()
                .compose(fragment.<List<PortalCard>>bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(new Consumer<List<PortalCard>>() {
                    @Override
                    public void accept(List<PortalCard> list) throws Exception {
                        view.showPortalItems(ZenraVikDataUiDataUtil.transformData2Ui(list));
                    }
                });
    }
}
