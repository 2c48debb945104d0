/*
 * Font-size picker. A slider steps through five scale factors while a pager shows a chat preview.
 * Moving the slider applies each size live through FontSizeHelper. Releasing it records the choice
 * and enables save when it differs from the stored size. Leaving without saving puts the original
 * size back. Saving asks for confirmation, then relaunches the app and kills the current process.
 */
package com.zallavo.im.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.util.PreferenceManager;
import com.zallavo.view.FontSizeSlideView;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

import app.startup.AppInitializer;
import app.notify.NotifyPrefs;
import app.dialog2.DialogUtils;
import app.media3.FontSizeHelper;
import app.titlebar.TitleMenuHelper;
import app.common.Logger;

import java.util.Arrays;

public class FontSizeActivity extends BaseActivity implements  FontSizeSlideView.SizeChangeListener {


    /**
     * Must stay sorted ascending, because onCreate finds the stored size with Arrays.binarySearch.
     * Slider positions 0 to 4 index into it.
     */
    public float[] fontSizes = new float[] {
            0.9F, 1F, 1.15F,1.25f,1.35f
    };

    @BindView(R.id.ridio_left)
    public ImageView ridioLeft;

    @BindView(R.id.ridio_right)
    public ImageView ridioRight;

    @BindView(R.id.ll_ridio)
    public LinearLayout llRidio;

    @BindView(R.id.pager)
    public ViewPager pager;

    @BindView(R.id.slide_font)
    public FontSizeSlideView slideFont;


    /**
     * The save button's provider; it exists only after onCreateOptionsMenu.
     */
    public TitleMenuTextProvider saveMenuProvider;
    /**
     * Size picked by the last slider release; starts equal to the stored size.
     */
    public float currentFontSize;
    /**
     * Size read from preferences at start, used to decide whether save is enabled and what to
     * restore on exit.
     */
    public Float originalFontSize;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        ButterKnife.bind(this);
        setTitle(getString(R.string.font_size));

        // The slider reports drags to onSizeChanged and releases to onSizeReleased.
        slideFont.setResponseOnTouch(this);
        ridioLeft.setVisibility(View.GONE);
        ridioRight.setVisibility(View.GONE);
        ridioRight.setEnabled(false);

        FontSizePagerAdapter fragmentPagerAdapter = new FontSizePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(fragmentPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                          @Override
                                          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                          }

                                          @Override
                                          public void onPageSelected(int position) {
                                              // The enabled state tracks the page: position 0
                                              // enables the left arrow, position 1 the right. Both
                                              // arrows are hidden above.
                                              ridioRight.setEnabled(position == 1);
                                              ridioLeft.setEnabled(position == 0);
                                          }

                                          @Override
                                          public void onPageScrollStateChanged(int state) {

                                          }
                                      }
        );

        // Reads "font_size" from the NotifyPrefs.errTag file and defaults to 1.0 when unset.
        originalFontSize = currentFontSize = PreferenceManager.get(NotifyPrefs.errTag, "font_size", 1F);

        // For example, a stored 1.15 gives index 2. A value not in the table gives a negative
        // index, and the slider keeps its own default.
        int index = Arrays.binarySearch(fontSizes, originalFontSize);

        if (index > -1) {
            slideFont.setProgress(index);
        }
    }


    @Override
    public void onSizeChanged(final int index) {
        // Applied on every slider step so the preview updates while dragging; the choice is not
        // recorded until release.
        FontSizeHelper.setFontSize(fontSizes[index]);
    }

    @Override
    public void onSizeReleased(final int index) {
        Logger.debugRaw("onTouchResponse() called with: sections = [" + index + "]");
        currentFontSize = fontSizes[index];

        // Save is enabled only when the released size differs from the stored one. For example,
        // releasing at index 1 (1.0) when 1.0 was stored keeps save disabled.
        saveMenuProvider.setEnabled(currentFontSize != originalFontSize);
        FontSizeHelper.setFontSize(currentFontSize);
    }

    @Override
    public void onBackPressed() {
        // Back, like the title-bar back button, leaves through exitAndRevert.
        exitAndRevert();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        saveMenuProvider = TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(),menu,
                getString(R.string.save),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmChange(FontSizeActivity.this);
                    }
                });
        // Save starts disabled until a slider release picks a different size.
        saveMenuProvider.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static helper that opens the confirmation dialog on the given activity.
     */
    public static void confirmChange(FontSizeActivity fontSizeActivity) {
        fontSizeActivity.showConfirmDialog();
    }

    public final void exitAndRevert() {
        finish();
        // Restores the stored size only if a different one was picked. This undoes the live
        // changes made while dragging.
        if (currentFontSize != originalFontSize) {
            FontSizeHelper.setFontSize(originalFontSize);
        }
    }

    public final void showConfirmDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.change_font_size), null,
                getString(R.string.cancel), getString(R.string.ok), new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // The first callback closes the dialog and keeps the picked size on
                        // screen.
                        dialog.cancel();
                    }
                }, new DialogUtils.ClickCallback() {
                    @Override public void onClick(final DialogInterface dialog) {
                        // On confirm, AppInitializer is run again, the app's launch activity is
                        // started with CLEAR_TOP, and the process is killed so the app restarts
                        // from launch.
                        AppInitializer.init();
                        Intent mStartActivity = getBaseContext()
                                .getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());

                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, true).show();
    }

    @Override
    public void onTitleBackClick() {
        exitAndRevert();
    }

    /**
     * Page 0 is the chat preview and page 1 the list preview; any other position yields null.
     */
    public static class FontSizePagerAdapter extends FragmentPagerAdapter {

        public FontSizePagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            if (position == 0) {
                return new ChatPreviewFragment();
            } else if (position == 1) {
                return new ListPreviewFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Reports a single page, so the pager creates only position 0.
            return 1;
        }
    }
}
