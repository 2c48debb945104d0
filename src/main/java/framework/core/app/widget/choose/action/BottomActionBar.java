package framework.core.app.widget.choose.action;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.app.R;

import app.base.page.PageControl;
import app.chooseperson.contract.ChooseBuilder;
import app.platform.main.widget.chooseperson.presenter.ChoosePresenter;

/**
 * The person chooser's bottom bar (layout wpl_choose_bottom_action_bar): on the left what is
 * chosen, tapped to open the chosen-items dialog; on the right the confirm button with the count
 * against the maximum. The host wires the confirm button; the bar only shows the state.
 */
public class BottomActionBar implements ChoosePresenter {

    public final PageControl pageControl;
    public final View rootView;
    public final BottomActionContract.Provider provider;
    public final TextView orderView;
    public final Button confirmView;

    public BottomActionBar(PageControl pageControl, View rootView, BottomActionContract.Provider provider) {
        this.pageControl = pageControl;
        this.rootView = rootView;
        this.provider = provider;
        orderView = rootView.findViewById(R.id.tv_choose_order);
        confirmView = rootView.findViewById(R.id.btn_choose_confirm);
    }

    @Override
    public void refresh(int[] count, boolean hasChoosed, ChooseBuilder builder) {
        int total = count != null && count.length > 3 ? count[3] : 0;
        String selected = pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected);
        orderView.setText(selected + total);
        orderView.setEnabled(hasChoosed);
        String confirm = pageControl.getContext().getString(R.string.confirm);
        int max = builder == null ? 0 : builder.getMaxCount();
        if (total > 0) {
            confirm = max > 0 ? confirm + "(" + total + "/" + max + ")" : confirm + "(" + total + ")";
        }
        confirmView.setText(confirm);
    }

    @Override
    public void setOrderClickListener(View.OnClickListener listener) {
        orderView.setOnClickListener(listener);
    }
}
