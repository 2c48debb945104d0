/*
 * Stand-in for the banner library's page transformer (not served): the pages beside the current
 * one fade as they slide away.
 */
package core.modules.ui.widget.banner.effect.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BannerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position) * 0.5f));
    }
}
