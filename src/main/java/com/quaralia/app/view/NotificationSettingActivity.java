/*
 * Notification preferences. A per-user show type is stored in AppConfig2 under an
 * IdEncoder-encoded login id, with these values: "-1" off, "0" neither summary nor detail, "1"
 * summary only, "2" detail only, "3" both. initView turns the stored value into switch states,
 * sets the classic-style switch and starts the presenter unless notifications are off. Only then
 * does it attach the listeners, so restoring the states triggers no saves. The presenter sends
 * back per-type rows through showFavorites, and toggles on those rows go to presenter.refresh.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import app.core.main.databinding.ActivityNotificationSettingBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.Presenter;
import app.home.contract.FavoriteView;
import app.core.main.constant.ConfigKeys;
import app.base.keys.IdEncoder;
import app.ui.style.AppConfig2;
import app.provider.ServiceLocator;

import java.util.List;
import java.util.Map;

@Route(path = "/activity/notice_setting")
public class NotificationSettingActivity extends FrmBaseActivity implements FavoriteView, SwitchButton.OnCheckedChangeListener
{
    public ActivityNotificationSettingBinding binding;

    public Presenter presenter;
    public MessageTypeAdapter adapter;

    /**
     * Rebuilds the show type from the switches and saves it. While enabled it restarts the
     * presenter to reload the type list; when disabled it hides that list.
     */
    public void saveNotificationSetting()
    {
        String showType;
        if (binding.tbNotification.isChecked())
        {
            presenter.start();
            // The two sub-switches give four codes, e.g. summary on and detail off gives "1", and
            // both on falls to the last branch as "3".
            if (binding.switchSummary.isChecked() && !binding.switchDetail.isChecked())
            {
                showType = "1";
            }
            else if (!binding.switchSummary.isChecked() && binding.switchDetail.isChecked())
            {
                showType = "2";
            }
            else if (!binding.switchSummary.isChecked() && !binding.switchDetail.isChecked())
            {
                showType = "0";
            }
            else
            {
                showType = "3";
            }
        }
        else
        {
            binding.llMessageType.setVisibility(View.GONE);
            showType = "-1";
        }
        // The key comes from the current user's "loginid", so each account keeps its own setting.
        AppConfig2.store.setConfigValue(IdEncoder.encode(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid")), showType);
    }

    public void initView()
    {
        // Any stored value other than "-1", "0", "1" or "2", including none at all, turns all
        // three switches on.
        String setting = AppConfig2.store.getConfigValue(IdEncoder.encode(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid")));
        if ("-1".equals(setting))
        {
            binding.tbNotification.setChecked(false);
        }
        else if ("0".equals(setting))
        {
            binding.tbNotification.setChecked(true);
            binding.switchSummary.setChecked(false);
            binding.switchDetail.setChecked(false);
        }
        else if ("1".equals(setting))
        {
            binding.tbNotification.setChecked(true);
            binding.switchSummary.setChecked(true);
            binding.switchDetail.setChecked(false);
        }
        else if ("2".equals(setting))
        {
            binding.tbNotification.setChecked(true);
            binding.switchSummary.setChecked(false);
            binding.switchDetail.setChecked(true);
        }
        else
        {
            binding.tbNotification.setChecked(true);
            binding.switchSummary.setChecked(true);
            binding.switchDetail.setChecked(true);
        }

        String style = AppConfig2.store.getConfigValue(ConfigKeys.classicStyle);
        // An empty classic-style value falls back to the message_show string, and the switch is on
        // only when the result equals "0".
        if (TextUtils.isEmpty(style))
        {
            //默认消息显示
            style = getString(R.string.message_show);
        }
        boolean isOpen = style.equals("0");
        binding.switchClassic.setChecked(isOpen);

        // The type list is only loaded when notifications are not off.
        if (!"-1".equals(setting))
        {
            presenter.start();
        }

        // Listeners are attached after the switches are restored, so these setChecked calls do not
        // reach onCheckedChanged.
        binding.tbNotification.setOnCheckedChangeListener(this);
        binding.switchSummary.setOnCheckedChangeListener(this);
        binding.switchDetail.setOnCheckedChangeListener(this);
        binding.switchClassic.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked)
    {
        // Rows from MessageTypeAdapter share this id and must carry an Integer tag, which is
        // passed to presenter.refresh with the new state.
        if (view.getId() == R.id.tb_msg_nodisturb)
        {
            presenter.refresh(view.isChecked(), (Integer) view.getTag());
        }
        else if (view.getId() == R.id.switch_classic)
        {
            //恢复经典消息模式
            if (isChecked)
            {
                AppConfig2.store.setConfigValue(ConfigKeys.classicStyle, "0");
            }
            else
            {
                AppConfig2.store.setConfigValue(ConfigKeys.classicStyle, "1");
            }
        }
        else
        {
            // Turning the master switch on checks both sub-switches first, so the value saved is
            // "3".
            if (binding.tbNotification.isChecked() && view.getId() == R.id.tb_notification)
            {
                binding.switchSummary.setChecked(true);
                binding.switchDetail.setChecked(true);
            }
            saveNotificationSetting();
        }
    }

    @Override
    public void showFavorites(List<Map<String, Object>> dataList)
    {
        // The list is shown as soon as data arrives, undoing the GONE set when notifications were
        // turned off.
        if (binding.llMessageType.getVisibility() != View.VISIBLE)
        {
            binding.llMessageType.setVisibility(View.VISIBLE);
        }
        // The adapter keeps the first dataList; later calls only notify it, so updates must land
        // in that same list.
        if (adapter == null)
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            binding.rvMessageType.setLayoutManager(linearLayoutManager);
            adapter = (MessageTypeAdapter) ModuleFactory.adapterFactory.createProxyobject("MessageTypeAdapter", this, dataList);
            adapter.setCheckedListener(this);
            binding.rvMessageType.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivityNotificationSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        setTitle(getString(R.string.set_notification));

        // The presenter is created before initView because initView may call presenter.start.
        presenter = (Presenter) ModuleFactory.presenterFactory.createProxyobject("NotificationSettingPresenter", this, pageControl);
        initView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate has created the presenter.
        if (presenter != null)
        {
            presenter.onDestroy();
        }
    }
}
