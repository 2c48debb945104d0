/*
 * Browses a company's department tree, with a breadcrumb bar and one CorpTreeFragment per
 * department. The starting department path travels through ObjectHolder under a key stored in the
 * intent, and onCreate reads it back to fill the breadcrumb. Choosing a breadcrumb item either
 * shows a new fragment tagged with the department id or pops the back stack to an existing one.
 * Selecting a department inside a fragment pushes it onto the breadcrumb. A NetworkPresenter runs
 * from onCreate to onDestroy, and its codes show tip bars above the content.
 */
package com.zallavo.im.ui.contact.corpTree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.reminder.ReminderActivity;
import com.zallavo.im.ui.search.SearchDetailActivity;
import com.zallavo.im.view.corptree.CorpTreeTipsView;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.view.CorpSelectView;

import app.common.AuthLogger;
import app.common.ObjectHolder;
import app.ui.contract.CountView;
import app.presenter.NetworkPresenter;
import app.helper.DialogUtils;
import app.calendar.search.model.SearchScope;
import app.base.widget.corp.CorpItem;
import app.widget.iconfont.IconFontDrawable;
import app.tips.TipsBinder;

import java.util.ArrayList;
import java.util.LinkedList;

public class CorpTreeActivity extends BaseActivity implements CountView {

    /**
     * Read from the "cid" extra, default 0. It is passed to every fragment and to search.
     */
    public long corpId;
    public FragmentManager fragmentManager;
    public CorpSelectView corpSelectView;
    public NetworkPresenter presenter;
    public AppCompatDialog dialog;
    public CorpTreeTipsView tipsView;

    @BindView(R.id.layout_content)
    public LinearLayout layoutContent;

    @BindView(R.id.ll_search)
    public LinearLayout llSearch;

    @OnClick(R.id.ll_search)
    public void search() {
        SearchDetailActivity.startSearchWithQuery(this, SearchScope.CORP_USER, corpId, "");
    }

    /**
     * Starts the tree at a single root entry with id 0 and parent 0, labelled with the given name.
     */
    public static void startWithDeptName(Context context, long corpId, String topName) {
        KKUserDept.Dept top = new KKUserDept.Dept();
        top.setDeptId(0);
        top.setDeptName(topName);
        top.setPid(0);
        LinkedList<KKUserDept.Dept> list = new LinkedList<>();
        list.add(top);
        startWithDepts(context, corpId, list);
    }

    public static void startWithDepts(Context context, long corpId, LinkedList<KKUserDept.Dept> deptList) {
        Bundle bundle = new Bundle();
        bundle.putLong("cid", corpId);
        // The list itself is kept in ObjectHolder and only the returned key goes into the bundle,
        // under "dids".
        bundle.putString("dids", ObjectHolder.getInstance().putAndGenerateKey(deptList));
        launch(context, bundle);
    }

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CorpTreeActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 1101 shows the manual-update tip in the content layout. Codes other than the two listed are
     * ignored.
     */
    @Override
    public void showCount(int count) {
        switch (count) {
            case 1000001://网络断开
                TipsBinder.showMessage(layoutContent, "tip_network_disable");
                break;
            case 1101:
                TipsBinder.showMessage(layoutContent, "tip_manual_update");
                break;
        }

    }

    /**
     * Each fragment goes on the back stack under its own tag, which lets a later popBackStack(tag,
     * 0) bring it back to the top.
     */
    public void showFragment(Fragment f, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_content, f, tag);
        transaction.addToBackStack(tag);
        // Allows the commit even after the activity state has been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Needs corpSelectView from initView. A null list leaves the breadcrumb as it was, and null
     * entries are skipped.
     */
    public final void setCorpItems(LinkedList<KKUserDept.Dept> deptList) {
        if (deptList != null) {
            ArrayList<CorpItem> items = new ArrayList<>();
            for (KKUserDept.Dept dept : deptList) {
                if (dept == null) continue;
                CorpItem item = new CorpItem(dept.getDeptName(), dept.getDeptId());
                items.add(item);
            }

            corpSelectView.clearItems();
            corpSelectView.addItems(items);
        }
    }

    public Fragment findFragment(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back removes the last breadcrumb level until only one is left, and then closes the
        // activity.
        if (!corpSelectView.hasSingleItem()) {
            corpSelectView.popLast();
        } else {
            finish();
        }
    }

    public final void initView() {
        corpSelectView = findViewById(R.id.rv_corp);
        corpSelectView.setOnItemChooseListener(new CorpSelectView.OnItemChooseListener() {
            @Override
            public void onItemChoose(CorpItem item, int position) {
                setTitle(item.getName());
                // The department id, as a string, is the fragment tag, so each department has at
                // most one fragment in the manager.
                String tag = String.valueOf(item.getId());
                AuthLogger.debugRaw("onCurrentItem: " + tag + " count " + fragmentManager.getBackStackEntryCount());
                CorpTreeFragment fragment = (CorpTreeFragment) findFragment(tag);
                if (fragment == null) {
                    fragment = new CorpTreeFragment();
                    fragment.setDeptListener(new CorpTreeFragment.DeptSelectListener() {
                        @Override
                        public void onDeptSelected(CorpItem item) {
                            corpSelectView.pushItem(item);
                        }
                    });
                    // The department id is handed to the fragment as an int.
                    CorpTreeFragment.putCorpAndDeptArgs(fragment, corpId, (int) item.getId());
                    showFragment(fragment, tag);
                    presenter.onMessageCode((int) item.getId());
                } else {
                    // Flag 0 pops only the entries above the tagged one, leaving that department's
                    // fragment showing.
                    fragmentManager.popBackStack(tag, 0);
                }
            }
        });
        // Hides the search bar, so search() cannot be reached by tapping it on this screen.
        llSearch.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_tree);
        ButterKnife.bind(this);

        setTitle(R.string.kk_corp_tree);
        corpId = getIntent().getLongExtra("cid", 0);
        String key = getIntent().getStringExtra("dids");
        // Casts whatever ObjectHolder holds for the key. A missing key yields null, which
        // setCorpItems ignores.
        LinkedList<KKUserDept.Dept> deptList = (LinkedList<KKUserDept.Dept>) ObjectHolder.getInstance().get(key);

        presenter = new NetworkPresenter(this);
        presenter.start();

        fragmentManager = getSupportFragmentManager();
        // initView must run before setCorpItems, because it creates corpSelectView and its choose
        // listener.
        initView();
        setCorpItems(deptList);

        // One tip view is created here and reused by every showTipBar call, so tip bars can only
        // be shown after onCreate.
        tipsView = new CorpTreeTipsView(getContext());
        tipsView.setBackgroundColor(getResources().getColor(R.color.color_corp_tree_err_bg));
    }

    @Override
    public void showMessage(int what, String tips) {
        switch (what) {
            case 1000001://网络断开
                showTipBar("tip_network_disable");
                break;
            // Same codes as showCount, but shown through the tip bar. Any other code falls back to
            // the base activity's handling.
            case 1101:
                showTipBar("tip_manual_update");
                break;
            default:
                super.showMessage(what, tips);
                break;

        }
    }

    /**
     * The tag picks the icon and text. An unknown tag gets the warning icon with empty text, and
     * the same tag is passed to show and then to the click listener.
     */
    public final void showTipBar(String tag) {
        String showMessage = "";
        IconFontDrawable showIcon = null;
        switch (tag) {
            case "tip_dept_update":
                showIcon = new IconFontDrawable(getContext(), getString(R.string.icon_icon_warning));
                showMessage = getString(R.string.accept_notify);
                break;
            case "tip_manual_update":
                showIcon = new IconFontDrawable(getContext(), getString(R.string.icon_icon_warning));
                showMessage = getString(R.string.no_wifi_update_dept_tip);
                break;
            case "tip_cluster_disable":
                showIcon = new IconFontDrawable(getContext(), getString(R.string.icon_nav_disnet));
                showMessage = getString(R.string.cluster_disable);
                break;
            case "tip_network_disable":
                showIcon = new IconFontDrawable(getContext(), getString(R.string.icon_icon_warning));
                showMessage = getString(R.string.network_connect_break_off);
                break;
            default:
                showIcon = new IconFontDrawable(getContext(), getString(R.string.icon_icon_warning));
                break;
        }

        showIcon.setColor(getResources().getColor(R.color.color_corp_tree_err_message));
        tipsView.setIcon(showIcon);
        tipsView.setText(showMessage);
        tipsView.setTextColor(getResources().getColor(R.color.color_corp_tree_err_message));
        TipsBinder tipsBinder = TipsBinder.bind(layoutContent, tipsView);
        tipsBinder.setClickListener(new TipsBinder.TipsClickListener() {
            @Override
            public void onClick(View view, String tag) {
                // Clicks on the department-update, manual-update and network tips open a reminder
                // screen. The cluster tip and unknown tags do nothing on click.
                switch (tag) {
                    case "tip_dept_update":
                        ReminderActivity.start(CorpTreeActivity.this, R.string.reminder_auto_update_title,
                                R.string.reminder_auto_update_message);
                        break;
                    case "tip_manual_update":
                        ReminderActivity.start(CorpTreeActivity.this, R.string.accept_notify,
                                R.string.accept_notify);
                        break;
                    case "tip_network_disable":
                        ReminderActivity.startNetReminder(CorpTreeActivity.this);
                        break;
                }
            }
        });

        tipsBinder.show(tag);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog only if it exists and is showing, then stops the presenter started
        // in onCreate.
        if (null != dialog && dialog.isShowing()) {
            DialogUtils.dismissDialog(dialog);
        }

        presenter.stop();
    }
}
