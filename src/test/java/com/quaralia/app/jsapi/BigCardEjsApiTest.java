package com.quaralia.app.jsapi;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.ejs.view.cardview.WebCardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.find;

/**
 * A web card of the workbench asks for its big-card entrance ("basicCard.showBigCardEntrance"): the entrance
 * shows in the card's footer, and a tap on it opens the card big, under the title the page set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class BigCardEjsApiTest {

    @Test
    public void entranceOpensTheBigCardWithThePagesTitle() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        MainActivity activity = PlatformRoutes.signedInMainScreen();
        int index = PlatformRoutes.tabTitles(activity).indexOf("工作台");
        MainModuleFragment workbench = (MainModuleFragment) activity.pagerAdapter.getItem(index);
        activity.tabAdapter.holders.get(index).root.performClick();
        WebCardView card = null;
        for (int i = 0; i < start.ImSession.WAITS && (card == null || card.getEjsFragment().getWebView() == null); i++) {
            idle();
            card = workbench.binding == null ? null : find(workbench.binding.cardContainer, WebCardView.class);
        }
        assertNotNull("the workbench shows the news web card", card);
        WebView webView = card.getEjsFragment().getWebView();

        call(webView, "setBigCardTitle", new JSONObject().put("text", "今日新闻"), null);
        call(webView, "showBigCardEntrance", new JSONObject().put("bgColor", "#F5F5F5"), "71");
        View entrance = card.getFooterViewHolder().customLayout.findViewById(R.id.entrance_layout);
        assertEquals(View.VISIBLE, card.getFooterViewHolder().customLayout.getVisibility());
        assertNotNull("the entrance is in the card's footer", entrance);

        entrance.performClick();
        idle();
        assertTrue("the big card is open", activity.getCardView().getShowing());
        assertEquals("今日新闻", activity.getCardView().getBinding().tvTitle.getText().toString());
    }

    /** Calls the card page's basicCard API as its bridge does; with a port, waits for the page's answer. */
    private static void call(WebView webView, String method, JSONObject params, String port) throws Exception {
        String call = "EpointJSBridge://basicCard:" + (port == null ? "70" : port) + "/" + method + "?" + Uri.encode(params.toString());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "", call, "", new JsPromptResult(result -> { }));
        String answer = "";
        for (int i = 0; port != null && i < start.ImSession.WAITS && !answer.contains("\"responseId\":\"" + port + "\""); i++) {
            idle();
            answer = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        }
        idle();
        assertTrue(answer, port == null || answer.contains("\"code\":1"));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
