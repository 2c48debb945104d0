package frame.library.ui.page.control;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.ui.widget.NbImageView;

import app.base.page.PageControl;

/**
 * The navigation bar of an H5 page: the page control's bar with a speech (voice input) button
 * before its right-hand buttons (hidden until the page gives it its action); an H5 page
 * (ejs_show_speech=1) starts it for the user.
 */
public class H5NavBar extends PageControl.NavBar {

    public final NbImageView speechView;

    public H5NavBar(PageControl pageControl) {
        pageControl.super();
        LinearLayout right = getViewHolder().rightLayout;
        speechView = new NbImageView(right.getContext());
        speechView.setImageResource(android.R.drawable.ic_btn_speak_now);
        speechView.setColorFilter(Color.DKGRAY);
        int padding = dp(right, 12);
        speechView.setPadding(padding, padding, padding, padding);
        speechView.setVisibility(View.GONE);
        right.addView(speechView, 0, new LinearLayout.LayoutParams(dp(right, 44), dp(right, 48)));
    }

    private static int dp(View view, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }
}
