/*
 * Builds and shows the bottom-sheet share menu for a mini app page and carries out the entry the
 * user taps. showShareMenu asks buildShareActions for the entry list, attaches a click listener
 * that switches on each entry's type string, and shows the sheet on the support fragment manager
 * of the page's activity. The single instance holds no state, so every call depends only on the
 * MAContext and ShareConfig passed in. Built-in entries are handled here, while any other type
 * goes to the listener carried by that entry.
 */
package com.qihoo.miniapp.share;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.BuildConfig;
import com.qihoo.miniapp.MiniAppQrCodeUtils;
import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MARouterManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MiniAppPageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 分享控制类，实现分享选项配置
 */
public class ShareManager {

    public static final String TAG = "ShareManager";
    /**
     * Holder class for the single instance; its static field is created when the holder class is
     * first initialised, which getInstance triggers.
     */
    public static class MiniAppShareManagerBuilder {
        public static ShareManager shareManager = new ShareManager();
    }

    public static ShareManager getInstance() {
        return MiniAppShareManagerBuilder.shareManager;
    }

    /**
     * 显示分享菜单
     *
     * @param context
     * @param config
     */
    public void showShareMenu(final MAContext context, ShareConfig config) {

        // A new sheet is created for each call, so the entries always reflect the config passed
        // this time; showing it needs context.getContext() to be a FragmentActivity, otherwise the
        // cast before show throws.
        final ShareBottomSheetFragment shareFragment = new ShareBottomSheetFragment();
        shareFragment.setTitle(config.getTitle()).setIcon(config.getIcon())
                .setItems(buildShareActions(context, config))
                .setListener(new ShareBottomSheetFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogFragment dialog, CustomAction item, int position) {
                        // Built-in types are matched before the default branch, so a custom action
                        // whose type equals one of these four strings gets the built-in behaviour
                        // instead of its own listener.
                        switch (item.type) {
                            case "QH_SHARE_SEND":
                                // Passes the config's share value to the host-supplied config,
                                // which performs the actual send.
                                QHMiniApp.getInstance().getConfig().onShareAction(context, config.getShareValue());
                                break;
                            case "QH_SHARE_QRCODE":
                                // The QR code encodes the app id together with the page path from
                                // the share config, so the code leads to this page, not just to
                                // the app.
                                String qrCodContent = MiniAppUtil.generateAppQrCodeContent(context.getAppId(), config.getPath());
                                MiniAppQrCodeUtils.showMiniAppQrDialog(context.getContext(), context.getAppName(), config.getTitle(), MiniAppUtil.transformFidToUrl(config.getIcon()), qrCodContent);
                                break;
                            case "QH_SHARE_RELOAD":
                                // Relaunches the same app id and hands the current launch config
                                // back to the router.
                                MARouterManager.getInstance().launchToRelaunch(context.getContext(), context.getAppId(), null, context.getLaunchConfig());
                                break;
                            case "QH_SHARE_FEEDBACK":
                                MiniAppPageModel pageModel = MAPageConfigManager.getInstance().getMiniAppPageModel(context.getAppId());
                                // Without a page model for this app id, an empty picture path is
                                // sent. A null feedback entry sends an empty picture path
                                // too.
                                if (pageModel == null) {
                                    MiniAppQrCodeUtils.showMiniAppFeedbackDialog(context.getContext(), context.getAppName(), "");
                                    // Returning here ends the click exactly as the break below
                                    // does; it only skips the second dialog call.
                                    return;
                                }

                                MiniAppQrCodeUtils.showMiniAppFeedbackDialog(context.getContext(), context.getAppName(), pageModel.feedback == null ? "" : pageModel.feedback.pic);
                                break;
                            default:
                                // Custom actions supplied by the config land here; an entry
                                // without a listener does nothing when tapped.
                                if (item.listener != null) {
                                    item.listener.onClick(item.type, context);
                                }
                                break;
                        }
                    }
                }).show(((FragmentActivity) context.getContext()).getSupportFragmentManager(), null);
    }


    /**
     * 构件分享列表
     *
     * @param config
     * @return
     */
    private List buildShareActions(MAContext context, ShareConfig config) {
        List<CustomAction> actions = new ArrayList<CustomAction>();

        // When sharing is hidden, the sheet holds only the reload entry and nothing else is added.
        if (!config.isShowShare()) {
            actions.add(new CustomAction()
                    .setType("QH_SHARE_RELOAD").setEnable(true).setName(context.getContext().getString(R.string.qh_ma_share_reload))
                    .setIcon(context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_reload)));

            return actions;
        }

        // Custom actions come first, in the order the config lists them; a null list adds none.
        if (config.getCustomActions() != null) {
            for (CustomAction customAction : config.getCustomActions()) {
                actions.add(customAction);
            }
        }

        // Send and QR entries are always added but follow isEnableShare for their enabled flag,
        // label and icon; when disabled, both use the same disabled-QR label.
        actions.add(new CustomAction()
                .setType("QH_SHARE_SEND").setEnable(config.isEnableShare()).setName(context.getContext().getString(config.isEnableShare() ? R.string.qh_ma_share_send : R.string.qh_ma_share_qrcode_disable))
                .setIcon(config.isEnableShare() ? context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_send)
                        : context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_send_disable)));

        actions.add(new CustomAction()
                .setType("QH_SHARE_QRCODE").setEnable(config.isEnableShare()).setName(context.getContext().getString(config.isEnableShare() ? R.string.qh_ma_share_qrcode : R.string.qh_ma_share_qrcode_disable))
                .setIcon(config.isEnableShare() ? context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_qrcode)
                        : context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_qrcode_disable)));

        // Reload is always enabled. Example: showShare true, enableShare false, two custom actions
        // and no feedback source give five entries: custom1, custom2, disabled send, disabled QR,
        // reload.
        actions.add(new CustomAction()
                .setType("QH_SHARE_RELOAD").setEnable(true).setName(context.getContext().getString(R.string.qh_ma_share_reload))
                .setIcon(context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_reload)));

        // With the forceFeedback build flag the feedback entry is added without checking the page
        // model or the default image.
        if (BuildConfig.forceFeedback) {
            actions.add(new CustomAction()
                    .setType("QH_SHARE_FEEDBACK").setEnable(true).setName(context.getContext().getString(R.string.qh_ma_share_feedback))
                    .setIcon(context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_feedback)));
        } else {
            // 配置了feedback图片，或者设置了默认反馈图片时才显示意见反馈
            if ((MAPageConfigManager.getInstance().getMiniAppPageModel(context.getAppId()) != null && MAPageConfigManager.getInstance().getMiniAppPageModel(context.getAppId()).feedback != null
                    && !TextUtils.isEmpty(MAPageConfigManager.getInstance().getMiniAppPageModel(context.getAppId()).feedback.pic)) || QHMiniApp.getInstance().getConfig().defaultFeedbackImage() > 0) {
                // The condition counts a default feedback image resource id above zero as
                // configured, even when the page model or its picture is missing.
                actions.add(new CustomAction()
                        .setType("QH_SHARE_FEEDBACK").setEnable(true).setName(context.getContext().getString(R.string.qh_ma_share_feedback))
                        .setIcon(context.getContext().getResources().getDrawable(R.drawable.qh_ma_icon_feedback)));
            }
        }

        return actions;
    }
}
