/*
 * Shows a web page in a fragment under a custom toolbar, configured from intent extras that the
 * static launch methods write. onCreate reads the extras in loadData, attaches the fragment, then
 * subscribes to MenuUtil. The fragment then calls back through the contract methods to set title,
 * colors, right menus, orientation and close behavior. Toolbar menu items are applied only after
 * both onCreateOptionsMenu and setRightMenus have run, in either order. An optional back handler
 * travels through ObjectHolder under a string key. Group change events for the chat id end the
 * page when that group is dismissed, left or disabled.
 */
package com.zallavo.im.jsapi.browser;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.view.textview.IconTextView;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.config.ChatConfig;
import app.common.ObjectHolder;
import app.network2.CurrentUser;
import app.recall.FeatureSwitches;
import app.dialog2.DialogUtils;
import app.theme.ThemeManager;
import app.theme.ThemeStore;
import app.activity.tracker.ActivityTracker;
import app.helper.ColorUtils;
import app.groupnotice.GroupNoticeText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/act/web")
public class JsWebActivity extends BaseActivity implements JsWebContract.MainWebView {

    public static final String TAG = "WebViewerActivity";

    /**
     * Extra keys shared by the launch methods and loadData. They are public non-final statics, so
     * reassigning one changes both the writer and the reader.
     */
    public static String URL = "url";
    public static String TYPE = "type";
    public static String TITLE = "title";
    public static String HIDE_CLOSE_BTN = "hideCloseButton";
    public static String CHATID = "chatId";

    //param
    public String url;
    /**
     * Group id from the CHATID extra, 0 when absent. GroupChangeObservable ignores every event
     * whose group id differs from it.
     */
    public long chatid;
    public String title;
    public int type;
    /**
     * Created in onCreate through initWebView. onBackPressed and the share item use it without a
     * null check, so they rely on onCreate having run.
     */
    public JsWebFragment jsWeb;
    public Toolbar toolbar;
    /**
     * Set by initTitle and reapplied to the options menu text on every MenuUtil emission.
     */
    public int titleColor;
    public IconTextView btnRefreshView;
    /**
     * Built on the first qualifying group event and reused afterwards, so repeated events never
     * stack dialogs.
     */
    public AppCompatDialog compatDialog;

    /**
     * Returning true means the handler consumed the back action; false lets the activity fall back
     * to its default handling.
     */
    public interface IWebViewBackPressed {
        boolean onWebViewBack(Activity activity);
    }
    /**
     * Adds a close notification, which closeWindow calls after the back handling.
     */
    public interface IWebViewClosePressed extends IWebViewBackPressed {
        boolean onWebViewClose(Activity activity);
    }

    public IWebViewBackPressed backPressed;
    public MenuUtil menuUtil;

    /**
     * Gives the ChatConfig handler the first chance at the link. The page opens only when no
     * handler is set or the handler returns false.
     */
    public static void Customlaunch(Context from, String title, String link) {
        if (ChatConfig.getInstance().getHandler() == null || !ChatConfig.getInstance().getHandler().handleUrl(from, link)) {
            launch(from, title, link);
        }
    }

    public static void launch(Context from, String title, String link) {
        launch(from, title, link, null);
    }

    public static void launch(Context from, String title, String link, boolean hideClose) {
        launch(from, title, link, null, hideClose);
    }

    public static void launch(Context from, String title, String link, IWebViewBackPressed backPressed) {
        launch(from, title, link, backPressed, false);
    }

    /**
     * Every launch overload ends here. NEW_TASK lets a non-activity context start the page. A
     * callback object cannot go into an Intent, so it is stored in ObjectHolder and only its
     * generated key travels as "backKey"; loadData removes it again.
     */
    public static void launch(Context from, String title, String link, IWebViewBackPressed backPressed, boolean hideClose) {
        Intent intent = new Intent(from, JsWebActivity.class);
        intent.putExtra(URL, link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE, JsWebFragment.URL_PATH);
        intent.putExtra(HIDE_CLOSE_BTN, hideClose);
        if (backPressed != null) {
            String key = ObjectHolder.getInstance().putAndGenerateKey(backPressed);
            intent.putExtra("backKey", key);
        }
        from.startActivity(intent);
    }

    /**
     * Sets no title and no hide flag, so the title is null and the close button stays visible. The
     * chat id is what turns on the group-change handling.
     */
    public static void launchFromGroup(Context context,long chatid,String url){
        Intent intent = new Intent(context, JsWebActivity.class);
        intent.putExtra(URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CHATID,chatid);
        intent.putExtra(TYPE, JsWebFragment.URL_PATH);
        context.startActivity(intent);
    }

    /**
     * initWebView must run before setTitleText, because the title field is filled by loadData. The
     * menu subscription is bound to the lifecycle and fires each time MenuUtil pairs a created
     * options menu with a menu list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer);
        ButterKnife.bind(this);

        setBackIconVisible(false);
        setTitle("");
        initWebView();
        setTitleText(title);
        menuUtil = new MenuUtil();
        menuUtil.getTitleSubNotify()
        .compose(this.<MenuUtil.TitleMenuSub>bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<MenuUtil.TitleMenuSub>() {
            @Override
            public void accept(MenuUtil.TitleMenuSub sub) throws Exception {
                sub.jsMenuUtil.setTextColor(titleColor);
                sub.jsMenuUtil.setRightListMenu(null,sub.titleMenus);
            }
        });

        // The long-press copy of the current URL is added only when the debug-center switch is on
        // and the current uid equals mSelfUid.
        if(FeatureSwitches.isDebugCenter() && CurrentUser.getCurrentUid() == mSelfUid){
            mTitleBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(jsWeb.getCurrUrl());
                    return true;
                }
            });
        }
        GroupChangeObservable();

    }

    /**
     * Listens to group changes for the lifetime of the activity. Null events and events for other
     * groups are dropped before any UI work.
     */
    private void GroupChangeObservable() {
        KKClient.getService(GroupService.class).getGroupChangeObservable().compose(bindToLifecycle()).subscribe(new Consumer<KKGroupInfo>() {
            @Override
            public void accept(KKGroupInfo kkGroupInfo) throws Exception {
                if (kkGroupInfo == null) {
                    return;
                }
                    if (kkGroupInfo.getmGroupId() != chatid) {
                        return;
                    }
                    if (kkGroupInfo.isNull() || kkGroupInfo.isLeaveGroup() || kkGroupInfo.isExtDisable()) {
                        // Any JsWebActivity in the foreground gets a confirm dialog. Otherwise the
                        // page finishes without a prompt. Both dialog buttons finish the page and
                        // delete the group conversation.
                        if (ActivityTracker.getInstance().getCurrentActivity() instanceof JsWebActivity) {
                            String tips = "";
                            if (kkGroupInfo.isNull()) {
                                tips = getString(R.string.group_dismissed);
                            } else if (kkGroupInfo.isLeaveGroup()) {
                                tips = getString(R.string.group_leaved_message);
                            } else if (kkGroupInfo.isExtDisable()) {
                                tips = getString(R.string.err_connect_cluster);
                            }
                            if (compatDialog == null) {
                                compatDialog = DialogUtils.showConfirmDialog(JsWebActivity.this.getContext(), null, tips, getString(R.string.confirm), null,
                                        new DialogUtils.ClickCallback() {
                                            @Override
                                            public void onClick(DialogInterface dialog) {
                                                finish();
                                                KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, chatid);
                                            }
                                        }, new DialogUtils.ClickCallback() {
                                            @Override
                                            public void onClick(DialogInterface dialog) {
                                                finish();
                                                KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, chatid);
                                            }
                                        }, false);
                            }

                            // The dialog is shown only when it is not already visible, so a reused
                            // dialog can reappear after dismissal without being shown twice.
                            if (compatDialog != null && !compatDialog.isShowing()) {
                                compatDialog.show();
                            }
                        } else {
                            finish();
                        }
                    }
                }

        });
    }

    /**
     * Passes all intent extras to the fragment as arguments, and also sets the type and url
     * directly. commitAllowingStateLoss lets the transaction go through even if the state has
     * already been saved.
     */
    private void doX5WebViewConstruction(int type) {
        jsWeb = new JsWebFragment();
        if (getIntent() != null) {
            jsWeb.setArguments(getIntent().getExtras());
        }
        jsWeb.setMainWebView(this);
        jsWeb.setType(type);
        jsWeb.setUrl(url);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root, jsWeb)
                .commitAllowingStateLoss();
    }

    /**
     * type defaults to 1 when the extra is missing. The back handler is taken out of ObjectHolder
     * by its key. closeView and btnRefreshView must already be assigned by createTitleBar before
     * this runs.
     */
    private void loadData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(URL);
        chatid = intent.getLongExtra(CHATID,0);
        title = intent.getStringExtra(TITLE);
        type = intent.getIntExtra(TYPE, 1);
        String backKey = intent.getStringExtra("backKey");
        if (!TextUtils.isEmpty(backKey)) {
            backPressed = (IWebViewBackPressed) ObjectHolder.getInstance().remove(backKey);
        }
        if (intent.getBooleanExtra(HIDE_CLOSE_BTN, false)) {
            closeView.setVisibility(View.GONE);
        }
        // A group-notice URL reveals the refresh button, which reloads the fragment through the
        // listener set in createTitleBar.
        if (GroupNoticeText.isGroupNotice(url)) {
            initGroupNoticeOptions();
        }

    }

    private void initGroupNoticeOptions() {
        btnRefreshView.setVisibility(View.VISIBLE);
    }


    public void initWebView() {
        loadData();
        doX5WebViewConstruction(type);
    }

    /**
     * The fragment gets the first chance (its own back handling), then the optional handler, then
     * the default activity back.
     */
    @Override
    public void onBackPressed() {
        if (!jsWeb.onBackPressed()) {
            if (backPressed == null) {
                super.onBackPressed();
            } else {
                if (!backPressed.onWebViewBack(this)) {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * If GroupNoticeText recognizes the incoming title as a group notice, the title from the
     * intent is shown instead.
     */
    @Override
    public void setTitleText(String title) {
        if (GroupNoticeText.isGroupNotice(title)) {
            title = this.title;
        }
        titleView.setText(title);
    }

    @Override
    public void setBackgroundColor(int color) {
        ThemeManager.updateStatusBarColor(this, color);
        mTitleBar.setBackgroundColor(color);
        showBottomLine(color);
    }

    @Override
    public boolean setHasOptionsMenu() {
        return true;
    }

    @Override
    public void setCanSlidr(boolean canSlidr) {
        if (canSlidr) {
            unLockSlider();
        } else {
            lockSlider();
        }
    }

    @Override
    public void setTitleTextColor(int titleColor) {
        titleView.setTextColor(titleColor);
        closeView.setTextColor(titleColor);
        backView.setTextColor(titleColor);
        btnRefreshView.setTextColor(titleColor);
    }

    @Override
    public void rotateScreen(boolean portrail) {
        if (portrail) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The handler's back result decides whether to finish. For an IWebViewClosePressed handler,
     * onWebViewClose then runs whatever that result was.
     */
    @Override
    public void closeWindow() {
        if (backPressed == null) {
            finish();
        } else {
            if (!backPressed.onWebViewBack(this)) {
                finish();
            }
            if (backPressed instanceof IWebViewClosePressed) {
                ((IWebViewClosePressed) backPressed).onWebViewClose(this);
            }
        }
    }

    /**
     * The visibility is applied even when click is null. A null click keeps the previous listener,
     * which by default reloads the fragment.
     */
    @Override
    public void setRightRefresh(int visibility, View.OnClickListener click) {
        if (null != btnRefreshView) {
            btnRefreshView.setVisibility(visibility);
            if (null != click) {
                btnRefreshView.setOnClickListener(click);
            }
        }
    }

    @Override
    public void setRightMenus(List<JsWebContract.TitleMenu> menus) {
        menuUtil.sendTitleMenuNotify(menus);
    }

    /**
     * Colors come from the navBgColor and navShareHide query parameters. With navBgColor set, it
     * is parsed with the theme color as fallback. The text is black when its luminance exceeds
     * half of white's, otherwise white; a white background therefore gets black text.
     * Boolean.valueOf maps only "true" (any case) to hiding. An exception is printed, and the
     * share decision made so far still applies.
     */
    @Override
    public void initTitle(String url) {
        boolean hideShare = GroupNoticeText.isGroupNotice(url);//群公告右上角不显示分享按钮
        try {
            Uri uri = Uri.parse(url);
            String stringColor = uri.getQueryParameter("navBgColor");
            String hideShareParam = uri.getQueryParameter("navShareHide");
            int bgColor = ThemeStore.getNavTitleBgColor(getContext());
            if (TextUtils.isEmpty(stringColor)) {
                titleColor = ThemeStore.getNavTitleTextColorAlt(getContext());
            } else {
                int navBgColor = ColorUtils.parseColor(stringColor, bgColor);
                bgColor = navBgColor;

                int bgColorValue = ColorUtils.luminance(navBgColor);
                int whiteValue = ColorUtils.luminance(Color.WHITE);
                if (bgColorValue > whiteValue / 2) {
                    titleColor = Color.BLACK;
                } else {
                    titleColor = Color.WHITE;
                }
            }
            setBackgroundColor(bgColor);
            setTitleTextColor(titleColor);
            if (!TextUtils.isEmpty(hideShareParam)) {
                hideShare = Boolean.valueOf(hideShareParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hideShare) {
            showShareButton();
        }
    }

    /**
     * Replaces the right menu with a single share item that delegates to the fragment.
     */
    public void showShareButton() {

        List<JsWebContract.TitleMenu> menus = new ArrayList<>();

        JsWebContract.TitleMenu share = new JsWebContract.TitleMenu();
        share.text = getString(R.string.share);
        share.iconId = "share";
        share.onMenuItemClickListener = new JsWebContract.OnMenuItemClickListener() {
            @Override
            public void onClick(JsWebContract.TitleMenu item) {
                jsWeb.onShareAction();
            }
        };

        menus.add(share);
        setRightMenus(menus);
    }

    /**
     * Inflates the toolbar and assigns the views that loadData, setTitleTextColor and setTitleLeft
     * use later. Refresh reloads the fragment only when it exists.
     */
    @Override
    public Toolbar createTitleBar() {
        toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.title_web, null);
        titleView = (TextView) toolbar.findViewById(R.id.title_content);
        closeView = (IconTextView) toolbar.findViewById(R.id.btn_close);
        backView = (IconTextView) toolbar.findViewById(R.id.btn_back);
        btnRefreshView = (IconTextView) toolbar.findViewById(R.id.btn_refresh);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });
        btnRefreshView.setOnClickListener(o -> {
            if (jsWeb != null) jsWeb.reload();
        });
        return toolbar;
    }

    @Override
    public void hideNav() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public TextView titleView;
    public IconTextView closeView;
    public IconTextView backView;

    @Override
    public void hiddenTitleLine(boolean b) {

        hideTitleLine(b);
    }

    /**
     * A null click falls back to the full onBackPressed chain.
     */
    @Override
    public void setTitleLeft(View.OnClickListener click, String layout) {
        if (null == click) {
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };
        }
        backView.setOnClickListener(click);
    }

    /**
     * Each menu creation sends a new JsMenuUtil, which MenuUtil combines with the latest menu
     * list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        JsMenuUtil jsMenuUtil = new JsMenuUtil(this);
        jsMenuUtil.initMenu(this, menu);
        menuUtil.sendOptionsMenuNotify(jsMenuUtil);
        return super.onCreateOptionsMenu(menu);
    }
}
