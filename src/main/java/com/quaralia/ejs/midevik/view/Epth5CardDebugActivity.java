/*
 * Hosts a single web card in a debug screen so its horizontal margin and height in dp can be tried
 * out live. onCreate reads a serializable EJSBean from the "bean" extra and shows a toast and
 * finishes if it is absent. If it is present, initView wires the inputs and builds the first card
 * at 350 dp height and 0 margin. The update button resizes and re-pads the existing card in place.
 * Pull-to-refresh first asks the card to reload, and rebuilds it from the input values only when
 * that reload returns false.
 */
package com.quaralia.ejs.midevik.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import app.common.util.NumberUtils;
import com.platform.common.util.device.DensityUtils;
import lib.common.core.frame.device.ScreenUtils;
import core.lib.ui.frame.nav.PageLayout;

import java.io.Serializable;

public class Epth5CardDebugActivity extends FrmBaseActivity
{
    public FrameLayout cardContainer;
    public CustomRefreshLayout refreshLayout;
    public EditText marginInput;
    public EditText heightInput;
    public Button updateButton;
    public TextView paramsTipView;
    /**
     * The current card, replaced on each rebuild; the resize and padding methods return early
     * while it is still null.
     */
    public WebCardView cardView;
    public EJSBean ejsBean;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.midevik_card_debug);
        pageControl.setStatusBarFontDark(false);
        // 设置标题
        initTitle();

        Intent intent = getIntent();
        // Anything other than an EJSBean under "bean" leaves ejsBean null, which ends the screen
        // below before any view is looked up.
        if (intent.hasExtra("bean"))
        {
            Serializable serializable = intent.getSerializableExtra("bean");
            if (serializable instanceof EJSBean)
            {
                ejsBean = (EJSBean) serializable;
            }
        }
        if (ejsBean == null)
        {
            toast("参数异常");
            finish();
            return;
        }
        // 初始化rootView
        initView();
    }

    public void initTitle()
    {
        PageLayout pageLayout = pageControl.getNbBar();
        pageLayout.show();
        pageLayout.setTitle("调试模式");
        pageLayout.getView().setBackgroundColor(Color.WHITE);
        pageLayout.getViewHolder().titleView.setTextColor(Color.BLACK);

        NbImageView imageView = getNbViewHolder().nbRight[0];
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.img_midevik_close);
        imageView.setOnClickListener(v ->
        {
            finish();
        });
    }

    public void initView()
    {
        cardContainer = findViewById(R.id.fl_card_container);
        refreshLayout = findViewById(R.id.customRefreshLayout);
        marginInput = findViewById(R.id.et_margin);
        heightInput = findViewById(R.id.et_height);
        updateButton = findViewById(R.id.btn_update);
        paramsTipView = findViewById(R.id.tv_card_params);

        updateButton.setOnClickListener(view -> {
            applyParams();
        });
        refreshLayout.setOnRefreshListener(refresher -> reloadCard());

        // These defaults match the values passed to the first createCard call, so the fields and
        // the tip agree at start.
        marginInput.setText("0");
        heightInput.setText("350");

        createCard(350, 0);
    }

    public void createCard(int cardHeight, int margin)
    {
        // Each call creates a fresh card and appends it to the container, so a caller that
        // rebuilds must clear the container first, as reloadCard does.
        cardView = new WebCardView(getContext());
        cardView.getHeaderViewHolder().setVisibility(View.GONE);

        // The height is entered in dp and converted once, and that pixel value sizes both the
        // embedded fragment and the card's layout params.
        int heightPx = DensityUtils.dp2px(this, cardHeight);
        cardView.initEjsFragment(getSupportFragmentManager(), ejsBean, heightPx);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                heightPx);
        cardContainer.addView(cardView, cardParams);
        cardParams.gravity = Gravity.CENTER;

        applyCardPadding(margin);
        showParamsTip(margin, cardHeight);
    }

    public void reloadCard()
    {
        // A true result from reload() means the card handled the refresh itself. Only on false is
        // the card rebuilt from the inputs, with blank or unparsable text falling back to 0 margin
        // and 350 dp.
        if (!cardView.reload())
        {
            int margin = NumberUtils.toInt(marginInput.getText(), 0);
            int height = NumberUtils.toInt(heightInput.getText(), 350);

            if (margin < 0 || height < 0)
            {
                toast("参数错误");
            }
            else
            {
                // The old card is removed before createCard appends a new one, so only one card is
                // ever in the container.
                cardContainer.removeAllViews();
                createCard(height, margin);
            }
        }
        // The refresh indicator is finished whichever branch ran, including the parameter-error
        // case.
        if (refreshLayout != null)
        {
            refreshLayout.finishRefresh(600);
        }
    }

    public void updateCardHeight(int cardHeight)
    {
        if (cardView == null)
        {
            return;
        }
        int heightPx = DensityUtils.dp2px(this, cardHeight);
        ViewGroup.LayoutParams containerParams = cardContainer.getLayoutParams();
        // The container grows with the card. For example, 350 dp at density 2 gives 700 px, and
        // with 16 px top and bottom padding the container becomes 732 px tall.
        containerParams.height = heightPx + cardContainer.getPaddingTop() + cardContainer.getPaddingBottom();
        cardContainer.setLayoutParams(containerParams);
        ViewGroup.LayoutParams cardParams = cardView.getLayoutParams();
        // A card that is not yet attached may have no layout params, so a FrameLayout set is
        // created to carry the new height.
        if (cardParams == null)
        {
            cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        }
        cardParams.height = heightPx;
        cardView.setLayoutParams(cardParams);

        EJSFragment ejsFragment = cardView.getEjsFragment();
        // The page inside is given the card height less the CardView header height as its usable
        // height.
        if (ejsFragment != null)
        {
            // 告知H5可用高度
            ejsFragment.setWebHeight(heightPx - CardView.getHeaderHeight());
        }
    }

    public void applyCardPadding(int marginDp)
    {
        if (cardView == null)
        {
            return;
        }
        int marginPx = DensityUtils.dp2px(marginDp);
        // The margin applies to the left and right only; top and bottom stay 0.
        cardView.setCardMargin(marginPx, 0, marginPx, 0);
    }

    /**
     * 更新参数
     */
    public void applyParams()
    {
        // 关闭键盘
        ScreenUtils.hideSoftInput(this);
        int margin = NumberUtils.toInt(marginInput.getText(), 0);
        int height = NumberUtils.toInt(heightInput.getText(), 350);
        // Negative values are rejected with a toast and nothing changes; zero is accepted.
        if (margin < 0 || height < 0)
        {
            toast("参数错误");
            return;
        }

        // Unlike reloadCard, this path adjusts the existing card without recreating its fragment.
        applyCardPadding(margin);
        updateCardHeight(height);
        showParamsTip(margin, height);
        toast("卡片参数调整成功");
    }

    public void showParamsTip(int margin, int height)
    {
        // The margin and then the height are formatted into the string resource, in that argument
        // order.
        String tip = getString(R.string.card_debug_params_tip, margin, height);
        paramsTipView.setText(tip);
    }
}
