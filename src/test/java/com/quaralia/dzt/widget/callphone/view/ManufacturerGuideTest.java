package com.quaralia.dzt.widget.callphone.view;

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

import app.guide.model.ManufacturerGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The guide pages need no platform state: a plain Application stands in for the manifest's.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManufacturerGuideTest {

    /** The list shows each manufacturer's guide; a tap opens its detail page with that guide's permissions. */
    @Test
    public void listOpensTheGuideOfTheTappedManufacturer() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent that ManufacturerListActivity.start gives (the JS bridge and the coming-call settings call it from a page).
        Intent started = new Intent(app, ManufacturerListActivity.class);
        ManufacturerListActivity list = Robolectric.buildActivity(ManufacturerListActivity.class, started).setup().get();

        ManufacturerGuide first = list.presenter.getManufacturerGuides().get(0);
        // Child 0 is the "detected device" tip, child 1 the first guide's row.
        View row = list.binding.listLayout.getChildAt(1);
        assertEquals(first.manufacturer.getName(), ((TextView) row.findViewById(com.quaralia.ec.R.id.name)).getText().toString());

        row.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ManufacturerDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ManufacturerGuide passed = (ManufacturerGuide) detailIntent.getSerializableExtra("data");
        assertEquals(first.manufacturer, passed.manufacturer);

        ManufacturerDetailActivity detail = Robolectric.buildActivity(ManufacturerDetailActivity.class, detailIntent).setup().get();
        assertTrue(first.urls.size() > 0);
        assertEquals(first.urls.size(), detail.binding.recyclerView.getAdapter().getItemCount());
    }
}
