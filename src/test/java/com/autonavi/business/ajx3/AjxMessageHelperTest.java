/*
 * Checks that a scheme opened before the script side is ready is held back. It is routed once
 * _js_ready_to_route_scheme arrives, and later schemes are routed at once.
 */
package com.autonavi.business.ajx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.Ajx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AjxMessageHelperTest {
    @Test
    public void schemesWaitForTheJsSideToBeReady() {
        TestApp.launch();
        final List<Object> routed = new ArrayList<>();
        Ajx.getInstance().addJsListener(new Ajx.BroadcastReceiver() {
            @Override
            public void onBroadcastReceive(String name, Object[] args) {
                // Only route broadcasts for hub schemes are recorded, so other route traffic
                // during launch doesn't count.
                if (AjxSchemeMessageReceiver.ROUTE_SCHEME.equals(name) && String.valueOf(args[0]).contains("hub")) {
                    routed.add(args[0]);
                }
            }
        });
        DoNotUseTool.startScheme(new Intent(Intent.ACTION_VIEW, Uri.parse("yuedaoyyd://hub/first")));
        // Before the ready message, the first scheme hasn't been routed.
        assertFalse(routed.contains("yuedaoyyd://hub/first"));
        Ajx.getInstance().jsSendMessage("_js_ready_to_route_scheme", null);
        // The ready message releases the held scheme, giving one entry.
        assertEquals(1, routed.size());
        DoNotUseTool.startScheme(new Intent(Intent.ACTION_VIEW, Uri.parse("yuedaoyyd://hub/second")));
        // Once ready, the second scheme is routed immediately as the second entry.
        assertEquals(2, routed.size());
        assertEquals("yuedaoyyd://hub/second", routed.get(1));
    }
}
