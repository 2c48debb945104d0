/*
 * Builds a workflow detail screen around a main EJS web page loaded from the intent's "url". When
 * the "demo" extra equals "demo", it also builds a tabbed ViewPager from a JSON config passed as
 * "params" and hides the main page's container. The config sets the tab titles, whether each tab
 * is an H5 page or a native view, the tab styling, and a bottom button grid. Taps on that grid
 * reach the main web view as calls to addOperateBtnEventListener. A connectivity receiver forwards
 * network changes to the current tab's event bridge, and a save broadcast calls editSuccess().
 * EventBus code 512 slides in an update prompt with a countdown run by a scheduled executor.
 * onDestroy releases both receivers and the EventBus registration.
 */
package com.quaralia.android.workflow.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import app.event.AppEvent;
import lib.common.core.frame.device.ScreenUtils;
import app.widget.dialog.PickerDialog;
import core.modules.web.bridge.WebControl;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EpointWorkflowActivity extends FrmBaseActivity implements FrmBroadcastReceiver.OnReceiveListener,
        ViewPager.OnPageChangeListener {
    public ViewPagerAdapter adapter;
    /**
     * titles, views and urls are parallel lists indexed by tab position, filled from ";"-separated
     * config strings; titles.size() decides how many tabs are built.
     */
    public List<String> titles = new ArrayList<String>();
    public List<String> views = new ArrayList<String>();
    public List<String> urls = new ArrayList<String>();
    public CustomViewPager mViewPager;
    public TabLayout mTab;
    /**
     * Holds one fragment per tab, in tab order; the pager adapter reads it, and onActivityResult
     * forwards results to each entry.
     */
    public List<FrmBaseFragment> fragments = new ArrayList<FrmBaseFragment>();
    public GridView bottomGv;
    public List<EpointWorkflowBtnModel> bottomAllData;
    /**
     * Overflow buttons, starting at index bottomBtnsMaxSize - 1 of bottomAllData, listed in the
     * picker dialog opened from the last visible grid cell.
     */
    public List<EpointWorkflowBtnModel> moreData;
    public EpointWorkflowBottomAdapter bottomAdapter;
    /**
     * The page treated as current: the first tab after initData, then whichever page
     * onPageSelected reports; onReceive sends network events only to it.
     */
    public FrmBaseFragment fragment;
    public LinearLayout bottomll;
    public EJSFragment ejsFragment; //主视图
    public FrmBroadcastReceiver broadcastReceiver;
    public EpointWorkflowBean todoBean;
    public EpointWorkflowContainerUtil util;
    /**
     * Raw string extras of the launching intent; clearCache reads "url" from it and setData stores
     * "data".
     */
    public Map dataMap = new HashMap(); //传递过来的参数对象
    public LinearLayout tabLl;
    public RelativeLayout rlUpdateNow;
    public QMUIRoundButton btnUpdateNow;
    public QMUIRoundButton btnNoneNow;
    /**
     * Visible bottom-button cap; 0 means no cap, which sets the adapter limit to 999 and lays the
     * grid out wider than the screen.
     */
    public int bottomBtnsMaxSize = 5; //底部按钮个数
    public ImageView editIv;
    public Map<String, Object> pcAndH5Data = new HashMap<>();
    /**
     * Non-null only while the update countdown runs; it is reset to null on every stop so a later
     * stop does not touch a finished executor.
     */
    public ScheduledExecutorService mScheduled;
    /**
     * Seconds left, shown on the dismiss button of the update prompt; onReceiveMsg resets it to 10
     * each time the prompt opens.
     */
    public int count = 9;
    /**
     * Tab indexes, as strings, on which the edit icon is shown; taken from isEditBtn split on ";".
     */
    public String[] showEditBtn;
    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_epoint_todo_detail);
        pageControl.getNbBar().show();
        // initLocalData must run first, because it creates bottomAdapter and util, which initView
        // and initData use.
        initLocalData();
        initView();

        String demo = getIntent().getStringExtra("demo");
        if (demo == null) {
            demo = "";
        }
        // Only the "demo" path builds tabs; with no extra or any other value, the screen shows
        // just the main web page.
        if (demo.equals("demo")) {
            String params = getIntent().getStringExtra("params");
            initData(params);
        }

        // The main page is added in every case; in tab mode its container is already hidden, but
        // it still receives bottom-button, back, nav-bar and save calls.
        addFragment(R.id.frgContent);

        registerNetChangeReceiver();
        rlUpdateNow = (RelativeLayout) findViewById(R.id.rlUpdateNow);
        btnUpdateNow = (QMUIRoundButton) findViewById(R.id.updateNow);
        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clearCache();
            }
        });
        btnNoneNow = (QMUIRoundButton) findViewById(R.id.noneNow);
        btnNoneNow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideUpdateViews();
            }
        });
        // Subscribes onReceiveMsg; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化本地数据
     */
    private void initLocalData() {
        bottomAllData = new ArrayList<EpointWorkflowBtnModel>();
        moreData = new ArrayList<EpointWorkflowBtnModel>();
        // The adapter starts with the default cap of 5; initData may overwrite bottomAdapter.max
        // later.
        bottomAdapter = new EpointWorkflowBottomAdapter(this, bottomAllData, bottomBtnsMaxSize);

        String title = getIntent().getStringExtra("title");
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }

        util = EpointWorkflowContainerUtil.getInstance();

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Every extra is read with getString, so a non-String extra is stored as a null value
        // rather than its real value.
        for (String key : bundle.keySet()) {
            dataMap.put(key, bundle.getString(key));
        }
    }

    private void initView() {
        bottomll = (LinearLayout) findViewById(R.id.bottom_ll);
        bottomGv = (GridView) findViewById(R.id.bottom_gv);
        editIv = findViewById(R.id.zw_img);
        tabLl = (LinearLayout) findViewById(R.id.tab_ll);
        mTab = (TabLayout) findViewById(R.id.tab);
        // addFragment runs after initData, but in the demo path `fragment` keeps pointing at the
        // first tab rather than the main page.
        mViewPager = (CustomViewPager)findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
        editIv.setVisibility(View.GONE);

        //注册保存监听
        IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
        // Registered here and unregistered in onDestroy; the receiver acts only on broadcasts that
        // name this app's package.
        registerReceiver(mSaveReceiver, filter);
        //编辑按钮点击事件
        editIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Any failure while building or starting the edit intent is caught, so the tap
                // simply does nothing.
                try {
                    startActivity(util.getOpenIntent(EpointWorkflowActivity.this));
                } catch (Exception ex) {

                }
            }
        });
        bottomGv.setAdapter(bottomAdapter);
        //底部点击事件
        bottomGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the buttons exceed the cap, the last visible cell opens the "more" picker.
                // For example, with a cap of 5 and 7 buttons, positions 0–3 call the page directly
                // and position 4 lists buttons 4, 5 and 6.
                if (bottomBtnsMaxSize != 0 && bottomAllData.size() > bottomBtnsMaxSize
                        && position == bottomBtnsMaxSize - 1) {
                    final PickerDialog dialog = new PickerDialog(EpointWorkflowActivity.this);
                    String[] strings = new String[moreData.size()];
                    for (int i = 0; i < moreData.size(); i++) {
                        strings[i] = moreData.get(i).operationname;
                    }
                    dialog.setItems(strings);
                    dialog.setOnItemClickListener(new PickerDialog.OnItemClickListener() {

                        @Override public void onItemClick(int id, View view) {
                            Gson gson = new Gson();
                            // The id sent here is the index of the choice inside moreData, paired
                            // with that button's JSON; picking the first entry sends 0 with button
                            // 4's data.
                            ejsFragment.getWebView().loadUrl(
                                    "javascript:addOperateBtnEventListener(" + id + ","
                                            + gson.toJson(moreData.get(id)) + ")");
                        }
                    });
                    dialog.setOnCancelListener(new PickerDialog.OnCancelListener() {
                        @Override public void onCancel(boolean cancelled) {
                        }
                    });
                    dialog.show();
                } else {
                    Gson gson = new Gson();
                    // Without overflow, the grid position equals the button's index in
                    // bottomAllData.
                    ejsFragment.getWebView().loadUrl("javascript:addOperateBtnEventListener("
                            + position + "," + gson.toJson(bottomAllData.get(position)) + ")");
                }
            }
        });
        // The grid stays hidden until initData finds at least one bottom button.
        bottomll.setVisibility(View.GONE);
    }

    /**
     * 添加EJSFragment
     *
     * @param layoutId
     */
    public void addFragment(int layoutId) {
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            // A missing url becomes an empty string, so the bean never carries null.
            url = "";
        }
        EJSBean bean = new EJSBean();
        bean.pageUrl = url;
        bean.pageStyle = -1;
        ejsFragment = EJSFragment.newInstanceDefault(bean);

        // The same bean is also set as the fragment's arguments, with pageStyle -1.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putInt("pageStyle", -1);
        ejsFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(layoutId, ejsFragment).commit();
        if (fragment == null) {
            fragment = ejsFragment;
        }
    }

    /**
     * 调用js
     * 
     * @param id
     * @param ejsWebView
     */
    public void callJS(String id, EJSWebView ejsWebView, Map<String, Object> data) {
        if (ejsWebView == null) {
            return;
        }
        // An empty id gets an error callback under code "3000"; otherwise the page's callback with
        // that id receives data as a success.
        if (TextUtils.isEmpty(id)) {
            new Callback("3000", ejsWebView).applyNativeError(ejsWebView.getUrl(), "未注册");
        } else {
            new Callback(id, ejsWebView).applySuccess(data);
        }
    }

    public void clearCache() {
        if (ejsFragment != null) {
            // The main page is reloaded from the launch "url" extra, while each tab web page
            // reloads its own current URL.
            ejsFragment.getWebView().loadUrl(dataMap.get("url").toString());

            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof EJSFragment) {
                        EJSFragment ejsFragment = (EJSFragment) fragment;
                        String url = ejsFragment.getWebView().getUrl();
                        ejsFragment.getWebView().loadUrl(url);
                    }
                }
            }
        }
        hideUpdateViews();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public Map getData() {
        return dataMap;
    }

    /**
     * 停止倒计时并隐藏更新提示
     */
    public void hideUpdateViews() {
        // The countdown is stopped before sliding out, so RefreshTask cannot slide the prompt out
        // a second time.
        if (mScheduled != null) {
            mScheduled.shutdown();
            mScheduled = null;
        }
        QMUIViewHelper.slideOut(rlUpdateNow, 500, null, true,
                QMUIDirection.BOTTOM_TO_TOP);
    }

    /**
     * 初始化页面
     * 
     * @param json
     */
    public void initData(String json) {
        // Runs only once: if tabs already exist, the call returns without changes.
        if (fragments != null && fragments.size() > 0) {
            return;
        }
        EpointWorkflowBean taskToDoBean;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(json);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // parseJsonObject returns null on failure.
            taskToDoBean = (EpointWorkflowBean) parseJsonObject(jsonObject,
                    EpointWorkflowBean.class);
             todoBean=taskToDoBean;
            // isEditBtn is normalised to "" so the split below and the isEmpty check in
            // onPageSelected both work; "".split(";") gives [""], which matches no page index.
            todoBean.isEditBtn = todoBean.isEditBtn==null?"":todoBean.isEditBtn;
            showEditBtn =todoBean.isEditBtn.split(";");
            // Paths and mode are stored on the shared util instance; both paths default to "" and
            // qpmode defaults to "1".
            util.zwFilePath = todoBean.zwFilePath==null?"":todoBean.zwFilePath;
            util.dzFilePath = todoBean.qpFilePath==null?"":todoBean.qpFilePath;
            util.qpmode = todoBean.qpmode==null?"1":todoBean.qpmode;
            //底部按钮个数控制
            if (todoBean.bottomBtnsMaxSize != null) {
                if (!todoBean.bottomBtnsMaxSize.isEmpty()) {
                    // A non-numeric value throws NumberFormatException, which lands in the catch
                    // below and ends with a toast and finish().
                    int bottomNumInt = Integer.valueOf(todoBean.bottomBtnsMaxSize);
                    bottomBtnsMaxSize = bottomNumInt;
                    bottomAdapter.max = bottomNumInt;
                }
            }
            //标题
            if (todoBean.title != null) {
                if (!todoBean.title.isEmpty()) {
                    setTitle(todoBean.title);
                }
            }
            //右侧按钮文字
            if (todoBean.rightTitle != null) {
                if (!todoBean.rightTitle.isEmpty()) {
                    getNbViewHolder().nbRightTexts[0].setText(todoBean.rightTitle);
                    getNbViewHolder().nbRightTexts[0].setVisibility(View.VISIBLE);
                }
            }
            if (todoBean == null) {
                toast("参数传递错误");
                finish();
            }

            // The three strings are split by position. For example, tabTitles "A;B", views "1;0"
            // and urls "u1;u2" give an H5 tab A loading u1 and a native tab B built from u2.
            String[] titleString = todoBean.tabTitles.split(";");
            titles.addAll(Arrays.asList(titleString));
            String[] viewsString = todoBean.views.split(";");
            views.addAll(Arrays.asList(viewsString));
            String[] urlsString = todoBean.urls.split(";");
            urls.addAll(Arrays.asList(urlsString));

            // The tab strip is shown only when there are two or more titles.
            if (titles.size() <= 1) {
                mTab.setVisibility(View.GONE);
            } else {
                mTab.setVisibility(View.VISIBLE);
            }

            if (todoBean.bottomBtns != null) {
                JsonParser jsp = new JsonParser();
                // bottomBtns is a JSON array string; each element becomes one
                // EpointWorkflowBtnModel.
                JsonArray bottomArr = jsp.parse(todoBean.bottomBtns).getAsJsonArray();
                for (JsonElement je : bottomArr) {
                    Gson gs = new Gson();
                    bottomAllData.add(gs.fromJson(je, EpointWorkflowBtnModel.class));
                }
                // The grid starts with one column per button; the overflow branch narrows it to
                // the cap.
                bottomGv.setNumColumns(bottomAllData.size());
                if (bottomAllData.size() > 0) {
                    bottomll.setVisibility(View.VISIBLE);
                    if (bottomBtnsMaxSize == 0) {
                        bottomAdapter.max = 999;
                    } else {
                        if (bottomAllData.size() > bottomBtnsMaxSize) {
                            bottomGv.setNumColumns(bottomBtnsMaxSize);
                            // Overflow starts at max - 1 because that cell becomes the "more"
                            // entry; with a cap of 5 and 7 buttons, moreData gets indexes 4, 5 and
                            // 6.
                            for (int i = bottomBtnsMaxSize - 1; i < bottomAllData.size(); i++) {
                                moreData.add(bottomAllData.get(i));
                            }
                        }
                    }
                    // The grid is resized only after its column count is set, because
                    // changeGridView sets the matching widths.
                    changeGridView();
                    bottomAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e1) {
            toast("参数传递错误");
            finish();
        }

        try {
            for (int i = 0; i < titles.size(); i++) {
                //h5
                if (views.get(i).equals("1")) {
                    EJSBean bean = new EJSBean();
                    bean.pageUrl = urls.get(i);

                    final EJSFragment temp = EJSFragment.newInstanceDefault(bean);
                    // The zoom settings are applied on every resume, when the fragment's web view
                    // is available.
                    temp.getLifecycle().addObserver(new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        public void onResume() {
                            //支持缩放，但不显示缩放控件
                            temp.getWebView().getSettings().setDisplayZoomControls(false);
                            temp.getWebView().getSettings().setSupportZoom(true); // 设置可以支持缩放
                            temp.getWebView().getSettings().setBuiltInZoomControls(true); // 启用内置缩放
                        }
                    });

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    bundle.putInt("pageStyle", -1);
                    temp.setArguments(bundle);

                    fragments.add(temp);
                } else {
                    EpointBankFragment temp = new EpointBankFragment();
                    temp.custormView = util.initView(this, urls.get(i));
                    fragments.add(temp);
                }
            }
        } catch (Exception e2) {
            toast("视图加载错误");
            finish();
        }

        try {
            // If no fragments were built, get(0) throws and the catch below finishes the activity.
            fragment = fragments.get(0);

            // 设置适配器及预加载页数
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            // Keeps every other tab alive, so switching tabs does not reload pages; with 3 tabs
            // the limit is 2.
            mViewPager.setOffscreenPageLimit(titles.size() - 1);

            // TabLayout加载viewpager
            mTab.setupWithViewPager(mViewPager, true);
            //tab背景颜色设置
            tabLl.setBackgroundColor(Color.parseColor(
                    (todoBean.tabBgColor == null || todoBean.tabBgColor.isEmpty()) ? "#4380e6"
                            : todoBean.tabBgColor));
            //分割线间距
            if (todoBean.linePadding != null) {
                if (!todoBean.linePadding.isEmpty()) {
                    // The same dp value is used as the left and right indicator margin.
                    setIndicator(mTab, Integer.valueOf(todoBean.linePadding),
                            Integer.valueOf(todoBean.linePadding));
                }
            }
            //分割线高度
            if (todoBean.lineHeight != null) {
                if (!todoBean.lineHeight.isEmpty()) {
                    // lineHeight is read as dp and converted to pixels with the system display
                    // metrics.
                    mTab.setSelectedTabIndicatorHeight((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(todoBean.lineHeight),
                            Resources.getSystem().getDisplayMetrics()));
                }
            }
            //分割线颜色
            if (todoBean.lineColor != null) {
                if (!todoBean.lineColor.isEmpty()) {
                    //判断tabTitles的个数  如果tabTitles的个数大于1  lineColor才起作用  否则不起作用
                    mTab.setSelectedTabIndicatorColor(Color.parseColor(todoBean.lineColor));
                }
            }

            // More than five tabs switches the strip to scrolling so the labels are not squeezed.
            if (titles.size() > 5) {
                // 设置可滚动的标签
                mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            // Shows the pager in place of the main page's container; the main fragment stays
            // attached.
            mViewPager.setVisibility(View.VISIBLE);
            findViewById(R.id.frgContent).setVisibility(View.GONE);

            // The edit icon starts visible only when tab 0 is listed, since onPageSelected handles
            // later pages.
            for (String editTab: showEditBtn) {
                if(editTab.equals("0")){
                    editIv.setVisibility(View.VISIBLE);
                }
            }
            // showTab must be set before getTabView runs, because each tab compares its index with
            // it to style the first selection; it defaults to "0".
            todoBean.showTab=(todoBean.showTab==null||todoBean.showTab.isEmpty())?"0":todoBean.showTab;
            for (int i = 0; i < titles.size(); i++) {
                // 获取每个tab
                TabLayout.Tab tab = mTab.getTabAt(i);
                // 给每个tab设置view
                tab.setCustomView(getTabView(i));
            }
            mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override public void onTabSelected(TabLayout.Tab p1) {
                    changeTabStatus(p1, true);
                }

                @Override public void onTabUnselected(TabLayout.Tab p1) {
                    changeTabStatus(p1, false);
                }

                @Override public void onTabReselected(TabLayout.Tab p1) {

                }
            });
            if(todoBean.showTab!=null&&!todoBean.showTab.isEmpty()){
                // Jumping to a page other than 0 fires onPageSelected, which updates fragment and
                // the edit icon.
                mViewPager.setCurrentItem(Integer.valueOf(todoBean.showTab));
            }
            //是否允许左右滑动
            if(todoBean.isAllowScroll!=null&&todoBean.isAllowScroll.equals("0")){
                mViewPager.setNoScroll(true);
            }
        } catch (Exception e3) {
            toast("视图参数配置错误");
            finish();
            return;
        }

    }

    /**
     * 需要手动对其子类进行回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragments != null && fragments.size() > 0) {
            for (FrmBaseFragment fragment : fragments) {
                // Only the low 16 bits are passed on, where a fragment's own request code sits
                // when the activity stores a fragment index above it. Every tab fragment receives
                // the call before super.
                fragment.onActivityResult((requestCode & 0xffff), resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        // Back is always routed through the main page's controller, even in tab mode; a page
        // listener for OnClickBack takes priority over handleBack.
        WebControl ejsWebController = ejsFragment.getWebController();
        if (ejsWebController != null) {
            if (ejsWebController.eventBridge.hasListener("OnClickBack")) {
                ejsWebController.eventBridge.onClickBack();
            } else {
                ejsFragment.handleBack();
            }
        } else {
            super.onNbBack();
        }
    }

    /**
     * 屏幕旋转回调
     *
     * @param newConfig
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (mSaveReceiver != null) {
            unregisterReceiver(mSaveReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override public void onNbBack() {
        // A page listener for OnClickNbBack takes over nav-bar back; otherwise the base handler
        // runs.
        if (ejsFragment.getWebController().eventBridge.hasListener("OnClickNbBack")) {
            ejsFragment.getWebController().eventBridge.onNbBack();
        } else {
            if (ejsFragment.getWebView().canGoBack()
                    && !ejsFragment.getWebView().getUrl().equals(ejsFragment.getBean().pageUrl)) {
                super.onNbBack();
            } else {
                super.onNbBack();
            }
        }
    }

    @Override public void onNbRight(View view, int menuIndex) {
        super.onNbRight(view, menuIndex);
        // The right nav-bar tap is forwarded as onClickNbRight() to the main page, after the base
        // handling.
        ejsFragment.getWebView().loadUrl("javascript:onClickNbRight()");
    }

    @Override public void onReceive(Context context, Intent intent) {
        // Only connectivity broadcasts are handled. A native tab as the current fragment has no
        // controller, so no event is fired.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (fragment == null) {
                return;
            }
            WebControl ejsWebController = null;
            if (fragment instanceof EJSFragment) {
                ejsWebController = ((EJSFragment) fragment).getWebController();
            }
            if (ejsWebController != null && ejsWebController.eventBridge.hasListener("OnNetChanged")) {
                Map<String, Object> param = new HashMap<>();
                param.put("netWorkType", ScreenUtils.getNetworkType(context));
                ejsWebController.eventBridge.fireEvent("OnNetChanged", param);
            }
        }
    }

    public void registerNetChangeReceiver() {
        // The null check keeps the receiver from being registered twice; onDestroy unregisters it.
        if (broadcastReceiver == null) {
            broadcastReceiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * 设置分割线间距
     * 
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reflection reads the private "mTabStrip" field declared on the TabLayout's runtime
        // class; lookup failures are only printed.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics());

        // Each tab view gets an equal weight and the given margins, which narrows the indicator
        // under it; 10 dp at density 2 becomes 20 px on each side.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override public void onPageScrollStateChanged(int arg0) {

    }

    @Override public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override public void onPageSelected(int arg0) {
        //设置fargment
         fragment= fragments.get(arg0);
        //设置编辑按钮显示隐藏
        //    判断当前网页是否有编辑按钮
        if(!todoBean.isEditBtn.isEmpty()){
            try {
                // Each entry that does not match hides the icon, and the first match shows it and
                // returns. For example, with isEditBtn "0;2" on page 2, the first pass hides the
                // icon and the second shows it.
                for (String str : showEditBtn) {
                    if (String.valueOf(arg0).equals(str)){
                        editIv.setVisibility(View.VISIBLE);
                        return;
                    }
                    editIv.setVisibility(View.GONE);
                }
            }catch (Exception ex){

            }


        }else{
            editIv.setVisibility(View.GONE);
        }

    }

    public BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {

        // The broadcast's ThirdPartyPackage must equal this app's package before the main page is
        // told editSuccess().
        @Override public void onReceive(Context context, Intent intent) {
            final Bundle data = intent.getExtras();
            String ThirdPartyPackage = data.getString("ThirdPartyPackage");
            if (getPackageName().equals(ThirdPartyPackage)) {
                ejsFragment.getWebView().loadUrl("javascript:editSuccess()");
            }
        }
    };

    // 解析json对象
    public Object parseJsonObject(JsonObject jsonObject, Class<?> clazz) {
        Object t = null;
        Gson gs = new Gson();
        try {
            // newInstance needs a public no-argument constructor; the instance's runtime class is
            // then used as the Gson target type.
            t = clazz.newInstance().getClass();
            t = gs.fromJson(jsonObject.toString(), (Type) t);
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    /**
     * 改变GridView
     */
    private void changeGridView() {
        // 获取屏幕宽度
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int itemWidth = 0;
        int gvWidth = 0;
        // 计算每列宽度及GridView总宽度
        if (bottomBtnsMaxSize == 0) {
            itemWidth = screenWidth / 5;
            gvWidth = itemWidth * bottomAllData.size();
        } else {
            // With a cap, the grid fills the screen: at 1080 px and a cap of 5, 7 buttons give 216
            // px columns and 3 buttons give 360 px.
            if ((bottomAllData.size()) > bottomBtnsMaxSize) {
                itemWidth = screenWidth / bottomBtnsMaxSize;
            } else {
                itemWidth = screenWidth / (bottomAllData.size());
            }
            gvWidth = screenWidth;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gvWidth,
                LinearLayout.LayoutParams.MATCH_PARENT); // 设置GirdView的宽度为GV的总宽度，高度不变
        bottomGv.setLayoutParams(params);
        bottomGv.setColumnWidth(itemWidth); // 设置列表项宽
        // NO_STRETCH keeps the columns at exactly the computed width.
        bottomGv.setStretchMode(GridView.NO_STRETCH);
    }

    private View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.txt_title);
        tv.setText(titles.get(position));
        tv.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        //字体颜色
        tv.setTextColor(Color.parseColor((todoBean.titleColor==null||todoBean.titleColor.isEmpty())?"#c7daf7":todoBean.titleColor));
        //字体大小
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf((todoBean.tabFontSize==null||todoBean.tabFontSize.isEmpty())?"16":todoBean.tabFontSize));
        //如果tab默认选中的话  字体颜色为titleSelectColor不为空的话
        if(todoBean.showTab.equals(String.valueOf(position))){
            tv.setTextColor(Color.parseColor((todoBean.titleSelectColor==null||todoBean.titleSelectColor.isEmpty())?"#ffffff":todoBean.titleSelectColor));
        }
        //选中tab字体大小   如果不为空   则默认选中的Tab的字体是tabSelectedFontSize的大小
        if(todoBean.tabSelectedFontSize!=null&&(!todoBean.tabSelectedFontSize.isEmpty()&&todoBean.showTab.equals(String.valueOf(position)))){
            //变大
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.valueOf(todoBean.tabSelectedFontSize));
        }
        //选中tab字体加粗   如果它不为空   则默认选中的Tab的字体加粗
        if(todoBean.tabSelectedFontBold!=null&&todoBean.tabSelectedFontBold.equals("1")&&todoBean.showTab.equals(String.valueOf(position))){
            //加粗
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        return v;
    }

    private void changeTabStatus(TabLayout.Tab tab, boolean isSelected) {
        // Expects the custom view set by getTabView, so it relies on every tab having been given
        // one in initData.
        View v = tab.getCustomView();

        TextView tv = (TextView) v.findViewById(R.id.txt_title);
        if (isSelected) {
            //选中tab字体加粗   如果它不为空   则默认选中的Tab的字体加粗
            if(todoBean.tabSelectedFontBold!=null&&todoBean.tabSelectedFontBold.equals("1")){
                //加粗
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else{
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            //选中tab字体大小
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf((todoBean.tabSelectedFontSize==null||todoBean.tabSelectedFontSize.isEmpty())?"16":todoBean.tabSelectedFontSize));
            //选中tab字体颜色
            tv.setTextColor(Color.parseColor((todoBean.titleSelectColor==null||todoBean.titleSelectColor.isEmpty())?"#ffffff":todoBean.titleSelectColor));

        } else {
            //设置非选中状态下的tab字体是否加粗
            //设置默认不加粗  tabSelectedFontBold不起作用
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            //非选中tab字体大小
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf((todoBean.tabFontSize==null||todoBean.tabFontSize.isEmpty())?"16":todoBean.tabFontSize));
            //非 选中tab字体颜色
            tv.setTextColor(Color.parseColor((todoBean.titleColor==null||todoBean.titleColor.isEmpty())?"#c7daf7":todoBean.titleColor));

        }
    }

    /**
     * 保存传入的数据
     *
     * @param data
     */
    public void setData(JSONObject data) {
        // Stores the JSON as a string under "data", next to the intent extras.
        dataMap.put("data", data.toString());
    }

    /**
     * Pages and titles come from the activity's fragments and titles lists, so those lists must
     * not change once the adapter is set.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public FragmentManager fm;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent appEvent) {
        switch (appEvent.code) {
            case 512:
                // The prompt starts only when it is not already visible, so a repeated event does
                // not start a second executor.
                if(rlUpdateNow!=null) {
                    if(rlUpdateNow.getVisibility()!=View.VISIBLE){
                        count = 10;
                        btnNoneNow.setText("下次再说(" + count + ")");
                        mScheduled = new ScheduledThreadPoolExecutor(1);
                        // The first tick comes one second after the prompt appears, then one per
                        // second.
                        mScheduled.scheduleWithFixedDelay(new RefreshTask(), 1, 1, TimeUnit.SECONDS);
                        QMUIViewHelper.slideIn(rlUpdateNow, 500, null, true,
                                QMUIDirection.TOP_TO_BOTTOM);
                    }
                }
                break;
            default:
                break;
        }
    }
    public class RefreshTask extends TimerTask {
        /**
         * The executor thread only posts work, so count and the views are changed on the UI
         * thread. From 10, the label counts down to 0, and the tick that makes count -1 (about 11
         * seconds in) stops the executor and slides the prompt out.
         */
        @Override public void run() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    count--;
                    if (count < 0) {
                        if (mScheduled != null) {
                            mScheduled.shutdown();
                            mScheduled = null;
                        }
                        QMUIViewHelper.slideOut(rlUpdateNow, 500, null, true,
                                QMUIDirection.BOTTOM_TO_TOP);
                    } else {
                        btnNoneNow.setText("下次再说(" + count + ")");
                    }
                }
            });
        }
    }
}
