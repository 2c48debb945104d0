/*
 * Builds a strip of tappable icons and notice rows. The constructor inflates view_msg_ztc_tips,
 * binds click handlers that launch the ZTC list, deal-later, setting, online-status and reminder
 * screens, and starts tracking the deal-later count. The icons are looked up eagerly into fields,
 * while the notice rows are resolved through Lazy holders the first time their getters run. The
 * deal-later icon is lit by refreshDealLaterCount, which runs once at construction and again on
 * every MessageZTCDealLaterActivity.StatusEvent posted to RxBus. Outside code drives everything
 * else through setters: show/hide toggles, light/normal image swaps, and updateZtcState, which
 * coordinates the ZTC row with the online views.
 */
package com.zallavo.im.ui.ztc.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.onlineStatus.OnlineStatusActivity;
import com.zallavo.im.ui.reminder.ReminderActivity;
import com.zallavo.im.ui.ztc.MessageZTCDealLaterActivity;
import com.zallavo.im.ui.ztc.MessageZTCListActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.im.ui.ztc.model.ZTCDealLaterCountBean;
import com.zallavo.im.webSdk.IxriLioManager;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.bus.RxBus;
import app.activity.tracker.FeatureSwitch;
import app.core.im.util.ClickGuard;
import ztc.deallater.api.DealLaterRepository;
import app.recall.NotifySettings;
import app.recall.NotifySettingsApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageZTCTipsView extends FrameLayout {
    public MessageZTCTipsView(@NotNull Context context) {
        super(context);

        // Each lookup is deferred until its getter first runs, so creating these holders before
        // the inflate call below is harmless. Reading any of them before inflation would find
        // nothing and cache that null for good.
        this.networkNoticeLayout = LazyKt.lazy((Function0) (new Function0() {
            public final View invoke() {
                return MessageZTCTipsView.this.findViewById(R.id.ll_network_notice);
            }
        }));
        this.ixriLioLayout = LazyKt.lazy((Function0) (new Function0() {
            public final View invoke() {
                return MessageZTCTipsView.this.findViewById(R.id.ll_force_call_notice);
            }
        }));
        this.deviceOnlineLayout = LazyKt.lazy((Function0) (new Function0() {
            public final View invoke() {
                return MessageZTCTipsView.this.findViewById(R.id.ll_device_online_notice);
            }
        }));
        this.ixriLioClearView = LazyKt.lazy((Function0) (new Function0() {
            public final View invoke() {
                return MessageZTCTipsView.this.findViewById(R.id.img_force_call_clear);
            }
        }));
        this.txtIxriLio = LazyKt.lazy((Function0) (new Function0() {
            public final TextView invoke() {
                return (TextView) MessageZTCTipsView.this.findViewById(R.id.txt_force_call);
            }
        }));
        this.ztcLayout = LazyKt.lazy((Function0) (new Function0() {
            public final View invoke() {
                return MessageZTCTipsView.this.findViewById(R.id.ll_ztc);
            }
        }));
        this.txtDeviceOnlineNotice = LazyKt.lazy((Function0) (new Function0() {
            public final TextView invoke() {
                return (TextView) MessageZTCTipsView.this.findViewById(R.id.txt_online_device_notice);
            }
        }));
        this.imgDeviceOnlineType = LazyKt.lazy((Function0) (new Function0() {
            public final ImageView invoke() {
                return (ImageView) MessageZTCTipsView.this.findViewById(R.id.img_online_device_type);
            }
        }));
        // Inflation attaches the layout as this view's children, and every findViewById from here
        // on, eager or lazy, depends on it having run.
        View.inflate(getContext(), R.layout.view_msg_ztc_tips, this);
        View atMe = this.findViewById(R.id.iv_at_me);
        this.atMeView = (ImageView) atMe;
        View follow = this.findViewById(R.id.iv_special_focus);
        this.followView = (ImageView) follow;
        View ztcSet = this.findViewById(R.id.iv_ztc_set);
        this.ztcSetView = (ImageView) ztcSet;
        View dealLater = this.findViewById(R.id.iv_deal_later);
        this.dealLaterView = (ImageView) dealLater;
        View onlineType = this.findViewById(R.id.iv_online_type);
        this.onlineTypeView = (ImageView) onlineType;
        View onlineText = this.findViewById(R.id.tv_dev_tip);
        this.onlineTextView = (TextView) onlineText;
        ClickGuard.bind(this.ztcSetView, new SettingClickListener(context));
        ClickGuard.bind(this.onlineTypeView, new OnlineStatusClickListener(context));
        ClickGuard.bind(this.onlineTextView, new OnlineStatusTextClickListener(context));
        ClickGuard.bind(this.atMeView, new AtMeClickListener(context));
        // Opens the list in follow mode, then marks the special-focus red-dot guide as shown. The
        // guide stays null until initRedDotKeys has run, and until then that step is skipped.
        ClickGuard.bind(this.followView, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MessageZTCListActivity.companion.start(context, MessageZTCManager.ZTCType.follow);
                FeatureSwitch.FeatureBase specialGuide = getSpecialGuide();
                if (specialGuide != null) {
                    specialGuide.setShow();
                }

            }
        });
        // Opens the deal-later screen, then marks its red-dot guide as shown. As with the follow
        // icon, this only takes effect once initRedDotKeys has set dealGuide.
        ClickGuard.bind(this.dealLaterView, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MessageZTCDealLaterActivity.companion.start(context);
                FeatureSwitch.FeatureBase dealGuide = getDealGuide();
                if (dealGuide != null) {
                    dealGuide.setShow();
                }

            }
        });
        // Paints the deal-later icon once now, and the RxBus subscription below repaints it each
        // time a StatusEvent arrives.
        refreshDealLaterCount();
        // The subscription handle is kept in disposable so the owner can reach it through
        // getDisposable.
        this.disposable = RxBus.get().observe(MessageZTCDealLaterActivity.StatusEvent.class).subscribe((Consumer) (new Consumer<MessageZTCDealLaterActivity.StatusEvent>() {
            @Override
            public final void accept(MessageZTCDealLaterActivity.StatusEvent it) {
                MessageZTCTipsView.this.refreshDealLaterCount();

            }
        }));
        // The network and device-online rows open their screens on tap. These bindings go through
        // the lazy getters, so this is the point where those lookups first run.
        ClickGuard.bind(this.getNetworkNoticeLayout(), new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ReminderActivity.startNetReminder(getContext());
            }
        });
        ClickGuard.bind(this.getDeviceOnlineLayout(), new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                OnlineStatusActivity.start(getContext());
            }
        });
        ClickGuard.bind(this.getIxriLioClearView(), new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Hides the banner here and also sets the receiver-count status to false in
                // IxriLioManager.
                getIxriLioLayout().setVisibility(GONE);
                IxriLioManager.getInstance().setReceiverCountStatus(false);
            }
        });
    }

    /**
     * Red-dot guide features, null until initRedDotKeys fills them. The click handlers call
     * setShow on them only when they are set.
     */
    @Nullable
    public FeatureSwitch.FeatureBase specialGuide;
    @Nullable
    public FeatureSwitch.FeatureBase dealGuide;
    public boolean showing;

    public final boolean isShowing() {
        return this.showing;
    }

    public final void setShowing(boolean showing) {
        this.showing = showing;
    }

    public final @Nullable
    FeatureSwitch.FeatureBase getSpecialGuide() {
        return this.specialGuide;
    }

    public final void setSpecialGuide(@Nullable FeatureSwitch.FeatureBase specialGuide) {
        this.specialGuide = specialGuide;
    }

    public final @Nullable
    FeatureSwitch.FeatureBase getDealGuide() {
        return this.dealGuide;
    }

    public final void setDealGuide(@Nullable FeatureSwitch.FeatureBase dealGuide) {
        this.dealGuide = dealGuide;
    }

    /**
     * Found eagerly in the constructor right after inflation, so they are set for the rest of the
     * view's life, provided the layout contains each id.
     */
    public ImageView atMeView;
    public ImageView followView;
    public ImageView ztcSetView;
    public ImageView dealLaterView;
    public ImageView onlineTypeView;
    public TextView onlineTextView;

    /**
     * Reads the current uid from AuthService via KKClient and appends it to each feature key, so
     * red-dot state is kept per user. For example, uid 42 gives the keys ztc_focus_red_dot_42 and
     * ztc_deal_later_red_dot_42. This must run before the follow or deal-later icons are tapped
     * for their setShow calls to happen.
     */
    public final void initRedDotKeys() {
        Object service = KKClient.getService(AuthService.class);
        long uid = ((AuthService) service).getUid();
        this.specialGuide = FeatureSwitch.instance.getFeature("ztc_focus_red_dot_" + uid);
        this.dealGuide = FeatureSwitch.instance.getFeature("ztc_deal_later_red_dot_" + uid);
    }

    /**
     * Holders for the notice rows and their parts. The private getters below unwrap and cast each
     * value, which triggers the findViewById on first access.
     */
    public final Lazy networkNoticeLayout;
    public final Lazy ixriLioLayout;
    public final Lazy deviceOnlineLayout;
    public final Lazy ixriLioClearView;
    public final Lazy txtIxriLio;
    public final Lazy ztcLayout;
    public final Lazy txtDeviceOnlineNotice;
    public final Lazy imgDeviceOnlineType;

    private final ImageView getImgDeviceOnlineType() {
        return (ImageView) this.imgDeviceOnlineType.getValue();
    }

    private final View getIxriLioClearView() {
        return (View) this.ixriLioClearView.getValue();
    }

    private final View getIxriLioLayout() {
        return (View) this.ixriLioLayout.getValue();
    }

    private final TextView getTxtDeviceOnlineNotice() {
        return (TextView) this.txtDeviceOnlineNotice.getValue();
    }

    private final View getDeviceOnlineLayout() {
        return (View) this.deviceOnlineLayout.getValue();
    }

    private final View getNetworkNoticeLayout() {
        return (View) this.networkNoticeLayout.getValue();
    }

    private final TextView getTxtIxriLio() {
        return (TextView) this.txtIxriLio.getValue();
    }

    private final View getZtcLayout() {
        return (View) this.ztcLayout.getValue();
    }

    @NotNull
    public Disposable disposable;

    /**
     * Fetches the count from DealLaterRepository and handles it on the main thread, since the
     * result touches the ImageView. Only a successful result changes the icon: a count of 3 lights
     * it, while 0 or less sets the normal image. A failed result leaves the icon as it was, and a
     * stream error is routed to ErrorLogger.
     */
    public final void refreshDealLaterCount() {
        DealLaterRepository.INSTANCE.getDealLaterCount().observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) (new Consumer<ZTCDealLaterCountBean>() {
            @Override
            public final void accept(ZTCDealLaterCountBean it) {
                if (it.isSucceed() && MessageZTCTipsView.this.dealLaterView != null) {
                    boolean hasPending = false;
                    if (it.getCount() > 0) {
                        hasPending = true;
                    }
                    setDealLaterStatus(hasPending);
                }
            }
        }), (Consumer) ErrorLogger.errorHandler);
    }

    /**
     * Each show setter maps true to VISIBLE and false to GONE, so a hidden icon takes no space in
     * the strip. The matching status setters swap between a light drawable and a normal one.
     */
    public final void setAtMeShow(boolean show) {
        if (show) {
            this.atMeView.setVisibility(VISIBLE);
        } else {
            this.atMeView.setVisibility(GONE);
        }
    }

    public final void setAtMeStatus(boolean light) {
        if (light) {
            this.atMeView.setImageResource(R.drawable.ic_msg_at_light);
        } else {
            this.atMeView.setImageResource(R.drawable.ic_msg_at_nor);
        }
    }

    public final void setFollowShow(boolean show) {
        if (show) {
            this.followView.setVisibility(VISIBLE);
        } else {
            this.followView.setVisibility(GONE);
        }
    }

    public final void setFollowStatus(boolean light) {
        if (light) {
            this.followView.setImageResource(R.drawable.ic_msg_special_focus_light);
        } else {
            this.followView.setImageResource(R.drawable.ic_msg_special_focus_nor);
        }
    }

    public final void setDealLaterShow(boolean show) {
        if (show) {
            this.dealLaterView.setVisibility(VISIBLE);
        } else {
            this.dealLaterView.setVisibility(GONE);
        }
    }

    public final void setDealLaterStatus(boolean light) {
        if (light) {
            this.dealLaterView.setImageResource(R.drawable.ic_msg_deal_later_light);
        } else {
            this.dealLaterView.setImageResource(R.drawable.ic_msg_deal_later_nor);
        }
    }

    /**
     * Changes the icon only when onlineOnly is true. It picks the desktop image if mobile
     * notification is on in NotifySettings, and the notification-closed image otherwise. With
     * onlineOnly false the icon is left untouched.
     */
    public final void updateOnlineTypeIcon(boolean onlineOnly, int deviceType) {
        if (onlineOnly) {
            NotifySettingsApi appSetting = NotifySettings.getInstance();
            if (appSetting.isMobileNotify()) {
                this.onlineTypeView.setImageResource(R.drawable.kk_ic_online_desktop_s);
            } else {
                this.onlineTypeView.setImageResource(R.drawable.kk_ic_online_notification_close);
            }
        }
    }

    /**
     * Sets the online text only; its visibility is controlled separately, by updateZtcState.
     */
    public final void setOnlineText(@NotNull String value) {
        this.onlineTextView.setText(value);
    }

    public final void setIxriLioShow(boolean show) {
        if (show) {
            this.getIxriLioLayout().setVisibility(VISIBLE);
        } else {
            this.getIxriLioLayout().setVisibility(GONE);
        }
    }

    /**
     * Visibility is always applied, but a null text or listener leaves the previous one in place,
     * so callers can toggle the row without resetting its content. The listener is set directly on
     * the layout with setOnClickListener, replacing any earlier one.
     */
    public final void setIxriLioNotice(boolean show, @Nullable String text, @Nullable View.OnClickListener onClick) {
        if (show) {
            this.getIxriLioLayout().setVisibility(VISIBLE);
        } else {
            this.getIxriLioLayout().setVisibility(GONE);
        }
        if (text != null) {
            this.getTxtIxriLio().setText(text);
        }

        if (onClick != null) {
            this.getIxriLioLayout().setOnClickListener(onClick);
        }

    }

    public final void setNetworkNoticeShow(boolean show) {
        if (show) {
            this.getNetworkNoticeLayout().setVisibility(VISIBLE);
        } else {
            this.getNetworkNoticeLayout().setVisibility(GONE);
        }
    }

    public final void setZtcShow(boolean show) {
        if (show) {
            this.getZtcLayout().setVisibility(VISIBLE);
        } else {
            this.getZtcLayout().setVisibility(GONE);
        }
    }

    /**
     * Hiding only collapses the row and ignores onlineText. Showing also sets the text and picks
     * the icon by the same NotifySettings rule as updateOnlineTypeIcon.
     */
    public final void updateDeviceOnlineNotice(boolean show, @NotNull String onlineText) {
        if (show) {
            this.getDeviceOnlineLayout().setVisibility(VISIBLE);
            this.getTxtDeviceOnlineNotice().setText(onlineText);
            NotifySettingsApi appSetting = NotifySettings.getInstance();
            if (appSetting.isMobileNotify()) {
                this.getImgDeviceOnlineType().setImageResource(R.drawable.kk_ic_online_desktop_s);
            } else {
                this.getImgDeviceOnlineType().setImageResource(R.drawable.kk_ic_online_notification_close);
            }
        } else {
            this.getDeviceOnlineLayout().setVisibility(GONE);
        }

    }

    /**
     * With shield on, the ZTC row is shown and the device notice and online text are hidden, while
     * the online-type icon follows ixriLio. With shield off and ixriLio off, the online views
     * keep whatever visibility they had.
     */
    public final void updateZtcState(boolean ixriLio, boolean shield) {
        // The ZTC row mirrors shield directly, before the online views are adjusted.
        this.setZtcShow(shield);
        if (shield) {
            // The empty string is never displayed, because the hide branch does not set any text.
            this.updateDeviceOnlineNotice(false, "");
            this.onlineTextView.setVisibility(GONE);
            if (ixriLio) {
                this.onlineTypeView.setVisibility(VISIBLE);
            } else {
                this.onlineTypeView.setVisibility(GONE);
            }
        } else if (ixriLio) {
            this.onlineTypeView.setVisibility(VISIBLE);
            this.onlineTextView.setVisibility(VISIBLE);
        }

    }

    @NotNull
    public final Disposable getDisposable() {
        return this.disposable;
    }

    public final void setDisposable(@NotNull Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * These static accessors let outside code reach the deal-later icon field and the lazily
     * resolved layout. The second one triggers that layout's lookup if it has not run yet.
     */
    public static final ImageView getDealLaterViewOf(MessageZTCTipsView view) {
        return view.dealLaterView;
    }

    public static final View getIxriLioLayoutOf(MessageZTCTipsView view) {
        return view.getIxriLioLayout();
    }

}
