package com.zallavo.im.ui.setting.personal;

import android.content.Intent;

import androidx.core.view.MenuItemCompat;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.common.UserSettingFragment;
import com.zallavo.im.ui.setting.EditItemActivity;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing one's own info: on the personal-info page the user taps the e-mail row, types a new address in the
 * editor and saves; the editor closes, and the page opened again shows the new address from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonalInfoEditTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void newEmailIsSaved() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        PersionalInfoActivity info = Robolectric.buildActivity(PersionalInfoActivity.class).setup().visible().get();
        UserSettingFragment page = (UserSettingFragment) info.getSupportFragmentManager().getFragments().get(0);
        int row = emailRow(page, "zhangwei@valvirio.test");
        assertTrue("the e-mail row is shown", row >= 0);
        page.recyclerView.scrollToPosition(row);
        ImSession.idle();
        page.recyclerView.findViewHolderForAdapterPosition(row + page.adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertNotNull("the e-mail row opens its editor", next);
        assertEquals(EditItemActivity.class.getName(), next.getComponent().getClassName());

        EditItemActivity edit = Robolectric.buildActivity(EditItemActivity.class, next).setup().visible().get();
        EditEmailFragment editor = (EditEmailFragment) edit.getSupportFragmentManager().getFragments().get(0);
        assertEquals("zhangwei@valvirio.test", editor.cetInput.getText().toString());
        editor.cetInput.setText("wei.zhang@valvirio.test");
        TitleMenuTextProvider save = (TitleMenuTextProvider) MenuItemCompat.getActionProvider(edit.menuItem);
        assertTrue(save.view.isEnabled());
        save.view.performClick();
        for (int i = 0; i < ImSession.WAITS && !edit.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the editor closes once saved", edit.isFinishing());

        PersionalInfoActivity again = Robolectric.buildActivity(PersionalInfoActivity.class).setup().visible().get();
        UserSettingFragment shown = (UserSettingFragment) again.getSupportFragmentManager().getFragments().get(0);
        assertTrue("the new address is shown", emailRow(shown, "wei.zhang@valvirio.test") >= 0);
    }

    /** The e-mail row's position once it shows the given address, or -1. */
    private static int emailRow(UserSettingFragment page, String email) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            for (int r = 0; r < page.items.size(); r++) {
                ContactItemEntity item = page.items.get(r);
                if (item instanceof UserDetailItem && "user_info.email".equals(((UserDetailItem) item).getKey())
                        && email.equals(String.valueOf(((UserDetailItem) item).getName()))) {
                    return r;
                }
            }
        }
        return -1;
    }
}
