/*
 * Shows messages set aside for later handling on two tabs, untreated and processed, each a
 * MessageZTCDealFragment paged by a ViewPager. A text action in the title bar marks every pending
 * item as processed. That action opens a confirmation dialog. On confirm it checks the network,
 * calls DealLaterRepository.completeDealLater, shows a tip on success and posts a StatusEvent
 * carrying DealStatus.all on RxBus for other subscribers. Each request's subscription goes into
 * one CompositeDisposable, which is disposed in onDestroy, so results that arrive after the screen
 * closes are dropped.
 */
package com.zallavo.im.ui.ztc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;
import com.google.android.material.tabs.TabLayout;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.ztc.model.ZTCDealLaterNormalBean;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

import app.common.Logger;
import app.common.NetworkState;
import app.bus.RxBus;
import app.chat.media2.ImagePagerAdapter;
import ztc.deallater.api.DealLaterRepository;
import app.dialog2.DialogUtils;
import app.titlebar.TitleMenuHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageZTCDealLaterActivity extends BaseActivity {

    /**
     * Entry point for other screens; start launches this activity with no extras.
     */
    public static final Companion companion = new Companion();
    @Nullable
    public TitleMenuTextProvider titleMenuView;
    /**
     * Owns the process-all request subscriptions so onDestroy can cancel them all together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * RxBus payload announcing that deal statuses changed; the process-all success path posts it
     * with DealStatus.all.
     */
    public static final class StatusEvent {
        @NotNull
        public MessageZTCDealFragment.DealStatus status;

        public StatusEvent(@NotNull MessageZTCDealFragment.DealStatus status) {
            this.status = status;
        }

        @NotNull
        public final MessageZTCDealFragment.DealStatus status() {
            return this.status;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final void start(@NotNull Context context) {
            context.startActivity(new Intent(context, MessageZTCDealLaterActivity.class));
        }
    }

    /**
     * titleMenuView is only set once onCreateOptionsMenu has run, so a call before that does
     * nothing. visibility is a View visibility constant.
     */
    public final void setTitleMenuVisibility(int visibility) {
        TitleMenuTextProvider titleMenuTextProvider = this.titleMenuView;
        if (titleMenuTextProvider != null) {
            titleMenuTextProvider.setVisibility(visibility);
        }
    }

    /**
     * Must run after setContentView, because it looks up tabLayout and viewPager from the inflated
     * layout. Tab titles and fragments are built in matching order, so index 0 is untreated and
     * index 1 is processed. The same title list is handed to the pager adapter.
     */
    public final void initView() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.kk_untreated));
        arrayList.add(getString(R.string.kk_processed));
        List<Fragment> arrayList2 = new ArrayList<>();
        // Each fragment receives its status as an ordinal, which ties it to the declaration order
        // of DealStatus.
        arrayList2.add(new MessageZTCDealFragment(MessageZTCDealFragment.DealStatus.untreated.ordinal()));
        arrayList2.add(new MessageZTCDealFragment(MessageZTCDealFragment.DealStatus.processed.ordinal()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // First colour is for unselected tabs, second for the selected tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(this.mContext, R.color.text_gray_90), ContextCompat.getColor(this.mContext, R.color.kkBluePrimary));
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(arrayList.get(0));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(arrayList.get(1));
        tabLayout.addTab(tab);
        // setupWithViewPager comes after the adapter is set so the tab strip can follow the
        // pager's pages.
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), arrayList2, arrayList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ztc_deal_later);
        setTitle(R.string.kk_deal_later);
        // Runs last, because initView needs the views from the layout set just above.
        initView();
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops any pending success or error consumer from
        // touching a finished activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        // The returned provider is kept in titleMenuView so setTitleMenuVisibility can show or
        // hide the action later.
        TitleMenuTextProvider inflateSingleTextMenu = TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getString(R.string.kk_process_all), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = MessageZTCDealLaterActivity.this;
                // Ask for confirmation before marking every pending message as processed
                DialogUtils.showConfirmDialog(activity, "", activity.getString(R.string.kk_deal_later_all_tips),
                        MessageZTCDealLaterActivity.this.getString(R.string.confirm),
                        MessageZTCDealLaterActivity.this.getString(R.string.cancel), new DialogUtils.ClickCallback() {
                    @Override
                    public final void onClick(@Nullable DialogInterface dialogInterface) {
                        // The dialog is dismissed first, so it closes on both the no-network path
                        // and the request path.
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        // Without a network no request is made; only the net_err toast is shown.
                        if (!NetworkState.isNetworkAvailable(MessageZTCDealLaterActivity.this)) {
                            Toast.makeText(MessageZTCDealLaterActivity.this.getBaseContext(), R.string.net_err, Toast.LENGTH_SHORT).show();
                        } else {
                            // Results are moved to the main thread before the consumers show
                            // dialogs or toasts.
                            disposables.add(DealLaterRepository.INSTANCE.completeDealLater().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ZTCDealLaterNormalBean>() {
                                @Override
                                public final void accept(ZTCDealLaterNormalBean bean) {
                                    Activity activity = MessageZTCDealLaterActivity.this;
                                    DialogUtils.showTip(activity, activity.getString(R.string.kk_process_success), true);
                                    // DealStatus.all tells listeners that every status may have
                                    // changed, not just one tab.
                                    RxBus.getInstance().post(new StatusEvent(MessageZTCDealFragment.DealStatus.all));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public final void accept(Throwable e) {
                                    // Any failure, not just a network one, shows the same net_err
                                    // toast; the throwable text is only logged.
                                    Toast.makeText(MessageZTCDealLaterActivity.this.getBaseContext(), R.string.net_err, Toast.LENGTH_SHORT).show();
                                    Logger.log("deal later deal all", e.toString());
                                }
                            }));
                        }
                    }
                }, DealAllDismissListener.instance, false).show();
            }
        });
        this.titleMenuView = inflateSingleTextMenu;
        // Returning true keeps the inflated menu shown.
        return true;
    }
}
