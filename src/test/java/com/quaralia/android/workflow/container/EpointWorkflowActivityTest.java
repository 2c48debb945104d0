package com.quaralia.android.workflow.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.android.workflow.container.ejsapi.EventMaps;
import com.quaralia.core.application.FrmApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.platform.common.net.AppImageDownloader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A workflow form opened in its container (EpointWorkflowActivity, the class that messages name as
 * their android entry) with the form's address: the page lays the form out over the bridge
 * ("epointtodo.refreshView"), and the container shows its tabs and bottom buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EpointWorkflowActivityTest {

    public static final String FORM = "file:///android_asset/workflow/pages/todo/todo_detail_text.html?messageitemguid=m1";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
        // the image loader as AppApplication.initImageLoader sets it up at the app's start
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication())
                .imageDownloader(new AppImageDownloader(RuntimeEnvironment.getApplication())).build());
    }

    @Test
    public void formPageLaysOutTabsAndButtons() throws Exception {
        EpointWorkflowActivity activity = openForm();
        WebView webView = activity.ejsFragment.getWebView();
        assertEquals(FORM, shadowOf(webView).getLastLoadedUrl());

        JSONObject layout = new JSONObject().put("tabTitles", "表单;附件").put("views", "1;1")
                .put("urls", FORM + ";" + FORM + "&tab=files")
                .put("bottomBtns", new JSONArray().put(new JSONObject().put("operationname", "提交"))
                        .put(new JSONObject().put("operationname", "退回")).toString());
        String call = "EpointJSBridge://epointtodo:7/refreshView?" + Uri.encode(layout.toString());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, FORM, call, "", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"responseId\":\"7\"") && answer.contains("\"code\":1"));
        assertEquals(2, activity.mTab.getTabCount());
        assertEquals("附件", ((TextView) activity.mTab.getTabAt(1).getCustomView().findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.bottomll.getVisibility());
        assertEquals(2, activity.bottomGv.getAdapter().getCount());
        View first = activity.bottomGv.getAdapter().getView(0, null, activity.bottomGv);
        assertEquals("提交", ((TextView) first.findViewById(R.id.bottom_tv)).getText().toString());
    }

    @Test
    public void closedFormLeavesNoEventHandler() throws Exception {
        // a form that registers for an event and is then closed holds no handler for it any longer
        EpointWorkflowActivity activity = openForm();
        WebView webView = activity.ejsFragment.getWebView();
        String call = "EpointJSBridge://epointtodo:8/registerEvent?" + Uri.encode(new JSONObject().put("key", "todoDone").toString());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, FORM, call, "", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, EventMaps.getInstance().map.get("todoDone").size());

        activity.getSupportFragmentManager().beginTransaction().remove(activity.ejsFragment).commitNow();
        assertEquals(0, EventMaps.getInstance().map.get("todoDone").size());
    }

    /** Opens the form in its container, as a message's android entry does, once its web view is up */
    public static EpointWorkflowActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpointWorkflowActivity.class).putExtra("url", FORM);
        EpointWorkflowActivity activity = Robolectric.buildActivity(EpointWorkflowActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && activity.ejsFragment.getWebView() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.ejsFragment.getWebView());
        return activity;
    }
}
