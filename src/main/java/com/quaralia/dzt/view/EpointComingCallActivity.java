/*
 * Settings screen for incoming-call display and its persistent call-log notification, stored per
 * user as "1"/"0" config values under keys derived from the login id. The two boolean fields
 * mirror the stored state. Each switch listener compares the new checked state against its field,
 * so changes made in code that match the field are ignored. Turning on the main switch needs the
 * overlay permission; when it is missing, the system settings screen opens and onActivityResult
 * finishes the change. The notification option is only shown and only takes effect while the main
 * switch is on. The screen also shows the last organization sync time and can start a full
 * organization sync.
 */
package com.quaralia.dzt.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.quaralia.app.service.PhoneService;
import com.quaralia.dzt.widget.callphone.view.ManufacturerListActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.epoint.oa.R;

import app.main.listeners.OrgSyncCallback;
import app.base.keys.IdEncoder;
import app.ui.style.AppConfig2;
import app.common.util.DateFormatUtil;
import app.common.PermissionUtil;
import app.valvirio.binding.ComingCallSetBinding;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.lifecycle.BaseView;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/commingcallsetting")
public class EpointComingCallActivity extends FrmBaseActivity implements BaseView {


    public boolean commingCallEnabled;
    public boolean phoneServiceEnabled;
    public String lastSynTime;
    public ComingCallSetBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ComingCallSetBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }


    public void initView() {
        String loginID = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        setTitle(getString(R.string.coming_call_title));

        // Only the exact value "1" counts as enabled; a missing or empty value means off.
        commingCallEnabled = TextUtils.equals("1", AppConfig2.INSTANCE.getConfigValue(IdEncoder.comingCallKey(loginID)));
        binding.tb.setChecked(commingCallEnabled);
        phoneServiceEnabled = TextUtils.equals("1", AppConfig2.INSTANCE.getConfigValue(IdEncoder.phoneServiceKey(loginID)));

        // The notification is treated as off whenever the main feature is off, even if its stored
        // value is "1"; the stored value is not rewritten here.
        if (!commingCallEnabled) {
            phoneServiceEnabled = false;
        }
        setExtraViewsVisible(commingCallEnabled);

        binding.tbNotification.setChecked(phoneServiceEnabled);

        binding.tb.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // Skips changes that match the field, e.g. the setChecked(false) in onActivityResult
            // after a denied overlay permission, where the field is already false.
            if (isChecked == commingCallEnabled) {
                return;
            }

            if (isChecked) {
                // Without the permission nothing is saved and the field stays false, though the
                // switch remains checked until onActivityResult resets it.
                if (checkOverlayPermission()) {
                    commingCallEnabled = true;
                    AppConfig2.INSTANCE.setConfigValue(IdEncoder.comingCallKey(loginID), "1");

                }
            } else {
                // Reads the stored value rather than the field, so the service is stopped only if
                // it was recorded as running.
                if (TextUtils.equals(AppConfig2.INSTANCE.getConfigValue(IdEncoder.phoneServiceKey(loginID)), "1")) {
                    // 开启了通话记录常驻通知，需要停掉
                    PhoneService.stop(this);
                }

                // The field is cleared before setChecked(false) below, so the notification
                // listener sees a matching state and returns without a second PhoneService.stop.
                phoneServiceEnabled = false;
                AppConfig2.INSTANCE.setConfigValue(IdEncoder.phoneServiceKey(loginID), "0");
                binding.tbNotification.setChecked(false);


                commingCallEnabled = false;
                AppConfig2.INSTANCE.setConfigValue(IdEncoder.comingCallKey(loginID), "0");
            }

            setExtraViewsVisible(commingCallEnabled);


        });
        binding.tbNotification.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked == phoneServiceEnabled) {
                return;
            }

            if (isChecked) {
                // Checking the notification while the main feature is off saves nothing and starts
                // no service.
                if (commingCallEnabled) {
                    phoneServiceEnabled = true;
                    AppConfig2.INSTANCE.setConfigValue(IdEncoder.phoneServiceKey(loginID), "1");

                    PhoneService.startWithNotification(this, true);
                }
            } else {
                //关闭，
                PhoneService.stop(this);

                phoneServiceEnabled = false;
                AppConfig2.INSTANCE.setConfigValue(IdEncoder.phoneServiceKey(loginID), "0");


            }
        });

        // The stored time is parsed and reformatted with the same default pattern; when it is
        // empty the sync-time text stays blank, which toggleOverlayPermission treats as "never
        // synced".
        String lastSynTimeInMill = AppConfig2.INSTANCE.getConfigValue("key_lastSynTime");
        if (!TextUtils.isEmpty(lastSynTimeInMill)) {
            lastSynTime = DateFormatUtil.format(DateFormatUtil.toDate(lastSynTimeInMill, DateFormatUtil.DEFAULT_PATTERN),
                    DateFormatUtil.DEFAULT_PATTERN);
            binding.tvSynTime.setText(lastSynTime);
        }

        // Tapping the row, rather than the switch itself, goes through the sync and
        // phone-permission checks before flipping the main switch.
        binding.tbBtn.setOnClickListener(v -> {
            toggleOverlayPermission();
        });

        binding.rlSynOrg.setOnClickListener((view -> {
            showSyncOrgDialog();
        }));

        // Underlines the tips text so it reads as a link.
        binding.tvTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvTips.setOnClickListener(view -> {
            ManufacturerListActivity.start(pageControl.getContext());
        });
    }

    /**
     * Asks for confirmation first; only the positive button shows the loading state and sends a
     * synOrganization request with issynall set to "1", whose result goes to OrgSyncCallback.
     */
    public void showSyncOrgDialog() {
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(com.quaralia.ejs.R.string.prompt),
                pageControl.getContext().getString(R.string.org_syn_now), true, (dialog, which) -> {
                    showLoading(getString(R.string.org_issyning));
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "synOrganization");
                    params.put("issynall", "1");
                    Router.getInstance().routeByPath(pageControl.getContext(),
                            "contact.provider.serverOperation", params, new OrgSyncCallback(EpointComingCallActivity.this));
                }, null);
    }

    public void setExtraViewsVisible(boolean visible) {
        if (visible) {
            binding.rlCommingCallNotificationItem.setVisibility(View.VISIBLE);
            binding.tvCommingCallNotificationTip.setVisibility(View.VISIBLE);
        } else {
            binding.rlCommingCallNotificationItem.setVisibility(View.GONE);
            binding.tvCommingCallNotificationTip.setVisibility(View.GONE);
        }
    }

    public void toggleOverlayPermission() {
        // An empty sync time blocks enabling until the organization has been synced at least once.
        if (TextUtils.isEmpty(binding.tvSynTime.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
            return;
        }
        if (PermissionUtil.hasPermissions(pageControl.getContext(), PermissionUtil.PHONE_PERMISSIONS)) {
            // Flipping the switch runs its listener, which does the overlay check and saving.
            binding.tb.setChecked(!binding.tb.isChecked());
            return;
        }

        // When phone permissions are missing they are requested and the switch is left unchanged,
        // so the user must tap again after granting them.
        PermissionUtil.requestPermissions(pageControl.getContext(), PermissionUtil.PHONE_PERMISSIONS, PermissionUtil.PHONE_REQUEST_CODE);
    }


    /**
     * Call-log permissions are requested without waiting for the answer; the return value depends
     * only on the overlay permission on Android M and later, and is always true on earlier
     * versions.
     */
    public boolean checkOverlayPermission() {
        if (!PermissionUtil.hasPermissions(getContext(), AppConfig2.callLogPermissions)) {
            PermissionUtil.requestPermissions(getContext(), AppConfig2.callLogPermissions, AppConfig2.permissionRequestCode);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                return true;
            } else {
                toast(getString(R.string.coming_call_permission));
                Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // Request code 0 is the one onActivityResult checks.
                startActivityForResult(overlayIntent, 0);
                return false;
            }
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay permission is checked again on return: granted saves "1" and shows the extra
        // rows, otherwise the main switch is unchecked.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    commingCallEnabled = true;
                    // The login id is looked up again because the one in initView is a local
                    // variable that is not kept.
                    AppConfig2.INSTANCE.setConfigValue(IdEncoder.comingCallKey(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid")), "1");
                    setExtraViewsVisible(true);
                } else {
                    binding.tb.setChecked(false);
                    setExtraViewsVisible(false);
                }
            }
        }
    }
}
