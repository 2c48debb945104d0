package app.share;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.jsapi.browser.JsWebFragment;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement;
import com.zallavo.view.dialog.share.CustomShareBottomSheetDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.forward.ForwardChooseSource;
import app.common.ObjectHolder;
import app.share2.ShareItem;
import app.share2.SharePlatform;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share out, in the app: on a web page (JsWebActivity) the user taps the title bar's share menu; the share
 * sheet (ShareDialogs) offers the in-app share, which turns the page into a link card and opens the forward
 * chooser (ChooseActivity) with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInAppTest {

    private static final String PAGE = StubServer.url("fed/app-web-workbench/transfer/index.html");

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void inAppShareOpensTheForwardChooserWithThePageAsLinkCard() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        Intent page = new Intent(RuntimeEnvironment.getApplication(), JsWebActivity.class)
                .putExtra(JsWebActivity.URL, PAGE).putExtra(JsWebActivity.TYPE, JsWebFragment.URL_PATH);
        JsWebActivity activity = Robolectric.buildActivity(JsWebActivity.class, page).setup().get();
        ImSession.idle();
        activity.jsWeb.title = "Transfer";

        // the share menu's action
        activity.jsWeb.onShareAction();
        ImSession.idle();
        CustomShareBottomSheetDialogFragment sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomShareBottomSheetDialogFragment) {
                sheet = (CustomShareBottomSheetDialogFragment) f;
            }
        }
        assertNotNull("the share sheet is shown", sheet);
        ShareItem inApp = null;
        int position = -1;
        for (int i = 0; i < sheet.shareItems.size(); i++) {
            if (sheet.shareItems.get(i).getPlatform() == SharePlatform.IN_APP) {
                inApp = sheet.shareItems.get(i);
                position = i;
            }
        }
        assertNotNull("the sheet offers the in-app share", inApp);

        // the sheet's item click
        sheet.listener.onShareItemClick(sheet, inApp, position);
        ImSession.idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the forward chooser is started", next);
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        Object command = ObjectHolder.getInstance().get(next.getStringExtra("command"));
        assertTrue(command instanceof ForwardChooseSource);
        ForwardChooseSource source = (ForwardChooseSource) command;
        assertEquals(1, source.getForwardItems().size());
        KKLinkCardElement card = (KKLinkCardElement) source.getForwardItems().get(0).getNewMsg().getFirstElement();
        assertEquals(PAGE, card.getUrl());
        assertEquals("Transfer", card.getTitle());

        ChooseActivity chooser = Robolectric.buildActivity(ChooseActivity.class, next).setup().get();
        ImSession.idle();
        assertFalse("the chooser stays open for a receiver", chooser.isFinishing());
    }
}
