package com.qihoo.miniapp.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.miniapp.jsapi.biz.fileSystem.ReadFileSync;
import com.qihoo.miniapp.jsapi.biz.util.GetSessionStorageSync;
import com.qihoo.miniapp.jsapi.biz.util.SetSessionStorageSync;
import com.qihoo.miniapp.ui.MiniAppContract;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.AppGlobals;

/**
 * A mini-app page calls the runtime's APIs through the bridge: synchronous calls are answered at
 * once by the handler registered under their name; an API that no handler serves is answered
 * asynchronously with errcode 100.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiniAppBridgeTest {

    private final List<String> scripts = new ArrayList<>();
    private WJBridgeProvider provider;

    @Before
    public void setUp() {
        provider = new WJBridgeProvider(new WJWebLoader() {
            @Override
            public void loadUrl(String url) {
            }

            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultInvoker) {
                scripts.add(script);
            }
        });
        // the page of mini-app "app1" opened by user 7
        MiniAppContract page = (MiniAppContract) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MiniAppContract.class}, (proxy, method, args) ->
                        "getAppId".equals(method.getName()) ? "app1" : "getUid".equals(method.getName()) ? "7" : null);
        MAContext maContext = new MAContext(null, page);
        provider.registerHandler("biz.util.setSessionStorageSync", new SetSessionStorageSync(maContext));
        provider.registerHandler("biz.util.getSessionStorageSync", new GetSessionStorageSync(maContext));
        provider.registerHandler("biz.fileSystem.readFileSync", new ReadFileSync(maContext));
        provider.onPageFinished();
        scripts.clear();
    }

    @Test
    public void sessionStorageSetThenGetThroughSyncCalls() throws Exception {
        String set = provider.flushSyncMessageQueue(
                "{\"handlerName\":\"biz.util.setSessionStorageSync\",\"data\":\"[\\\"city\\\",\\\"Hefei\\\"]\"}");
        assertEquals(0, new JSONObject(set).getInt("errcode"));

        String got = provider.flushSyncMessageQueue(
                "{\"handlerName\":\"biz.util.getSessionStorageSync\",\"data\":\"[\\\"city\\\"]\"}");
        JSONObject answer = new JSONObject(got);
        assertEquals(0, answer.getInt("errcode"));
        assertEquals("Hefei", answer.getString("data"));
    }

    @Test
    public void readFileSyncReadsTheMiniAppsCacheButNotTheAppsFiles() throws Exception {
        // a file in the cache (where the runtime keeps the mini app's files) is read as base64;
        // one among the app's own files is refused
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.set(app);
        File cached = new File(app.getCacheDir(), "note.txt");
        File own = new File(app.getFilesDir(), "note.txt");
        Files.write(cached.toPath(), "hi".getBytes("UTF-8"));
        Files.write(own.toPath(), "hi".getBytes("UTF-8"));

        JSONObject read = new JSONObject(readFileSync(cached));
        assertEquals(0, read.getInt("errcode"));
        assertEquals("aGk=", read.getString("data"));

        JSONObject refused = new JSONObject(readFileSync(own));
        assertEquals(-1, refused.getInt("errcode"));
        assertTrue(refused.toString(), !refused.has("data"));
    }

    private String readFileSync(File file) throws Exception {
        String data = new org.json.JSONArray().put(file.getPath()).put("base64").toString();
        return provider.flushSyncMessageQueue(new JSONObject()
                .put("handlerName", "biz.fileSystem.readFileSync").put("data", data).toString());
    }

    @Test
    public void unknownApiIsAnsweredWithErrcode100() throws Exception {
        provider.fetchMessageQueue("[{\"handlerName\":\"biz.util.noSuchApi\",\"data\":\"{}\",\"callbackId\":\"cb_1\"}]");

        assertEquals(1, scripts.size());
        String script = scripts.get(0);
        assertTrue(script, script.startsWith("WebViewJavascriptBridge._handleMessageFromObjC("));
        String message = new org.json.JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]").getString(0);
        JSONObject reply = new JSONObject(message);
        assertEquals("cb_1", reply.getString("responseId"));
        assertEquals("100", new JSONObject(reply.getString("responseData")).getString("errcode"));
    }
}
