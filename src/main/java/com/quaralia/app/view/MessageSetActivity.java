/*
 * Settings for one message type, identified by "typeid": pin-to-top and do-not-disturb switches,
 * clear history and ignore all. onCreate inflates the layout and runs initView to attach
 * listeners. It then creates "MessageSetPresenter" and starts it. The presenter reports the
 * current switch state through showLoginState and acts on switch changes. The static go methods
 * open this screen through PageRouter for a result with the given request code.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageSet;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import app.core.main.databinding.ActivityMessageSetBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.ToggleView;
import app.comingcall.DeleteClickListener;
import app.comingcall.CancelClickListener;
import framework.core.ui.widget.dialog.DialogUtil;

@Route(path = "/activity/messageset")
public class MessageSetActivity extends FrmBaseActivity implements ToggleView, SwitchButton.OnCheckedChangeListener
{
    public IMessageSet.IPresenter presenter;
    public ActivityMessageSetBinding binding;

    /**
     * Gives code that holds only the activity access to its presenter field.
     */
    public static IMessageSet.IPresenter getPresenter(MessageSetActivity activity)
    {
        return activity.presenter;
    }

    /**
     * Two overloads, so the result goes back either to an Activity or to a Fragment for the same
     * request code.
     */
    public static void go(Activity activity, String typeid, int requestCode)
    {
        PageRouter.getsInstance().build("/activity/messageset").withString("typeid", typeid).navigation(activity, requestCode);
    }

    public static void go(Fragment fragment, String typeid, int requestCode)
    {
        PageRouter.getsInstance().build("/activity/messageset").withString("typeid", typeid).navigation(fragment, requestCode);
    }

    public void setupListeners()
    {
        // Clearing history first shows a confirm dialog; the Delete and Cancel listeners each
        // receive this activity.
        binding.layoutClearHistory.setOnClickListener(v -> DialogUtil.showConfirmDialog(getContext(), getContext().getString(R.string.prompt),
                getContext().getString(R.string.msg_clear_history2_remind),
                new DeleteClickListener(MessageSetActivity.this),
                new CancelClickListener(MessageSetActivity.this)));
        // Ignore all goes straight to the presenter without a confirmation.
        binding.layoutIgnoreAll.setOnClickListener(v -> presenter.ignoreAll());
    }

    public void initView()
    {
        setTitle(getContext().getString(R.string.msg_set));

        binding.switchTop.setOnCheckedChangeListener(this);
        binding.switchNoDisturb.setOnCheckedChangeListener(this);

        setupListeners();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked)
    {
        // Both switches share this callback and are told apart by reference.
        if (view == binding.switchTop)
        {
            presenter.setTopOrNot(isChecked);
        }
        else if (view == binding.switchNoDisturb)
        {
            presenter.setNoDisturb(isChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivityMessageSetBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        initView();

        // The presenter is created after initView has attached the switch listeners, and
        // onCheckedChanged calls it directly.
        presenter = (IMessageSet.IPresenter) ModuleFactory.presenterFactory.createProxyobject("MessageSetPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoginState(boolean isTop, boolean isDisturb)
    {
        // A switch is only updated when it differs from the presenter's value, so matching
        // switches are left alone.
        if (binding.switchTop.isChecked() != isTop)
        {
            binding.switchTop.setChecked(isTop);
        }
        if (binding.switchNoDisturb.isChecked() != isDisturb)
        {
            binding.switchNoDisturb.setChecked(isDisturb);
        }
    }
}
