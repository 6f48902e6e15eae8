/*
 * Tests the module whitelist that maps JS module names to Java classes, and the host that loads
 * modules through it. The first test queries the whitelist on its own. The second starts the app
 * and calls modules by name on the top page's context, checking that each known name resolves,
 * that repeated lookups on one page return the same instance, and that an unknown name yields
 * null.
 */
package com.autonavi.business.ajx3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.autonavi.business.ajx3.modules.ModuleAmapOS;
import com.autonavi.business.ajx3.modules.ModuleOcr;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleWhiteListTest {
    @Test
    public void namesResolveToTheirClasses() {
        assertEquals(ModuleAmapOS.class.getName(), ModuleWhiteList.getClassName("ajx.os"));
        assertTrue(ModuleWhiteList.check("ocr", ModuleOcr.class));
        // check passes only when the class is the one registered for the name; a known class under
        // another name or an unknown name fails.
        assertFalse(ModuleWhiteList.check("ocr", ModuleAmapOS.class));
        assertFalse(ModuleWhiteList.check("none", ModuleOcr.class));
        List<String> all = ModuleWhiteList.getAllModules();
        // The list holds no duplicate class names.
        assertEquals(all.size(), new HashSet<>(all).size());
        assertTrue(all.contains(ModuleOcr.class.getName()));
    }

    @Test
    public void theHostLoadsModulesByNameOncePerPage() throws Exception {
        TestApp.launch();
        IAjxContext page = TestApp.top().getAjxView().getAjxContext();
        Ajx host = Ajx.getInstance();
        // The UUID comes back as a string in the canonical 36-character form.
        assertEquals(36, ((String) host.invokeModule(page, "ajx.os", "getUUID")).length());
        host.invokeModule(page, "ocr", "reset");
        assertEquals(false, host.invokeModule(page, "ajx.record", "isRecording"));
        // The arguments are a JSON options string, an empty string and a null callback.
        host.invokeModule(page, "account", "shangTangFaceScan", "{\"livenessSequence\":[]}", "", null);
        // Two lookups on one page give the same instance, so a module is created once per page.
        assertSame(host.getModule(page, "ocr"), host.getModule(page, "ocr"));
        assertNull(host.getModule(page, "none"));
        for (String name : new String[]{"ajx.bridge", "ajx.canvas", "ajx.audio", "sctx", "floating", "ajx.bluetooth", "socket", "ajx.tbt"}) {
            AbstractModule module = host.getModule(page, name);
            assertNotNull(name, module);
            // Each of these names loads a module whose class the whitelist accepts for that name.
            assertTrue(ModuleWhiteList.check(name, module.getClass()));
        }
    }
}
