package com.quaralia.dzt.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// A plain Application stands in for the manifest's: this test needs none of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpointLoginWaysTipActivityTest {

    /**
     * A password the account can't reset itself (ways 4): the page offers the admin's help and the
     * admin's contact, as the login check stored them ("admin", "adminphone").
     */
    @Test
    public void offersTheAdminContactTheLoginCheckStored() {
        PreferenceStore.INSTANCE.setValue("admin", "Li Na");
        PreferenceStore.INSTANCE.setValue("adminphone", "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpointLoginWaysTipActivity.class)
                .putExtra("ways", 4).putExtra("loginid", "zhangwei");

        EpointLoginWaysTipActivity activity = Robolectric.buildActivity(EpointLoginWaysTipActivity.class, intent)
                .setup().get();

        assertEquals(2, activity.binding.layoutContainer.getChildCount());
        View contact = activity.binding.layoutContainer.getChildAt(1);
        assertTrue(texts(contact).contains("Li Na"));
        assertTrue(texts(contact).contains("13800000001"));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
