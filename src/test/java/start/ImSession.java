package start;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment;
import com.quaralia.ccim.R;
import com.zallavo.im.KKManager;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.KKService;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.function.RemoteFunctionService;
import com.zallavo.sdk.wrapper.msg.RemoteMsgService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.auth.types.AuthType;
import app.chat.session.TransMsgManager;
import app.bus.bradge.BusBradgeImpl;
import app.core2.KKGlobal;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the IM SDK as the app's start brings it up, in the one process that Robolectric has. In the
 * app, KKService and the IM core live in the core process and the SDK client in the app process; the core
 * posts its events on its MPBus, whose bus bridge (BusBradgeImpl) hands them to the app process's MPBus, which
 * registered its bus there (MPBus.registCoreBus). Here the core comes first (so MPBus is the core's), its pool
 * binder answers the client's bind, and the client's bus registration is the one step made by hand.
 */
public final class ImSession {

    /**
     * The most turns that a test's wait for the app takes, each a short sleep and a run of the main looper (a minute
     * at 25 ms a turn): the time a busy machine may need. A wait ends at the first turn its condition holds.
     */
    public static final int WAITS = 2400;

    private ImSession() {
    }

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (KKService.getInstance() == null) {
            // The core process ("<package>:core", whose name the SDK's process checks read): KKService as
            // the client's bind creates it.
            ActivityManager am = app.getSystemService(ActivityManager.class);
            shadowOf(am).setProcesses(Collections.singletonList(process(app.getPackageName() + ":core")));
            KKService service = Robolectric.buildService(KKService.class).create().get();
            IBinder pool = service.onBind(new Intent(app, KKService.class));
            shadowOf(am).setProcesses(Collections.singletonList(process(app.getPackageName())));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KKService.class), pool);
        }
        // The app process: the platform's start brings up the IM plugin (UIManager.init5: KKManager.init2).
        PlatformRoutes.start();
        KKManager.getInstance().init2(app);
        BusBradgeImpl.getInstance().registerCallback(MPBus.get().bus);
        for (int i = 0; i < WAITS && !Boolean.TRUE.equals(KKGlobal.getInstance().readySubject.getValue()); i++) {
            idle();
        }
        if (!Boolean.TRUE.equals(KKGlobal.getInstance().readySubject.getValue())) {
            throw new AssertionError("the IM SDK did not connect to KKService");
        }
    }

    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(),
                new String[]{RuntimeEnvironment.getApplication().getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return info;
    }

    /** Signs in to the IM core as the IM login page does (KKManager.login2 at the stub backend). */
    public static void signIn(String account, String password) throws InterruptedException {
        final LoginResult[] login = new LoginResult[1];
        KKManager.getInstance().login2(account, password, StubServer.url(""), AuthType.eAuthTypeAccount)
                .subscribe(result -> login[0] = result);
        for (int i = 0; i < WAITS && login[0] == null; i++) {
            idle();
        }
        if (login[0] == null || login[0].getLoginErr() != 0) {
            throw new AssertionError("the IM login failed: " + (login[0] == null ? "no answer" : login[0].getLoginErr()));
        }
        // Transparent messages (TransMsgManager): the app process's manager sends through FunctionServiceImpl to the
        // core's RemoteFunctionService, whose manager, in the core process, sends through RemoteMsgService. Here the
        // one manager was bound last by the client, which would hand the core's sends back to the client; the
        // core's binding is set by hand, as the core process holds it. The manager's listeners are both processes':
        // the core's RemoteFunctionService, which forwards each function to the client's manager, would be handed
        // the client's dispatch of it again and forward it without end; the others hear each function once.
        TransMsgManager.getInstance().transApi = KKService.getInstance().getComponent(RemoteMsgService.class);
        TransMsgManager.getInstance().listeners.removeIf(l -> l instanceof RemoteFunctionService);
    }

    /**
     * Signed in as zhangwei, opens a chat page ("/act/chatView") with Fresco and the avatar loader set up as the
     * app's start does (app.manager.UIManager).
     */
    public static ChatActivity openChat(long chatId, EConvType type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start();
        signIn("zhangwei", "Valvirio@123");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        FrescoImageHelper.init(app, new DefaultImageProvider());
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chatId", chatId).putExtra("chatType", type);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Types the text in the chat's input and taps Send; the message holding it once sent (null: none went out). */
    public static Message sendText(ChatActivity chat, String text) throws InterruptedException {
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText(text);
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        Message sent = null;
        for (int i = 0; i < WAITS && (sent == null || !sent.getMessage().isSuccess()); i++) {
            idle();
            for (Message m : chat.messages) {
                if (String.valueOf(m.getMessage().getMsg().getmMsg()).contains(text)) {
                    sent = m;
                }
            }
        }
        return sent;
    }

    /** A colleague acting as her phone would: signs in to the stub backend as the account and posts json to path; the answer. */
    public static JsonObject postAs(String account, String path, String json) throws Exception {
        return call(path, JsonParser.parseString(json).getAsJsonObject(), signInElsewhere(account, 3));
    }

    /** The next page that the app starts, waited for (null: none). */
    public static Intent nextPage(Application app) throws InterruptedException {
        for (int i = 0; i < WAITS; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    public static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's client on another device (type 1 a computer, 3 a phone) signs in at the IM backend; its token. */
    public static String signInElsewhere(String account, int devType) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("account", account);
        login.addProperty("password", "Valvirio@123");
        login.addProperty("devType", devType);
        return call("im/user/login", login, "").getAsJsonObject("datas").get("access_token").getAsString();
    }

    /** That client's call at the IM backend: the body POSTed, or a GET without one; the answer. */
    public static JsonObject call(String path, JsonObject body, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(StubServer.url(path)).header("Authorization", "Bearer " + token);
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * The person picker (a ChoosePersonActivity intent) as a user takes it: its organisation, then each name in turn,
     * a department opened or a person ticked in the shown department, then confirm; the picker's result intent.
     */
    public static Intent pickInOrganisation(Intent pick, String... names) throws InterruptedException {
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, pick).setup().get();
        for (int i = 0; i < WAITS && (picker.fragmentStack.isEmpty() || ((ChooseMainFragment) picker.fragmentStack.peek()).binding == null); i++) {
            idle();
        }
        ((ChooseMainFragment) picker.fragmentStack.peek()).binding.organizationItem.performClick();
        ChoosePersonFragment org = (ChoosePersonFragment) picker.fragmentStack.peek();
        for (String name : names) {
            // the row in view is tapped: a department opens, a person is ticked
            int row = row(org, name);
            org.binding.recyclerView.scrollToPosition(row);
            idle();
            org.binding.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        picker.cancel();
        for (int i = 0; i < WAITS && shadowOf(picker).getResultIntent() == null; i++) {
            idle();
        }
        return shadowOf(picker).getResultIntent();
    }

    /** The value written to a parcel and read back, as an intent or saved state carries it. */
    public static <T extends Parcelable> T reparceled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The row of the person or department in the shown department, once the department has loaded. */
    private static int row(ChoosePersonFragment org, String name) throws InterruptedException {
        for (int i = 0; i < WAITS; i++) {
            idle();
            for (int row = 0; org.adapter != null && row < org.adapter.getItemCount(); row++) {
                Object item = org.adapter.getItem(row);
                if (item instanceof UserBean && name.equals(((UserBean) item).displayname)
                        || item instanceof OUBean && name.equals(((OUBean) item).ouname)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }
}
