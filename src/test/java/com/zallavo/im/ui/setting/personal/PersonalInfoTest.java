package com.zallavo.im.ui.setting.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.UserAvatarItem;
import com.zallavo.im.model.common.UserDeptInfoItem;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.common.AvatarViewerActivity;
import com.zallavo.im.ui.common.UserSettingFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's own info, as the me tab's card opens it (PersionalInfoActivity): the page
 * lists the user's details from the IM backend's template, e.g. the work e-mail, and the user's departments,
 * whose rows dragged into another order keep it when the page is opened again. The avatar row opens the avatar
 * page, whose picture comes back to the profile; it is uploaded and kept after a new sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonalInfoTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void myInfoPageListsMyDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        PersionalInfoActivity activity = Robolectric.buildActivity(PersionalInfoActivity.class,
                new Intent(app, PersionalInfoActivity.class)).setup().get();
        UserSettingFragment page = (UserSettingFragment) activity.getSupportFragmentManager().getFragments().get(0);
        UserDetailItem email = null;
        for (int i = 0; i < ImSession.WAITS && email == null; i++) {
            ImSession.idle();
            for (ContactItemEntity row : page.items) {
                if (row instanceof UserDetailItem && "user_info.email".equals(((UserDetailItem) row).getKey())) {
                    email = (UserDetailItem) row;
                }
            }
        }
        assertNotNull("the e-mail row is shown", email);
        assertEquals("zhangwei@valvirio.test", email.getName().toString());

        // the two department rows dragged into the other order, as the list's touch helper reports the drag
        List<Long> dragged = depts(page);
        int from = page.adapter.getData().indexOf(row(page, dragged.get(0)));
        int to = page.adapter.getData().indexOf(row(page, dragged.get(1)));
        Collections.swap(page.adapter.getData(), from, to);
        page.adapter.listener.onItemSelected(null, from);
        page.adapter.listener.onItemCleared(null, to);
        Collections.reverse(dragged);
        List<Long> shown = null;
        for (int i = 0; i < ImSession.WAITS && !dragged.equals(shown); i++) {
            activity = Robolectric.buildActivity(PersionalInfoActivity.class, new Intent(app, PersionalInfoActivity.class)).setup().get();
            shown = depts((UserSettingFragment) activity.getSupportFragmentManager().getFragments().get(0));
        }
        assertEquals("the page opened again keeps the order", dragged, shown);

        // the avatar row opens the avatar page, which hands the picked and cropped picture back to the profile
        UserSettingFragment mine = (UserSettingFragment) activity.getSupportFragmentManager().getFragments().get(0);
        mine.adapter.getOnItemClickListener().onItemClick(mine.adapter, mine.recyclerView, mine.items.indexOf(avatar(mine)));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvatarViewerActivity.class.getName(), viewer.getComponent().getClassName());
        File picture = new File(app.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("data", Uri.fromFile(picture).toString()));
        String fid = null;
        for (int i = 0; i < ImSession.WAITS && TextUtils.isEmpty(fid); i++) {
            ImSession.idle();
            fid = avatar(mine).getAvatar();
        }
        assertFalse("the profile shows the uploaded avatar", TextUtils.isEmpty(fid));
        ImSession.signIn("zhangwei", "Valvirio@123");
        String kept = null;
        for (int i = 0; i < ImSession.WAITS && !fid.equals(kept); i++) {
            activity = Robolectric.buildActivity(PersionalInfoActivity.class, new Intent(app, PersionalInfoActivity.class)).setup().get();
            kept = avatar((UserSettingFragment) activity.getSupportFragmentManager().getFragments().get(0)).getAvatar();
        }
        assertEquals("the new avatar is kept after a new sign-in", fid, kept);
        assertEquals(fid, ImSession.postAs("zhangwei", "im/users", "{\"uids\":[" + avatar(mine).getUid() + "]}")
                .getAsJsonObject("datas").getAsJsonArray("users").get(0).getAsJsonObject().get("avatar").getAsString());
    }

    /** The page's avatar row, once it shows. */
    private static UserAvatarItem avatar(UserSettingFragment page) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            for (ContactItemEntity row : page.items) {
                if (row instanceof UserAvatarItem) {
                    return (UserAvatarItem) row;
                }
            }
            ImSession.idle();
        }
        return null;
    }

    /** The department ids of the page's department rows, in their order, once it shows two. */
    private static List<Long> depts(UserSettingFragment page) throws InterruptedException {
        List<Long> dids = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && dids.size() < 2; i++) {
            ImSession.idle();
            dids.clear();
            for (ContactItemEntity row : page.adapter.getData()) {
                if (row instanceof UserDeptInfoItem) {
                    dids.add(((UserDeptInfoItem) row).getDid());
                }
            }
        }
        return dids;
    }

    private static ContactItemEntity row(UserSettingFragment page, long did) {
        for (ContactItemEntity row : page.adapter.getData()) {
            if (row instanceof UserDeptInfoItem && ((UserDeptInfoItem) row).getDid() == did) {
                return row;
            }
        }
        return null;
    }
}
