package com.quaralia.valvirio.features.notice;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaralia.app.databinding.WplNoticeCardBinding;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;

import java.util.ArrayList;

import app.auth.ForcedNoticeManager;

/**
 * The forced notices floating over a page (NoticeFloatingCallbacks puts one on every resumed page):
 * the first three queued notices as cards at the top of the window while ForcedNoticeManager says
 * so, until its countdown ends. A tap opens the single notice page, or the list when several are
 * queued. The rest of the window lets touches through.
 */
public class WplNoticeFloatingPanel extends FrameLayout {

    /** The floating cards: noticeList[0..2], as ForcedNoticeManager.dismissNotice keeps them. */
    public static final int MAX_FLOATING = 3;

    private final Activity activity;
    private final LinearLayout cards;

    public WplNoticeFloatingPanel(Activity activity) {
        super(activity);
        this.activity = activity;
        cards = new LinearLayout(activity);
        cards.setOrientation(LinearLayout.VERTICAL);
        cards.setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        cards.setPadding(padding, padding * 2, padding, padding);
        cards.setOnClickListener(v -> openNotices());
        addView(cards, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setVisibility(GONE);
    }

    public void show() {
        ArrayList<WplNoticeInfoBean> notices = ForcedNoticeManager.INSTANCE.getNoticeList();
        if (notices.isEmpty()) {
            hide();
            return;
        }
        ArrayList<WplNoticeInfoBean> floating = ForcedNoticeManager.INSTANCE.getFloatNoticeList();
        floating.clear();
        floating.addAll(notices.subList(0, Math.min(MAX_FLOATING, notices.size())));
        cards.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (WplNoticeInfoBean notice : floating) {
            WplNoticeCardBinding card = WplNoticeCardBinding.inflate(inflater, cards, true);
            card.typeText.setText(notice.getTypename());
            card.titleText.setText(notice.getPushinfo() == null ? null : notice.getPushinfo().getTitle());
        }
        setVisibility(VISIBLE);
        ForcedNoticeManager.INSTANCE.startCountdown();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** The pages restart the countdown when they close with notices left. */
    private void openNotices() {
        ForcedNoticeManager.INSTANCE.stopCountdown();
        hide();
        String path = ForcedNoticeManager.INSTANCE.getNoticeList().size() > 1 ? "/activity/multiplenotice" : "/activity/singlenotice";
        PageRouter.getsInstance().build(path).navigation(activity);
    }
}
