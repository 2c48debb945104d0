package com.zallavo.im.ui.setting.addr;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.UserAddressItem;
import com.zallavo.im.ui.common.UserSettingFragment;
import com.zallavo.im.ui.setting.EditItemActivity;
import com.zallavo.im.ui.setting.personal.EditAddressFragment;
import com.zallavo.im.ui.setting.personal.PersionalInfoActivity;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address zone: on the personal-info page the user opens the address editor, picks province, city and
 * district on the zone page (AddrZoneActivity), one level a page, and saves; the page opened again shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AddrZoneTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pickedZoneIsSaved() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        PersionalInfoActivity info = Robolectric.buildActivity(PersionalInfoActivity.class).setup().visible().get();
        UserSettingFragment page = (UserSettingFragment) info.getSupportFragmentManager().getFragments().get(0);
        int row = addressRow(page, "");
        page.recyclerView.scrollToPosition(row);
        ImSession.idle();
        page.recyclerView.findViewHolderForAdapterPosition(row + page.adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(EditItemActivity.class.getName(), next.getComponent().getClassName());
        EditItemActivity edit = Robolectric.buildActivity(EditItemActivity.class, next).setup().visible().get();
        EditAddressFragment editor = (EditAddressFragment) edit.getSupportFragmentManager().getFragments().get(0);

        editor.pivAddressZone.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(AddrZoneActivity.class.getName(), pick.intent.getComponent().getClassName());
        AddrZoneActivity zone = Robolectric.buildActivity(AddrZoneActivity.class, pick.intent).setup().visible().get();
        tap(zone, 1, "Zhejiang");
        tap(zone, 2, "Hangzhou");
        tap(zone, 3, "Xihu");
        assertTrue("the last level closes the zone page", zone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(zone).getResultCode());

        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(zone).getResultIntent());
        for (int i = 0; i < ImSession.WAITS && !editor.pivAddressZone.rightText.getText().toString().contains("Xihu"); i++) {
            ImSession.idle();
        }
        // the page names the regions in the app's language (English here: pinyin); the server keeps their names
        assertEquals("Zhejiang Hangzhou Xihu", editor.pivAddressZone.rightText.getText().toString());
        editor.etDetailAddress.setText("文三路 1 号");
        TitleMenuTextProvider save = (TitleMenuTextProvider) MenuItemCompat.getActionProvider(edit.menuItem);
        assertTrue(save.view.isEnabled());
        save.view.performClick();
        for (int i = 0; i < ImSession.WAITS && !edit.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the editor closes once saved", edit.isFinishing());

        PersionalInfoActivity again = Robolectric.buildActivity(PersionalInfoActivity.class).setup().visible().get();
        UserSettingFragment shown = (UserSettingFragment) again.getSupportFragmentManager().getFragments().get(0);
        assertTrue("the new address is shown", addressRow(shown, "浙江省 杭州市 西湖区 文三路 1 号 ") >= 0);
    }

    /** Taps the region named on the zone page's list of the given level, once that level is shown. */
    private static void tap(AddrZoneActivity zone, int level, String name) throws InterruptedException {
        View found = null;
        for (int i = 0; i < ImSession.WAITS && found == null; i++) {
            ImSession.idle();
            AddrSelectionFragment shown = (AddrSelectionFragment) zone.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (shown == null || shown.level != level || shown.rvAddrSelection == null) {
                continue;
            }
            RecyclerView list = shown.rvAddrSelection;
            for (int c = 0; c < list.getChildCount(); c++) {
                View city = list.getChildAt(c).findViewById(R.id.tv_addr_city);
                if (city != null && city.isShown() && name.equals(((android.widget.TextView) city).getText().toString())) {
                    found = list.getChildAt(c);
                    long t = SystemClock.uptimeMillis();
                    float x = found.getLeft() + found.getWidth() / 2f, y = found.getTop() + found.getHeight() / 2f;
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
        assertTrue("level " + level + " lists " + name, found != null);
        ImSession.idle();
    }

    /** The address row's position once its text starts with the given one, or -1. */
    private static int addressRow(UserSettingFragment page, String text) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            for (int r = 0; r < page.items.size(); r++) {
                if (page.items.get(r) instanceof UserAddressItem
                        && String.valueOf(((UserAddressItem) page.items.get(r)).getName()).startsWith(text)) {
                    return r;
                }
            }
        }
        return -1;
    }
}
