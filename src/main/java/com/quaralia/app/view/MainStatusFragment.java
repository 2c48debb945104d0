/*
 * Shows a status page made of an image, a message and an optional button, with the layout picked
 * from a "status" argument. onActivityCreated inflates the binding, hides the navigation bar,
 * reads the status and two texts from the arguments, and then calls initView. initView uses
 * setImageStyle and setTextStyle, which convert dp values and rewrite ConstraintLayout params. In
 * status 3 the tail of the message is a blue clickable span. That span reads clickListener only
 * when it is tapped, so setClickListener can be called before or after the view is built.
 */
package com.quaralia.app.view;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.core.main.databinding.FragmentMainStatusBinding;
import app.auth.LogoutManager;
import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;

@Route(path = "/fragment/mainstatus")
public class MainStatusFragment extends FrmBaseFragment
{
    public FragmentMainStatusBinding binding;

    /**
     * Defaults to 1, which falls into initView's last branch; bundle.getInt returns 0 for a
     * missing key, which lands in that branch as well.
     */
    public int status = 1;
    /**
     * text1 and actionText are only shown in status 3, where actionText becomes the clickable
     * tail.
     */
    public String text1 = "";
    public String actionText = "";

    public Application application = AppContext.getApplication();

    @Nullable
    public View.OnClickListener clickListener;

    /**
     * All three sizes are dp values passed through dp2px, including marginTopPx despite its name.
     */
    public void setImageStyle(int height, int width, int marginTopPx, int srcId, boolean isImgBtn)
    {
        // The cast requires ivStatus to sit directly in a ConstraintLayout; otherwise it throws
        // ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivStatus.getLayoutParams();
        int finalHeight = DensityUtils.dp2px(application, height);
        int finalWidth = DensityUtils.dp2px(application, width);
        int finalMarginTop = DensityUtils.dp2px(application, marginTopPx);

        layoutParams.height = finalHeight;
        layoutParams.width = finalWidth;
        layoutParams.topMargin = finalMarginTop;

        binding.ivStatus.setLayoutParams(layoutParams);
        binding.ivStatus.setImageResource(srcId);

        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        if (isImgBtn)
        {
            binding.btnStatus.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.btnStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a SpannableStringBuilder so that colour and click spans survive, unlike
     * setMessageText's plain String.
     */
    public void setStyledText(SpannableStringBuilder builder, int textColor, int textSize, int textMarginTop)
    {
        binding.tvStatus.setText(builder);
        setTextStyle(textColor, textSize, textMarginTop);
    }

    public void setMessageText(String msg, int textColor, int textSize, int textMarginTop)
    {
        binding.tvStatus.setText(msg);
        setTextStyle(textColor, textSize, textMarginTop);
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Branches are 2, 3, and everything else, so any unknown status gets the image, the button and
     * the logout action.
     */
    public void initView()
    {
        // Status 2: transparent background, the no-card image and no button.
        if (status == 2)
        {
            binding.getRoot().setBackgroundColor(Color.TRANSPARENT);
            setImageStyle(150, 122, 225, R.mipmap.img_no_card_status, false);
            setMessageText(getString(R.string.status_page_no_data), ContextCompat.getColor(application, R.color.status_font_8A8F98), 16, 0);
        }
        else if (status == 3)
        {
            setImageStyle(235, 180, 200, R.mipmap.img_no_tab_status, false);
            showClickableText();
        }
        else
        {
            setImageStyle(235, 180, 200, R.mipmap.img_no_tab_status, true);
            setMessageText(getString(R.string.status_no_data2), ContextCompat.getColor(application, R.color.status_font_8A8F98), 24, 36);
            // The button logs out through LogoutManager with the flags true and false.
            binding.btnStatus.setOnClickListener(v -> LogoutManager.INSTANCE.logoutWithPush(true, false));
        }
    }

    /**
     * Text size is applied in sp, and the top margin goes through the one-argument dp2px overload.
     */
    public void setTextStyle(int color, int textSize, int marginTop)
    {
        //设置字体颜色
        binding.tvStatus.setTextColor(color);
        //设置字体大小
        binding.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        //设置间隔大小
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.tvStatus.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(marginTop);
        binding.tvStatus.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The binding is created here rather than in onCreateView, so none of the setters above
        // may run before this point.
        binding = FragmentMainStatusBinding.inflate(getLayoutInflater());

        setLayout(binding.getRoot());
        pageControl.getNbBar().hide();

        Bundle bundle = getArguments();
        if (null != bundle)
        {
            status = bundle.getInt("status");
            // A missing or empty "str1" falls back to the status_no_data1 resource, and "str2"
            // falls back to status_click_refresh in the same way.
            text1 = TextUtils.isEmpty(bundle.getString("str1")) ? getResources().getString(R.string.status_no_data1) : bundle.getString("str1");
            actionText = TextUtils.isEmpty(bundle.getString("str2")) ? getResources().getString(R.string.status_click_refresh) : bundle.getString("str2");

        }

        initView();
    }

    public void showClickableText()
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(text1);
        builder.append(actionText);
        // The span runs from text1.length() to the end, covering exactly actionText; for example,
        // with a 7-char text1 and a 7-char actionText it spans [7, 14).
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(application, R.color.blue_408ff7)), text1.length(), text1.length() + actionText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                // Taps before any listener is set are ignored.
                if (null != clickListener)
                {
                    clickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                super.updateDrawState(ds);
                // Removes the underline that ClickableSpan draws by default, leaving only the blue
                // colour.
                ds.setUnderlineText(false);
            }
        }, text1.length(), text1.length() + actionText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        binding.tvStatus.setText(builder);
        setStyledText(builder, getResources().getColor(R.color.status_font_101010), 24, 36);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        binding.tvStatus.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
