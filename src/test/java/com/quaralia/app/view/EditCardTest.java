package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.find;

/**
 * Signed in, the workbench's "edit cards" button opens the card editor with the portal's cards;
 * hiding the tools card and saving brings the workbench back without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class EditCardTest {

    @Test
    public void hidingACardAndSavingRemovesItFromTheWorkbench() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        MainActivity activity = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(activity);
        MainModuleFragment workbench = (MainModuleFragment) activity.pagerAdapter.getItem(titles.indexOf("工作台"));
        activity.tabAdapter.holders.get(titles.indexOf("工作台")).root.performClick();
        waitFor(() -> workbench.binding != null && texts(workbench.binding.cardContainer).contains("网盘")
                && workbench.binding.editLayout.getVisibility() == View.VISIBLE);

        workbench.binding.editButton.performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(EditCardActivity.class.getName(), edit.getComponent().getClassName());
        EditCardActivity editor = Robolectric.buildActivity(EditCardActivity.class, edit).setup().get();
        waitFor(() -> find(editor.getWindow().getDecorView(), "工具") != null);

        ViewGroup toolsRow = (ViewGroup) find(editor.getWindow().getDecorView(), "工具").getParent();
        toolsRow.getChildAt(1).performClick();
        waitFor(() -> editor.presenter.getHiddedCards().size() == 1);
        editor.getNbViewHolder().nbRightTexts[0].performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> !texts(workbench.binding.cardContainer).contains("网盘"));
        assertTrue(texts(workbench.binding.cardContainer).contains("请假"));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        PlatformRoutes.texts(view, out);
        return out;
    }

    private static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS && !done.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.get());
    }
}
