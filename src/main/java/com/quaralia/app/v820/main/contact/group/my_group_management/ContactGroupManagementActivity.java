/*
 * Hosts the group-management screen and uses a string resource to choose between a two-tab pager
 * and a single embedded common-group fragment. The toolbar back button and the system back key
 * both go through back(). back() asks the fragment whether its drag order changed and, if it did,
 * shows a confirm dialog before submitting. Results come back on ReplaySubjects that the child
 * fragment's presenter feeds, and the activity closes itself once a result arrives. onDestroy
 * disposes that subscription so a late result cannot act on a finished page.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import common.platform.app.databinding.ActivityContactGroupManagementBinding;
import framework.mobile.app.factory.ModuleFactory;
import common.platform.app.feature.main.contact.group.management.CombineOrderFunction;
import app.common.util.ToastUtil;
import app.log.LogTags;
import framework.core.ui.widget.dialog.DialogUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群管理
 * 包含常用和外部联系人两个fragment
 */
@Route(path = "/activity/contactGroupManagementActivity")
public class ContactGroupManagementActivity extends FrmBaseActivity {
    public ActivityContactGroupManagementBinding binding;
    public MainPagerAdapter pagerAdapter;
    public List<TabsBean> tabs = new ArrayList<>();
    public Fragment defaultFragment;
    /**
     * Only an exact "1" in the resource selects the two-tab layout; any other value selects the
     * single-fragment layout.
     */
    public Boolean outContactEnabled;
    /**
     * Holds the subscription made by whichever confirm path ran; onDestroy disposes it.
     */
    public Disposable orderDisposable;
    // 用作排序结果接收
    public final ReplaySubject<Pair<Boolean, String>> fragmentOrderSubject = ReplaySubject.createWithSize(1);
    /**
     * Like the subject above, this keeps only the latest pair and replays it to a later
     * subscriber, so a result emitted before the subscribe call is not lost; it carries the
     * outcome for pages other than the first, and combineLatest in submitAllOrders cannot emit
     * until it has a value.
     */
    public final ReplaySubject<Pair<Boolean, String>> externalOrderSubject = ReplaySubject.createWithSize(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityContactGroupManagementBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        initView();
    }

    /**
     * 初始化view
     */
    public void initView() {
        pageControl.getNavBar().show();
        setTitle(getString(R.string.contact_group_admin));
        binding.tabLayout.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));

        // The toolbar back button is routed through back() so it gets the same unsaved-order check
        // as the system back key.
        pageControl.getNavBar().getViewHolder().backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        initData();
    }

    public void initData() {
        outContactEnabled = "1".equals(getString(R.string.contact_showoutcontact));
        if (outContactEnabled) {
            binding.externalLayout.setVisibility(View.VISIBLE);
            binding.noExternalLayout.setVisibility(View.GONE);
            // 常用
            TabsBean tabsBean1 = new TabsBean();
            tabsBean1.type = "0";
            tabsBean1.android = ContactMineGroupCommonFragment.FRAGMENT_PATH;
            tabsBean1.name = getString(R.string.contact_usual);
            tabs.add(tabsBean1);

            // 外部联系人
            TabsBean tabsBean2 = new TabsBean();
            tabsBean2.type = "0";
            // getExternalFragmentPath returns the common fragment's route, so the second tab is
            // built from the same route as the first.
            tabsBean2.android = getExternalFragmentPath();
            tabsBean2.name = getString(R.string.contact_group_external_people);
            tabs.add(tabsBean2);
            // setupTabs runs only in this branch, so pagerAdapter stays null in single-fragment
            // mode; back() relies on that to tell the two layouts apart.
            setupTabs();
        } else {
            binding.noExternalLayout.setVisibility(View.VISIBLE);
            binding.externalLayout.setVisibility(View.GONE);
            // The fragment comes from the page router rather than a pager and is kept in
            // defaultFragment so back() can ask it about order changes.
            defaultFragment = (Fragment) PageRouter.getsInstance()
                    .build(ContactMineGroupCommonFragment.FRAGMENT_PATH)
                    .navigation();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_no_external, defaultFragment).commit();
        }
    }

    /**
     * 初始化标签页和页面
     */
    public void setupTabs() {
        // With the two tabs this gives a limit of 1, which keeps the other page created while one
        // is shown, so a page's unsaved drag order survives a tab switch.
        binding.viewPager.setOffscreenPageLimit(tabs.size() - 1);
        setPagerTabs(tabs);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    /**
     * 设置标签页适配器
     */

    public void setPagerTabs(List<TabsBean> list) {
        // The adapter is created by name through the module factory and cast, and it is given the
        // tab list to build pages from.
        pagerAdapter = (MainPagerAdapter) ModuleFactory.adapterFactory.create("MainPagerAdapter", getSupportFragmentManager(), list);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0, false);
    }

    public String getExternalFragmentPath() {
        return ContactMineGroupCommonFragment.FRAGMENT_PATH;
    }

    public void back() {
        if (pagerAdapter != null) { // 有多个fragment页面
            // 显示确认对话框，提交多个fragment的排序
            Fragment item = pagerAdapter.getItem(0);
            List<Fragment> fragments = pagerAdapter.getFragments();
            // Only the fragment at position 0 is asked about changes; if that item is not a
            // common-group fragment, flag is false.
            boolean flag = item instanceof ContactMineGroupCommonFragment ?
                    ((ContactMineGroupCommonFragment) item).isOrderChanged() : false;
            // When neither check finds a change, the page closes without any dialog.
            if (!flag && !hasPendingOrders(fragments)) {
                // 没有发生改变则直接退出
                closePage();
            } else {
                // 提交全部排序
                submitAllOrders(fragments);
            }
        } else if (tabs.size() == 0 && defaultFragment != null) { // 只有一个常用
            // In single-fragment mode, a changed order leads to the one-subject confirm dialog; an
            // unchanged order just closes the page.
            if (defaultFragment instanceof ContactMineGroupCommonFragment && ((ContactMineGroupCommonFragment) defaultFragment).isOrderChanged()) {
                showOrderConfirm((ContactMineGroupCommonFragment) defaultFragment);
            } else {
                closePage();
            }
        } else {
            closePage();
        }
    }

    /**
     * 提交全部排序
     */
    public void submitAllOrders(List<Fragment> fragments) {
        // Confirming shows loading and submits; cancelling closes the page and the dragged order
        // is not sent.
        DialogUtil.showConfirm(this, getString(R.string.contact_group_order_hint), (dialog, which) -> {
            showLoading();
            // 提交第一个fragment的排序
            Fragment firstFragment = fragments.get(0);
            // The fragment sends a request only while its orderChanged flag is set, and it clears
            // that flag itself.
            if (firstFragment instanceof ContactMineGroupCommonFragment) {
                ((ContactMineGroupCommonFragment) firstFragment).submitOrder(fragmentOrderSubject);
            }
            // 提交剩余的fragment排序
            boolean b = hasPendingOrders(fragments);
            // combineLatest emits only after both subjects hold a value, so when no other page
            // needs saving, the external subject gets a success pair directly.
            if (b) {
                submitPendingOrders(fragments, externalOrderSubject);
            } else {
                // 其余页面无需提交，直接给出成功结果
                externalOrderSubject.onNext(new Pair<>(true, ""));
            }
            // CombineOrderFunction turns the two latest pairs into the value shown as a toast, and
            // take(1) ends the stream after the first combined value so closePage runs once.
            orderDisposable = Observable.combineLatest(fragmentOrderSubject, externalOrderSubject, new CombineOrderFunction(this))
                    .take(1)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(async -> {
                        hideLoading();
                        ToastUtil.show(async);
                        closePage();
                    }, throwable -> {
                        // On an error the loading indicator is hidden and the message is logged,
                        // but the page stays open.
                        hideLoading();
                        LogTags.e(throwable::getMessage);
                    });
        }, (dialog, which) -> {
            // 不提交，直接退出
            closePage();
        });
    }

    /**
     * 判断其余页面是否有排序需要提交
     */
    @Deprecated
    public boolean hasPendingOrders(List<Fragment> fragments) {
        return false;
    }

    /**
     * 提交其余页面的排序
     */
    @Deprecated
    public void submitPendingOrders(List<Fragment> fragments, ReplaySubject<Pair<Boolean, String>> orderSubject) {
    }

    /**
     * 询问是否需要提交排序
     */
    public void showOrderConfirm(ContactMineGroupCommonFragment commonFragment) {
        DialogUtil.showConfirm(this, getString(R.string.contact_group_order_hint), (dialog, which) -> {
            showLoading();
            commonFragment.submitOrder(fragmentOrderSubject);
            // This path subscribes after submitOrder has started, which is why the replay subject
            // matters; the toast text depends on the pair's first element, and the page closes on
            // both success and failure.
            orderDisposable = fragmentOrderSubject.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(async -> {
                        if (async.first) {
                            ToastUtil.show(getString(R.string.contact_order_success));
                        } else {
                            ToastUtil.show(getString(R.string.contact_my_order_fail));
                        }
                        hideLoading();
                        closePage();
                    }, throwable -> {
                        hideLoading();
                        LogTags.e(throwable::getMessage);
                    });
        }, (dialog, which) -> {
            closePage();
        });
    }

    /**
     * This calls the superclass back handling directly and skips the override below, so closing
     * the page does not loop back into back().
     */
    public void closePage() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The system back key gets the same unsaved-order check as the toolbar button.
        back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached from the ViewPager before the activity drops its own references.
        binding.viewPager.setAdapter(null);

        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (defaultFragment != null) {
            defaultFragment = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        if (orderDisposable != null) {
            // Disposing stops a pending result from calling hideLoading or closePage on a
            // destroyed activity.
            orderDisposable.dispose();
        }
    }
}
