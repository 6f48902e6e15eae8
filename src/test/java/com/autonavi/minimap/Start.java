package com.autonavi.minimap;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not a test): runs the launcher Activity under Robolectric, with the launch
 * scheme of -Dscheme if given, and prints the page it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Set with -Dscheme. An empty value is treated the same as no value.
        String scheme = System.getProperty("scheme");
        if (scheme != null && !scheme.isEmpty()) {
            // The scheme becomes the intent's data, as when the app is opened from a link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        }
        // setup() takes the Activity through create, start and resume.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        Ajx3Page page = (Ajx3Page) AMapPageUtil.getPageContext();
        // Fails if the Activity shows no Ajx3Page.
        assertNotNull(page);
        System.out.println("Started " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        System.out.println("Open page: " + page.getClass().getSimpleName() + ", url " + page.getAjx3Url()
                + ", pages on the stack " + AMapPageUtil.getPagesStacks().size());
    }
}
