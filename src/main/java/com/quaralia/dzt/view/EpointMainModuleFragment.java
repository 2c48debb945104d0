/*
 * Home-page fragment that adds to the parent module page: a row of quick-start icons, configurable
 * cards (banner, application grid, web and mini-H5), per-app badge counts, newbie guides and a
 * one-tap attendance button. Attendance runs as a chain: startAttendance checks location services,
 * network and a five-minute window, then asks for a location, fetchAuthAndSubmit gets a check
 * code, and submitAttendance posts the record and shows the result card through showSuccessState
 * or showFailure. Badge counts arrive through the tips presenter after the parent builds cards.
 * showApplyTip maps card positions to their app lists, and applyTips writes counts into the grid
 * items. The locating, resultHidden, tipsPending and newAppPending flags coordinate these
 * asynchronous callbacks.
 */
package com.quaralia.dzt.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.dzt.bean.ApplyTipBean;
import com.quaralia.dzt.bean.BDLocationBean;
import com.quaralia.dzt.bean.ColorSizeBean;
import com.quaralia.dzt.bean.EpointCornerBean;
import com.quaralia.dzt.bean.InsertAttendanceBean;
import com.quaralia.dzt.bean.TipsParamBean;
import com.quaralia.dzt.impl.IEpointMainModuleTips;
import com.quaralia.dzt.widget.card.EpointGridCardView;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.app.v820.widget.view.BadgeView;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meetsl.scardview.SCardView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.ImManager;
import app.home.contract.CardListView;
import app.event.AppEvent;
import app.net.api.ApiCallback;
import app.ui.style.AppConfig2;
import app.common.util.NumberUtils;
import app.common.util.ToastUtil;
import com.platform.common.util.device.DensityUtils;
import app.common.PermissionUtil;
import lib.common.core.frame.device.ScreenUtils;
import app.remote.api.AccountApi;
import app.remote.api.AppCenterApi;
import app.home2.AppRankManager;
import app.home2.NewbieGuide;
import app.home2.NetworkUtil;
import app.home2.RouteKeys;
import app.contact.api.TipsApplyView;
import app.logger.AppLogger;
import app.fragment.PageNavigator;
import app.router2.Router;
import app.provider.ServiceLocator;
import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 模块首页
 */
@Route(path = "/fragment/mainmodule/new")
public class EpointMainModuleFragment extends MainModuleFragment implements CardListView, TipsApplyView {
    /**
     * Call for the attendance submission, replaced on every submitAttendance.
     */
    public Call<ResponseBody> attendCall;
    /**
     * Built lazily in onResume from stored parameters and cloned once executed, because a Retrofit
     * Call can only run once.
     */
    public Call<ResponseBody> cornerCall;//获取应用角标接口Call

    public RelativeLayout bottomLayout;
    public RelativeLayout attendanceLayout;
    public ImageView attendanceBackground;

    public ImageView attendanceScan;//考勤刷新条
    public ImageView attendanceIcon;//考勤按钮图标
    // 考勤结果卡片
    public SCardView resultCard;
    public RelativeLayout resultBackground;//结果卡片背景
    public ImageView resultIcon;//结果卡片图标
    public TextView resultText;//结果卡片文本
    public ImageView resultTimeIcon;//考勤成功图标
    public TextView resultTimeText;//考勤结果卡片考勤时间文本框

    /**
     * Only saved to preferences when it matches timePattern, so a malformed server value never
     * reaches the success card.
     */
    public String serverTime = "";//签到接口返回的签到时间
    /**
     * Set just before the location request and cleared by stopScanAnimation and hideResultAfter,
     * so a second tap during a request returns early in startAttendance.
     */
    public boolean locating = false;//正在定位
    /**
     * Reset to false by hideResultAfter and set on the first fade frame, so slideOut runs once per
     * hide.
     */
    public boolean resultHidden;//结果卡片是否已隐藏过，防止重复调用
    /**
     * Keyed by app key, with the badge count as the value; rebuilt in applyTips only when both the
     * server list and the stored parameter list are non-empty, otherwise the previous map is kept.
     */
    public HashMap<String, String> appkeyCounts;//通过返回bean和传参的bean整合成的需要展示角标的map
    /**
     * Keys are an app's index within its card's application list, which applyTips matches against
     * page*8+item in the grid.
     */
    public HashMap<Integer, String> positionTips;//筛选过角标的应用，加上位置，再整合出的一个map
    public IEpointMainModuleTips.IPresenter tipsPresenter;
    /**
     * Set when the app-name-change event arrives and cleared when the user closes the new-app
     * guide; while set, every visibility change shows that guide again.
     */
    public boolean tipsPending = false;//收到应用名称变化消息，等待显示新应用引导

    /**
     * Raised by pull-to-refresh so the next app-name-change event shows the new-app guide at once
     * instead of waiting for visibility.
     */
    public boolean newAppPending = false;//下拉刷新后，等待显示新应用引导
    /**
     * Keyed by the card's child index in cardContainer, so it is only valid until cards are added
     * or removed; showApplyTip rebuilds it before each use.
     */
    public HashMap<Integer, List<ApplicationBean>> cardApplications = new HashMap<>();//卡片位置对应的应用列表
    /**
     * Time of day only, so the saved sign-in time and "now" are compared without a date.
     */
    public DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm:ss");
    /**
     * Exactly two digits in each field, e.g. "08:30:05" matches and "8:30:05" does not.
     */
    public Pattern timePattern = Pattern.compile("[0-9]{2}:[0-9]{2}:[0-9]{2}");

    @Override
    public void showCards(List<CardDetailBean> cardBeans) {
        // Let the parent add the card views first, because the tips reply is applied by scanning
        // cardContainer's children; tipsPresenter must already exist from onActivityCreated.
        super.showCards(cardBeans);

        // 父类加载卡片后再获取应用角标
        tipsPresenter.getApplyTips();
    }

    @Override
    public void showQuickStart(@NonNull List<QuickBean> quickBeans) {
        //如果没有开启im，则直接过滤掉创建聊天的图标
        for (QuickBean bean : quickBeans) {
            // Only the first create-group bean is examined; the loop breaks right after a removal,
            // so removing inside the for-each cannot trigger a concurrent-modification error.
            if (bean.isCreateGroup()) {
                if (!ImManager.getInstance().isSessionEnabled()) {
                    quickBeans.remove(bean);
                }
                break;
            }
        }

        NbImageView[] ivDrawableRightItems = getNbViewHolder().rightIcons;
        List<QuickBean> hidenBeans = new ArrayList<>();
        // 控制显示最多三个，剩余的收起来
        int count = quickBeans.size();
        // With more than three beans, the first two stay visible, a "more" bean takes slot three,
        // and the rest go into the popup list; e.g. A,B,C,D,E becomes A,B,MORE,C,D,E, the icons
        // show A,B,MORE and the popup holds C,D,E.
        if (count > 3) {
            count = 3;
            quickBeans.add(2, QuickBean.getSHOW_MORE_BEAN());
            for (int i = 3; i < quickBeans.size(); i++) {
                hidenBeans.add(quickBeans.get(i));
            }
        }
        // subList is a view, so reversing it also reorders the first count elements of quickBeans;
        // the hidden list was copied before this, so it keeps its order.
        List<QuickBean> adjustBeans = quickBeans.subList(0, count);
        Collections.reverse(adjustBeans);

        // Icon slot 0 takes the last visible bean, e.g. MORE,B,A for the case above; beans beyond
        // the available icon slots are dropped.
        for (int i = 0; i < adjustBeans.size(); i++) {
            if (i >= ivDrawableRightItems.length) {
                break;
            }

            NbImageView imageView = ivDrawableRightItems[i];
            imageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams imageViewParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Every quick icon gets the same height from the integer resource, converted from dp
            // to pixels.
            imageViewParam.height = DensityUtils.dpToPx(getResources().getInteger(R.integer.base_quick_icon_height));
            QuickBean enterBean = adjustBeans.get(i);
            RequestBuilder<Drawable> builder = Glide.with(this).load(enterBean.getImgurl());
            // The bean's local icon resource is shown as the placeholder while Glide loads its
            // remote image.
            builder.apply(RequestOptions.placeholderOf(enterBean.getIconRes()));
            builder.into(imageView);
            imageView.clearColorFilter();
            imageView.setOnClickListener(v -> {
                // The "more" entry is recognised by its rowguid and opens a popup of the hidden
                // beans below the tapped icon instead of navigating.
                if (TextUtils.equals(enterBean.getRowguid(), "show_more")) {
                    if (!hidenBeans.isEmpty()) {
                        QMUIPopup pwh = createMorePopup(hidenBeans);
                        if (pwh != null) {
                            pwh.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                            pwh.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                            pwh.show(imageView);
                        }
                    }
                } else {
                    if (getContext() != null) {
                        // Entrances of the EP H5 kind are opened with an empty parameter map; all
                        // others get null.
                        if (enterBean.hasEPH5Entrance()) {
                            // 携带参数
                            HashMap<String, Object> bundle = new HashMap<>();
                            Bundle extraParams = new Bundle();
                            extraParams.putSerializable("extraParams", bundle);
                            PageNavigator.instance.openEntranceWithParams(this, enterBean, bundle);
                        } else {
                            PageNavigator.instance.openEntranceWithParams(this, enterBean, null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showApplyTip(String type, ApplyTipBean bean) {
        // Cleared first so positions of removed or reordered cards do not survive into applyTips.
        cardApplications.clear();
        for (int i = 0; i < binding.cardContainer.getChildCount(); i++) {
            View cardView = binding.cardContainer.getChildAt(i);
            // Only children tagged by addCard with a CardDetailBean and built as grid cards
            // contribute, keyed by their child index, so index i here matches getChildAt(i) in
            // applyTips.
            if (cardView.getTag(R.id.card_view_details) instanceof CardDetailBean) {
                CardDetailBean cardBean = (CardDetailBean) cardView.getTag(R.id.card_view_details);
                if (cardView instanceof GridCardView) {
                    cardApplications.put(i, cardBean.getApplicationlist());
                }
            }
        }
        applyTips(bean);
    }

    /**
     * 创建应用卡片
     *
     * @return 应用卡片
     */
    @NonNull
    @Override
    public AbsGridCardView createGridCard(List<ApplicationBean> applicationBeans) {
        // Refreshes the app-ranking difference data each time a grid card is built.
        AppRankManager.Companion.getInstance().refreshDiffApps();
        GridCardView cardView = new EpointGridCardView(getContext());

        cardView.setAppBeans(applicationBeans);
        //网格布局列数
        cardView.setSpanCount(4);
        //网格布局行数
        cardView.setMaxLineCount(2);

        //点击回调
        cardView.setOnClickGridItem(application -> {
            onApplicationClick(application);
        });
        return cardView;
    }

    /**
     * 点击事件资源跳转
     *
     * @param application
     */
    @Override
    public void onApplicationClick(ApplicationBean application) {
        // Ignored when the fragment is detached, because navigation needs a context.
        if (getContext() != null) {
            if (application.hasEPH5Entrance()) {
                // 携带参数
                HashMap<String, Object> bundle = new HashMap<>();
                Bundle extraParams = new Bundle();
                extraParams.putSerializable("extraParams", bundle);
                PageNavigator.instance.openEntranceWithParams(this, application, bundle);
            } else {
                PageNavigator.instance.openEntrance(this, application);
            }
        }
    }

    @Override
    public void addCard(CardDetailBean cardDetailBean, boolean isBigCard, int index) {
        List<BannerBean> bannerBeans = cardDetailBean.getBannerlist();
        List<ApplicationBean> applicationBeans = cardDetailBean.getApplicationlist();
        CardView cardView;

        // Chooses the card type: banners and app grids only when their lists are non-empty, then
        // the four web card kinds, and otherwise a plain CardView, so an empty banner or app card
        // still yields an empty card with its header.
        if (cardDetailBean.isBannerCard() && bannerBeans != null && bannerBeans.size() > 0) {
            cardView = createBannerCard(bannerBeans);
            // Banner cards show no header row, although header texts and icons are still set on it
            // below.
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetailBean.isApplicationCard() && applicationBeans != null && applicationBeans.size() > 0) {
            cardView = createGridCard(applicationBeans);
        } else {
            if (cardDetailBean.isNormalWebCard() || cardDetailBean.isFoldableWebCard() || cardDetailBean.isCustomWebCard() || cardDetailBean.isMiniH5Card()) {
                cardView = createWebCard(cardDetailBean);
            } else {
                cardView = new CardView(getContext());
            }
        }

        // 设置卡片左右按钮
        cardView.setHeadLeft1Icon(cardDetailBean.getLefticon());
        cardView.setHeadBtnLeft2Text(cardDetailBean.getLefttitle());
        cardView.setHeadRight1Icon(cardDetailBean.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetailBean.getRighttitle());

        //设置左文字颜色，大小
        QMUIRoundButton textView = cardView.getHeaderViewHolder().btnLeft2;
        // Color.parseColor throws on an unrecognised string; the exception is caught so a bad
        // colour leaves the default text colour and the card is still added.
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getLefttitlecolor())) {
                textView.setTextColor(Color.parseColor(cardDetailBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to 12 sp when the size is missing or not a number.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetailBean.getLefttitlesize(), 12));

        //更新配置文件
        if (!TextUtils.isEmpty(cardDetailBean.getLefttitlesize()) && ColorSizeBean.leftTitleSize == 0) {
            ColorSizeBean.leftTitleSize = NumberUtils.toInt(cardDetailBean.getLefttitlesize());
        }
        if (!TextUtils.isEmpty(cardDetailBean.getRighttitlesize()) && ColorSizeBean.rightTitleSize == 0) {
            ColorSizeBean.rightTitleSize = NumberUtils.toInt(cardDetailBean.getRighttitlesize());
        }

        //取消背景颜色
        cardView.setCardBackgroundColor(0);
        cardView.setBorderColor(0);
        //设置右侧颜色和大小
        textView = cardView.getHeaderViewHolder().btnRight2;
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getRighttitlecolor())) {
                textView.setTextColor(Color.parseColor(cardDetailBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetailBean.getRighttitlesize(), 12));

        // Applied as the card content height; web cards additionally subtract their header inside
        // createWebCard.
        int contentHeight = cardDetailBean.getDefaultHeightPxValue();
        // 更新默认高度
        cardView.setCardContentHeight(contentHeight);
        ViewGroup.LayoutParams surplusParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserted at the requested index with wrap-content params, before margins are applied and
        // before the grid is rebuilt.
        binding.cardContainer.addView(cardView, index, surplusParams);
        applyCardMargins(cardView, cardDetailBean, isBigCard);

        //设置圆角、左右按钮事件
        cardView.setCardRadius(cardDetailBean.getRadius_2());
        // The right text button and right icon both route to the same handler for this card.
        cardView.setOnClickRightBtnListener(v -> onRightCornerClick(cardDetailBean));
        cardView.setOnClickRightIvListener(v -> onRightCornerClick(cardDetailBean));
        registerEpth5Params(cardDetailBean);

        //设置应用卡片的rebuildView
        if (cardView instanceof GridCardView) {
            GridCardView gridCardView = (GridCardView) cardView;
            gridCardView.rebuildView();
            restoreGridPage(gridCardView, cardDetailBean);
        }
        //储存卡片数据
        cardView.setTag(R.id.card_view_details, cardDetailBean);
    }

    @NonNull
    @Override
    public WebCardView createWebCard(CardDetailBean cardDetailBean) {
        // 普通网页卡片和可折叠卡片的内容高度需扣除卡片头部高度
        int defaultHeight = cardDetailBean.getDefaultHeightPxValue();
        int maxHeight = cardDetailBean.getMaxHeightPxValue();

        // The header height is converted from dp to pixels so it can be subtracted from the pixel
        // heights.
        int selfHeaderHeight = DensityUtils.dp2px(pageControl.getContext(), CardView.getHeaderHeight());
        // e.g. a default of 600 px with a header of 120 px gives 480 px of web content; used only
        // for foldable and normal web cards, which keep their header.
        int contentHeight = defaultHeight - selfHeaderHeight;
        int contentHeight2 = defaultHeight;

        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetailBean.getContenturl();

        WebCardView cardView = null;
        if (cardDetailBean.isFoldableWebCard()) {
            //普通可折叠的卡片
            cardView = new ExpandableWebCardView(getContext(), defaultHeight, maxHeight);
            //默认高度
            contentHeight2 = contentHeight;
        } else {
            //普通卡片
            if (cardDetailBean.isCustomWebCard()) {
                // Custom and mini-H5 cards hide the header, so they keep the full default height
                // for their content.
                cardView = new WebCardView(getContext());
                cardView.getHeaderViewHolder().setVisibility(View.GONE);
            } else if (cardDetailBean.isMiniH5Card()) {
                cardView = new WebCardView(getContext());
                cardView.getHeaderViewHolder().setVisibility(View.GONE);
                // Mini-H5 cards load the minih5 address instead of the content URL, with pageStyle
                // set to -1.
                ejsBean.pageUrl = cardDetailBean.getMinih5();
                ejsBean.pageStyle = -1;
            } else {
                cardView = new WebCardView(getContext());
                contentHeight2 = contentHeight;
            }
        }
        if (cardDetailBean.isMiniH5Card()) {
            WebCardView finalCardView = cardView;
            cardView.loadMiniH5(getChildFragmentManager(), ejsBean, contentHeight2);
            //页面可见后将背景设为透明
            cardView.getEjsFragment().getLifecycle().addObserver(new LifecycleObserver() {

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    finalCardView.getEjsFragment().getPageControl().getRootLayout().setBackgroundColor(0x00000000);
                    finalCardView.getEjsFragment().getWebView().setBackgroundColor(0x00000000);
                    finalCardView.getEjsFragment().getLifecycle().removeObserver(this);
                }
            });
        } else {
            cardView.loadPage(getChildFragmentManager(), ejsBean, contentHeight2);
        }
        // The card name is stored as a tag on the returned card view.
        cardView.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.getCardname());
        return cardView;
    }

    /**
     * Last step of the attendance chain, called by fetchAuthAndSubmit after the auth value is set
     * on the bean.
     */
    public void submitAttendance(InsertAttendanceBean bean) {
        attendCall = AppCenterApi.insertAttendance(bean);
        new SimpleRequest(attendCall, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonElements) {
                // A success reply must have a "result" holding the server sign-in time; a missing
                // field, an empty value and a bad time format each end in showFailure.
                if (jsonElements.has("result")) {
                    serverTime = jsonElements.get("result").getAsString();
                    if (!TextUtils.isEmpty(serverTime)) {
                        //存储签到时间至本地
                        String userId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                        // Stored per user as "<loginid>_attendance", the same key
                        // getSavedAttendTime reads.
                        String keyStoreName = userId + "_" + "attendance";

                        // The time is saved before showSuccessState, because that method shows the
                        // saved value as the card's time text.
                        if (isValidTime(serverTime)) {
                            AppConfig2.PreferenceStore.put(keyStoreName, serverTime);
                            showSuccessState();
                        } else {
                            showFailure("\u7b7e\u5230\u63a5\u53e3\u8fd4\u56de\u7b7e\u5230\u65f6\u95f4\u683c\u5f0f\u4e0d\u6b63\u786e");
                        }
                    } else {
                        showFailure(null);
                    }
                } else {
                    showFailure("\u7b7e\u5230\u63a5\u53e3\u8fd4\u56de\u683c\u5f0f\u4e0d\u6b63\u786e");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exObject) {
                // A server error body under "custom.result" is shown with a fixed prefix; without
                // a "custom" field a fixed message is shown instead of errorMsg.
                if (exObject != null && exObject.has("custom")) {
                    JsonElement element = exObject.get("custom");
                    if (element.getAsJsonObject().has("result")) {
                        String errorDesc = element.getAsJsonObject().get("result").getAsString();
                        showFailure("\u7b7e\u5230\u63a5\u53e3\u8c03\u7528\u9519\u8bef:" + errorDesc);
                    } else {
                        showFailure(errorMsg);
                    }
                } else {
                    showFailure("\u7b7e\u5230\u63a5\u53e3\u8c03\u7528\u8d85\u65f6\u5f02\u5e38");
                }
            }
        }).call();
    }

    public boolean isValidTime(String timeString) {
        // Whole-string match, so extra characters such as a date prefix make the time invalid.
        return timePattern.matcher(timeString).matches();
    }

    /**
     * Returns true when no sign-in time is saved or more than five minutes separate it from now;
     * only the time of day is compared.
     */
    public boolean isLocationChanged() {
        //判断本地是否存在签到时间
        String savedTime = getSavedAttendTime();
        if (TextUtils.isEmpty(savedTime)) {
            return true;
        }

        //判断上次签到时间与当前时间的间隔是否超过5
        String currentTime = new DateTime().toString(timeFormat);
        // e.g. saved 08:00:00 and now 08:04:30 gives 4 minutes and false; now 08:06:00 gives 6
        // minutes and true, so a new attendance may start.
        long minutesDuration = Math.abs(Minutes.minutesBetween(timeFormat.parseLocalTime(savedTime), timeFormat.parseLocalTime(currentTime)).getMinutes());
        return minutesDuration > 5;
    }

    /**
     * 显示签到失败结果
     *
     * @param message 提示信息，为空时不提示
     */
    public final void showFailure(String message) {

        // An empty or null message skips the toast, but the failure card is still shown.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }

        // Stopping the scan also clears locating, so the user may try again.
        stopScanAnimation();

        attendanceIcon.setImageResource(R.mipmap.attendance_icon_normal);
        resultBackground.setBackgroundResource(R.mipmap.ret_fail);
        // The time icon is made invisible, not gone; retryAttendance uses this INVISIBLE state to
        // tell the failure card from the success card.
        resultTimeIcon.setVisibility(View.INVISIBLE);
        resultIcon.setImageResource(R.mipmap.fail_icon_attendance);
        resultText.setText("\u8003\u52e4\u5931\u8d25");
        resultTimeText.setText("\u70b9\u51fb\u91cd\u65b0\u7b7e\u5230>>");

        // The card slides in from the right over 500 ms while a separate 800 ms animator fades it
        // in, and the failure card stays for 5 s before hiding.
        QMUIViewHelper.slideIn(resultCard, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(800);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentShowValue = (float) animation.getAnimatedValue();
                        resultCard.setAlpha(currentShowValue);
                    }
                });
                animator.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideResultAfter(5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.RIGHT_TO_LEFT);
    }

    /**
     * Asks the router for a check code built from the user's userguid with a validity period of
     * "1"; on a non-empty result it sets it as the bean's auth and submits.
     */
    public void fetchAuthAndSubmit(InsertAttendanceBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "createcheckcode");
        params.put("validityperiod", "1");
        String loginID = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
        params.put("plainkey", loginID);

        //获取auth加密值
        Router.getInstance().routeByPath(pageControl.getContext(), "oacustomplugin.oacustomprovider.createCheckCodeAction", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                // A null reply or one without "result" leaves key null, which leads to a silent
                // failure card.
                String key = jsonObject != null && jsonObject.has("result") ? jsonObject.get("result").getAsString() : null;
                if (!TextUtils.isEmpty(key)) {
                    bean.setAuth(key);
                    //提交考勤数据
                    submitAttendance(bean);
                } else {
                    showFailure(null);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject exObject) {
                showFailure("\u83b7\u53d6auth\u8ba4\u8bc1\u503c\u5931\u8d25:" + errorMsg);
            }
        });
    }

    /**
     * Same slide-and-fade entry as showFailure, but the time icon is shown, the card displays the
     * saved sign-in time and hides after 3 s instead of 5 s.
     */
    public final void showSuccessState() {
        stopScanAnimation();
        //显示考勤结果成功
        attendanceIcon.setImageResource(R.mipmap.attendance_icon_success);
        resultBackground.setBackgroundResource(R.mipmap.ret_success);
        resultIcon.setImageResource(R.mipmap.success_icon_attendance);
        resultTimeIcon.setVisibility(View.VISIBLE);
        resultText.setText("\u6b63\u5e38\u8003\u52e4\u6210\u529f\uff01");
        resultTimeText.setText(getSavedAttendTime());

        QMUIViewHelper.slideIn(resultCard, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(800);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentShowValue = (float) animation.getAnimatedValue();
                        resultCard.setAlpha(currentShowValue);
                    }
                });
                animator.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideResultAfter(3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.RIGHT_TO_LEFT);
    }

    public final void startScanAnimation() {
        //用户点击签到后，显示刷新条，加载进度
        attendanceScan.setVisibility(View.VISIBLE);
        // One full turn around the view's centre every 1.5 s at constant speed; a repeat count of
        // -1 is Animation.INFINITE, so it spins until stopScanAnimation clears it.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        animation.setRepeatCount(-1);
        attendanceScan.startAnimation(animation);
    }

    /**
     * Every result path ends here, which both stops the spinner and clears locating.
     */
    public final void stopScanAnimation() {
        locating = false;
        attendanceScan.clearAnimation();
        attendanceScan.setVisibility(View.GONE);
    }

    /**
     * Returns the time-of-day string submitAttendance stored for the current loginid, or whatever
     * the store returns when nothing is saved.
     */
    public final String getSavedAttendTime() {
        String userId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String keyStoreName = userId + "_" + "attendance";
        String savedTime = AppConfig2.PreferenceStore.get(keyStoreName);
        return savedTime;
    }

    /**
     * Resets resultHidden and locating at once, then after delay ms fades the card from alpha 1 to
     * 0.2 over 300 ms.
     */
    public final void hideResultAfter(int delay) {
        resultHidden = false;
        locating = false;
        resultCard.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0.2f);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentShowValue = (float) animation.getAnimatedValue();
                        // The first frame below 1 starts the slide-out to the right; resultHidden
                        // stops later frames from starting it again.
                        if (!resultHidden && currentShowValue < 1) {
                            resultHidden = true;
                            QMUIViewHelper.slideOut(resultCard, 500, null, true, QMUIDirection.LEFT_TO_RIGHT);
                        }

                        resultCard.setAlpha(currentShowValue);
                    }
                });
                animator.start();
            }
        }, delay);
    }

    /**
     * Index into the three target arrays in showGuide; advanced by skipped targets and by the
     * guide callback, and reset to 0 when the guide completes.
     */
    public int guideStep = 0;//首页引导步骤

    /**
     * 首页引导
     */
    public final void showGuide() {
        // Guide strings need a context, so nothing is shown while detached.
        if (getContext() == null) {
            return;
        }

        String[] tips = new String[]{
                getString(R.string.mainmodule_guide_a),
                getString(R.string.mainmodule_guide_b),
                getString(R.string.mainmodule_guide_c),
        };

        //引导目标依次为导航栏、第一张卡片、考勤按钮
        //当前目标为空时跳到下一个，全部为空则不显示
        CardView firstCard = (CardView) binding.cardContainer.getChildAt(0);
        // The first card may be null when the container is empty; null targets are skipped below.
        View[] guideView = new View[]{pageControl.getNbBar().getView(), firstCard, attendanceLayout};
        //高亮区域配置参数
        HighlightOptions[] options = new HighlightOptions[]{
                new HighlightOptions(),
                new HighlightOptions(),
                NewbieGuide.INSTANCE.getHighlightStyle()
        };
        //高亮框的形状 方或者圆
        HighLight.Shape[] shapes = new HighLight.Shape[]{
                HighLight.Shape.RECTANGLE,
                HighLight.Shape.RECTANGLE,
                HighLight.Shape.CIRCLE
        };
        // Skips a missing target by recursing with the next step; once all three are passed the
        // guide ends without saving anything.
        if (guideView[guideStep] == null) {
            guideStep++;
            if (guideStep >= 3) {
                return;
            } else {
                showGuide();
                return;
            }
        }

        NewbieGuide.INSTANCE.showGuide(pageControl, guideView[guideStep], tips[guideStep], shapes[guideStep], options[guideStep],
                new NewbieGuide.ResultCallback() {
                    @Override
                    public void onGuideFinished(String naviKey, int step) {
                        // The callback's step is the next index: while it is below three the next
                        // target is shown, otherwise the step resets and naviKey is saved as "1"
                        // so the guide is recorded as done.
                        if (step < tips.length) {
                            guideStep = step;
                            showGuide();
                        } else {
                            guideStep = 0;
                            AppConfig2.PreferenceStore.put(naviKey, "1");
                        }
                    }
                });
    }

    /**
     * Shows a one-step guide on the first card's right header icon naming the changed apps stored
     * under "<loginid>DIFFENT_APPLICATION_NAME"; it expects at least one card in the container.
     */
    public final void showNewAppGuide() {
        String userId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String newAppTips = AppConfig2.PreferenceStore.get(userId + "DIFFENT_APPLICATION_NAME");
        //高亮区域配置参数
        HighlightOptions[] options = new HighlightOptions[]{
                new HighlightOptions()
        };
        //高亮框的形状 方或者圆
        HighLight.Shape[] shapes = new HighLight.Shape[]{
                HighLight.Shape.RECTANGLE
        };

        String[] tips = new String[]{
                String.format(getString(R.string.mainmodule_guid_newapp), newAppTips)
        };

        CardView firstCard = (CardView) binding.cardContainer.getChildAt(0);
        View[] guideView = new View[]{firstCard.getHeaderViewHolder().rightIcon};

        // On close, tipsPending is cleared so setUserVisibleHint stops showing it, and naviKey is
        // saved as "1".
        NewbieGuide.INSTANCE.showGuideInternal(pageControl, guideView[0], tips[0], "\u77e5\u9053\u4e86", false, shapes[0], options[0],
                (naviKey, step) -> {
                    tipsPending = false;
                    AppConfig2.PreferenceStore.put(naviKey, "1");
                }, true);
    }

    @Override
    public void restoreCards(SparseIntArray sparseIntArray, List<CardDetailBean> cardBeans, boolean isSameProtal) {
        // Same order as showCards: cards are restored before badges are requested.
        super.restoreCards(sparseIntArray, cardBeans, isSameProtal);
        // 父类加载卡片后再获取应用角标
        tipsPresenter.getApplyTips();
    }

    @Override
    public void initView() {
        super.initView();
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_Bottom);
        attendanceLayout = (RelativeLayout) findViewById(R.id.rl_Attendance);
        //设置点击事件
        attendanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasPermissions(pageControl.getContext(), PermissionUtil.PERMISSIONS_LOCATION)) {
                    PermissionUtil.requestPermissions(pageControl.getActivity(), PermissionUtil.PERMISSIONS_LOCATION, PermissionUtil.REQUEST_CODE_LOCATION);
                } else {
                    startAttendance();
                }
            }
        });
        attendanceBackground = (ImageView) findViewById(R.id.iv_AttendanceBackground);
        attendanceScan = (ImageView) findViewById(R.id.iv_AttendanceScan);
        attendanceIcon = (ImageView) findViewById(R.id.iv_Attendance);
        resultCard = (SCardView) findViewById(R.id.rl_Result);
        resultBackground = (RelativeLayout) findViewById(R.id.iv_ResultBackground);
        resultIcon = (ImageView) findViewById(R.id.iv_Result);
        resultText = (TextView) findViewById(R.id.tv_Result);
        resultTimeIcon = (ImageView) findViewById(R.id.iv_ResultTime);
        resultTimeText = (TextView) findViewById(R.id.tv_ResultTime);
        //设置重新考勤点击事件
        resultTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasPermissions(pageControl.getContext(), PermissionUtil.PERMISSIONS_LOCATION)) {
                    PermissionUtil.requestPermissions(pageControl.getActivity(), PermissionUtil.PERMISSIONS_LOCATION, PermissionUtil.REQUEST_CODE_LOCATION);
                } else {
                    retryAttendance();
                }
            }
        });

        //考勤结果显示时拦截底部区域的触摸事件
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (resultCard.getVisibility() == View.VISIBLE) {
                    return true;
                }
                return false;
            }
        });

        binding.refreshLayout.setOnRefreshListener(
                layout -> {
                    //下拉刷新时重新获取快捷入口和卡片
                    newAppPending = true;
                    presenter.refreshAppQuickStart();
                    presenter.getCards(presenter.getCurrentProtalGuid());
                }
        );
    }

    public void startAttendance() {
        // Guards run in order: location services off, no network (type -1), then the five-minute
        // window, then a running request.
        if (!NetworkUtil.isLocationEnabled(pageControl.getContext())) {
            pageControl.toast(getString(R.string.attendance_gps));
            return;
        }

        int support = ScreenUtils.getNetworkType(pageControl.getContext());
        if (support == -1) {
            //不允许提交考勤数据
            pageControl.toast(getString(R.string.attendance_network));
            return;
        }

        //判断距离上次签到是否超过间隔
        if (isLocationChanged() == false) {
            //未超过间隔且签到结果未显示，则重新显示成功状态
            if (resultCard != null) {
                if (resultCard.getVisibility() != View.VISIBLE) {
                    if (attendanceScan.getVisibility() != View.VISIBLE) {
                        showSuccessState();
                    }
                }
            }

            return;
        }

        //判断是否正在定位
        if (locating) {
            return;
        }

        // A still-visible card from an earlier result is hidden after 100 ms before the new
        // attempt starts.
        if (resultCard != null) {
            if (resultCard.getVisibility() == View.VISIBLE) {
                //如果卡片还在显示中，隐藏卡片
                hideResultAfter(100);
            }
        }

        locating = true;
        // Made invisible so the bottom-area touch blocker stops consuming touches while the
        // spinner runs.
        resultCard.setVisibility(View.INVISIBLE);
        //开始加载动画
        startScanAnimation();

        //开始定位
        HashMap<String, String> params = new HashMap<>(1);
        params.put("method", "location");
        //离线定位开关，0是关闭，1是打开
        params.put("isallowofflinelocation", "0");
        // Location is requested through the router; the reply is read into a location bean whose
        // address, coordinates and area names fill the attendance record.
        Router.getInstance().routeByPath(pageControl.getContext(), "baidumap.provider.location", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                //定位成功，组装考勤数据
                InsertAttendanceBean insertAttendanceBean = new InsertAttendanceBean();

                try {
                    Gson gson = new Gson();
                    BDLocationBean bdLocationBean = gson.fromJson(jsonObject, BDLocationBean.class);
                    insertAttendanceBean.setAttendlocation(bdLocationBean.getAddress());
                    insertAttendanceBean.setArea_jd(String.valueOf(bdLocationBean.getLongitude()));
                    insertAttendanceBean.setArea_wd(String.valueOf(bdLocationBean.getLatitude()));
                    insertAttendanceBean.setArea1(bdLocationBean.getProvince());
                    insertAttendanceBean.setArea2(bdLocationBean.getCity());
                    insertAttendanceBean.setArea3(bdLocationBean.getDistrict());

                    // A null address is treated as a weak signal and ends the attempt before any
                    // auth request.
                    if (insertAttendanceBean.getAttendlocation() == null) {
                        showFailure(getString(R.string.attendance_gps_weak));
                    } else {
                        //获取auth加密值，并提交考勤数据
                        fetchAuthAndSubmit(insertAttendanceBean);
                    }
                } catch (Exception e) {
                    // A parse failure, including a null reply, ends in a failure card with the
                    // exception message appended.
                    e.printStackTrace();
                    showFailure("\u89e3\u6790\u5b9e\u4f53\u7c7b\u5f02\u5e38:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject exObject) {
                // The error code is the text between the first and second colon, e.g. "error:62"
                // gives "62" and "a:b:c" gives "b"; with no colon it is empty and the raw message
                // is shown.
                String errorCode = message != null && message.contains(":") ? message.split(":", -1)[1] : "";

                if (TextUtils.equals(errorCode, "62")) {
                    showFailure(getString(R.string.attendance_code_62));
                } else if (TextUtils.equals(errorCode, "67")) {
                    showFailure(getString(R.string.attendance_code_67));
                } else if (TextUtils.equals(errorCode, "167")) {
                    showFailure(getString(R.string.attendance_code_167));
                } else {
                    showFailure(message);
                }
            }
        });
    }

    /**
     * Runs only when the time icon is INVISIBLE, as left by showFailure; tapping the success
     * card's time does nothing.
     */
    public void retryAttendance() {
        if (resultTimeIcon.getVisibility() == View.INVISIBLE) {
            startAttendance();
        }
    }

    public void applyTips(ApplyTipBean bean) {
        // The stored parameter list maps corner types to app keys; without it no badges are
        // matched.
        String paramsJson = AppConfig2.PreferenceStore.get("tips_apply_dzt");
        ArrayList<TipsParamBean> paramBeans = null;
        if (!TextUtils.isEmpty(paramsJson)) {
            Gson gson = new Gson();
            paramBeans = gson.fromJson(paramsJson, new TypeToken<ArrayList<TipsParamBean>>() {
            }.getType());
        }

        // Types are compared case-insensitively, and a later matching entry for the same app key
        // overwrites an earlier count.
        if (bean != null && !bean.getCornerlist().isEmpty() && paramBeans != null && !paramBeans.isEmpty()) {
            appkeyCounts = new HashMap<>();
            for (int i = 0; i < bean.getCornerlist().size(); i++) {
                for (int j = 0; j < paramBeans.size(); j++) {
                    if (bean.getCornerlist().get(i).getType().equalsIgnoreCase(paramBeans.get(j).getType())) {
                        appkeyCounts.put(paramBeans.get(j).getAppkey(), bean.getCornerlist().get(i).getCount());
                    }
                }
            }
        }

        // Stops when there is no parameter list, no grid card positions, or no cards; each grid
        // item keeps its current badge.
        if (TextUtils.isEmpty(paramsJson) || cardApplications.isEmpty() || binding.cardContainer.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < binding.cardContainer.getChildCount(); i++) {

            //定位角标是属于那个应用
            if (cardApplications.containsKey(i)) {
                List<ApplicationBean> applications = cardApplications.get(i);
                if (applications != null && !applications.isEmpty()) {
                    // Built per card from the app indices whose app key has a count.
                    positionTips = new HashMap<>();
                    for (int j = 0; j < applications.size(); j++) {
                        if (appkeyCounts != null && appkeyCounts.containsKey(applications.get(j).getAppkey())) {
                            positionTips.put(j, appkeyCounts.get(applications.get(j).getAppkey()));
                        }
                    }
                }

                // Cards with no matching app keep their badges unchanged.
                if (positionTips != null && !positionTips.isEmpty() && binding.cardContainer.getChildCount() > i) {
                    GridCardView cardView = (GridCardView) binding.cardContainer.getChildAt(i);
                    ViewGroup viewPager = cardView.getGb().getViewPager();
                    //一页的recyclerview
                    for (int j = 0; j < viewPager.getChildCount(); j++) {
                        // Each pager child is one page, and each RecyclerView child is one grid
                        // item, so the app index is page*8+item; e.g. page 1, item 3 is app 11.
                        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(j);

                        for (int k = 0; k < recyclerView.getChildCount(); k++) {
                            LinearLayout layout = (LinearLayout) recyclerView.getChildAt(k);
                            LinearLayout tips = layout.findViewById(R.id.lin_tips);
                            BadgeView tipsText = layout.findViewById(R.id.moduleTips);
                            // Items with a count show the badge text; all other visible items have
                            // their badge hidden.
                            if (positionTips.containsKey(j * 8 + k)) {
                                tips.setVisibility(View.VISIBLE);
                                tipsText.setText(positionTips.get(j * 8 + k));
                            } else {
                                tips.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tips presenter is created by name from the module factory; showCards, restoreCards
        // and appendCards call it, so it must exist before cards arrive.
        tipsPresenter = (IEpointMainModuleTips.IPresenter) ModuleFactory.INSTANCE.createPresenter("EpointMainModuleTipsPresenter", pageControl, this);
        //清除本地缓存的 tipsJson
        AppConfig2.PreferenceStore.remove("tipsJson");
    }

    @Override
    public void onReceiveMsg(AppEvent event) {
        super.onReceiveMsg(event);
        // 接收到应用名称变化消息
        if (event.code == 2022061301) {
            tipsPending = true;

            // After a pull-to-refresh the guide is shown at once and the refresh flag is consumed,
            // while tipsPending stays set until the guide is closed.
            if (newAppPending) {
                showNewAppGuide();
                newAppPending = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //收集应用卡片，角标变化时刷新
        List<CardDetailBean> beans = new ArrayList<>(binding.cardContainer.getChildCount());
        for (int i = 0; i < binding.cardContainer.getChildCount(); i++) {
            Object tagObj = binding.cardContainer.getChildAt(i).getTag(R.id.card_view_details);
            if (tagObj instanceof CardDetailBean) {
                CardDetailBean cardDetailBean = (CardDetailBean) tagObj;
                if (cardDetailBean.isApplicationCard()) {
                    beans.add(cardDetailBean);
                }
            }
        }

        String cornerParams = AppConfig2.PreferenceStore.get(RouteKeys.tipsParamsKey);
        // The call is created only once and only when parameters are stored; later resumes reuse
        // or clone it.
        if (cornerCall == null && !TextUtils.isEmpty(cornerParams)) {
            cornerCall = AccountApi.getCornerCount(cornerParams);
        }

        if (cornerCall != null && cornerCall.isExecuted()) {
            cornerCall = cornerCall.clone();
        }

        new SimpleRequest(cornerCall, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                boolean tipsChanged = false;
                try {
                    Gson gson = new Gson();
                    EpointCornerBean cornerBean = gson.fromJson(object, EpointCornerBean.class);
                    for (EpointCornerBean.CornerlistBean cornerlistBean : cornerBean.getCornerlist()) {
                        String type = cornerlistBean.getType();
                        String count = cornerlistBean.getCount();

                        // Each type's new count is compared with its stored value and then stored,
                        // so a change is reported once; any single change refreshes all collected
                        // application cards.
                        if (!count.equals(AppConfig2.PreferenceStore.get(type))) {
                            tipsChanged = true;
                        }

                        AppConfig2.PreferenceStore.put(type, count);
                    }
                    //tips改变时刷新应用卡片
                    if (tipsChanged) {
                        presenter.refreshApplicationCards(beans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject exObject) {

            }
        }).call();

        //配置是否显示打卡功能
        String isShow = AppConfig2.PreferenceStore.get(RouteKeys.showOneClickAttendanceKey);
        String url = AppConfig2.PreferenceStore.get(RouteKeys.oneClickAttendanceKey);
        AppLogger.log(RouteKeys.showOneClickAttendanceKey, isShow);
        //URL 以 http 开头，且远程配置参数为空或为1时，显示打卡功能
        if (!TextUtils.isEmpty(url) && url.startsWith("http") && (TextUtils.isEmpty(isShow) || "1".equals(isShow))) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The home guide runs on every visible switch, and the new-app guide repeats while
        // tipsPending is set.
        if (isVisibleToUser) {
            showGuide();
            if (tipsPending) {
                showNewAppGuide();
            }
        }
    }

    @Override
    public void appendCards(List<CardDetailBean> cardBeans) {
        // Badges are requested after appended cards exist, so their grid items can receive counts.
        super.appendCards(cardBeans);
        // 父类加载卡片后再获取应用角标
        tipsPresenter.getApplyTips();
    }
}
