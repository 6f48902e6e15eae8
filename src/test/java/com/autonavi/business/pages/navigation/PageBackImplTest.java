/*
 * Tests PageBackImpl, which pops the page stack back to the page matching a list of back schemes,
 * and can hand that page a result or open a new page afterwards. Each test starts the app and
 * opens pages A, B and C above the launcher page. An ajx scheme is PageBackScheme.AJX_SCHEME
 * followed by a page url. urls() reads the stack, dropping its first entry, and events() reads the
 * JS events a page has received.
 */
package com.autonavi.business.pages.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {
    private static final String HEAD = PageBackScheme.AJX_SCHEME;
    private final PageBackImpl pageBack = new PageBackImpl();

    @Before
    public void launch() {
        TestApp.launch();
        TestApp.open("A", "B", "C");
    }

    private static List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (IPageController page : AMapPageUtil.getPagesStacks()) {
            urls.add(((Ajx3Page) page).getAjx3Url());
        }
        // The first page on the stack is the launcher's own, so it is left out and stacks read as
        // A, B, C.
        return urls.subList(1, urls.size());
    }

    private static Ajx3Page page(String url) {
        for (IPageController page : AMapPageUtil.getPagesStacks()) {
            if (url.equals(((Ajx3Page) page).getAjx3Url())) {
                return (Ajx3Page) page;
            }
        }
        return null;
    }

    private static List<EventInfo> events(Ajx3Page page) {
        return ((AjxContext) page.getAjxView().getAjxContext()).getJsEvents();
    }

    @Test
    public void backLandsOnTheMatchedPage() {
        assertTrue(pageBack.back(Collections.singletonList(HEAD + "B"), TestApp.top()));
        assertEquals(Arrays.asList("A", "B"), urls());
        // A plain back sends no event to the page it lands on.
        assertTrue(events(page("B")).isEmpty());
    }

    @Test
    public void backWithResultHandsItToTheMatchedPage() {
        Ajx3Page b = page("B");
        PageBundle data = new PageBundle();
        data.putString("id", "42");
        // The empty first entry matches no page, so B is found through the second entry; the
        // result reaches B as a pageResult event.
        assertTrue(pageBack.back(Arrays.asList("", HEAD + "B"), TestApp.top(), Page.ResultType.OK, data));
        EventInfo event = events(b).get(0);
        assertEquals("pageResult", event.eventName);
        assertEquals("OK", event.content.get("resultType"));
        assertEquals(data, event.content.get("resultData"));
    }

    @Test
    public void backBeforeLandsBelowTheMatchAndHandsItTheResult() {
        Ajx3Page a = page("A");
        // backBefore closes the matched page as well, and the result goes to A, the page below B.
        assertTrue(pageBack.backBefore(Collections.singletonList(HEAD + "B"), TestApp.top(), Page.ResultType.CANCEL, null));
        assertEquals(Collections.singletonList("A"), urls());
        assertEquals("CANCEL", events(a).get(0).content.get("resultType"));
    }

    @Test
    public void noMatchOrNoSchemeLeavesTheStack() {
        assertFalse(pageBack.back(Collections.singletonList(HEAD + "X"), TestApp.top()));
        // A scheme that maps to no page on the stack, like an empty list, returns false.
        assertFalse(pageBack.backBefore(Collections.singletonList("yuedaoyyd://qrscan/mainView"), TestApp.top()));
        assertFalse(pageBack.back(new ArrayList<String>(), TestApp.top()));
        assertEquals(Arrays.asList("A", "B", "C"), urls());
    }

    @Test
    public void backAndStartOpensTheTargetAboveTheMatch() {
        // The stack goes back to B and then D opens above it; the part after & does not become
        // part of the new page's url.
        assertTrue(pageBack.backAndStart(Collections.singletonList(HEAD + "B"), TestApp.top(), null, null, HEAD + "D&data=x"));
        assertEquals(Arrays.asList("A", "B", "D"), urls());
        // Going back to D and starting D again leaves a single D on top.
        assertTrue(pageBack.backAndStart(Collections.singletonList(HEAD + "D"), TestApp.top(), null, null, HEAD + "D"));
        assertEquals(Arrays.asList("A", "B", "D"), urls());
    }

    @Test
    public void backBeforeAndStartOpensTheTargetBelowTheMatch() {
        // C is closed and E opens where it was, above B.
        assertTrue(pageBack.backBeforeAndStart(Collections.singletonList(HEAD + "C"), TestApp.top(), null, null, HEAD + "E"));
        assertEquals(Arrays.asList("A", "B", "E"), urls());
    }

    @Test
    public void legacyNativeSchemeIsMappedToItsAjxPage() throws Exception {
        // The legacy native scheme maps to an ajx scheme whose url-decoded tail is the page url.
        String carSelect = URLDecoder.decode(PageBackScheme.getAjxSchemeByNativeScheme(PageBackScheme.CAR_SELECT).substring(HEAD.length()), "UTF-8");
        TestApp.open(carSelect, "F");
        // Back on the native scheme lands on the mapped page, closing F above it.
        assertTrue(pageBack.back(Collections.singletonList(PageBackScheme.CAR_SELECT), TestApp.top()));
        assertEquals(Arrays.asList("A", "B", "C", carSelect), urls());
    }

    @Test
    public void nativeSchemeFindsItsPageThroughTheManifest() {
        // The bare scheme resolves to the top page C, so backBefore leaves A and B.
        assertTrue(pageBack.backBefore(Collections.singletonList("yuedaoyyd://ajx"), TestApp.top()));
        assertEquals(Arrays.asList("A", "B"), urls());
    }
}
