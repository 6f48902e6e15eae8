/*
 * Holds the app's AJX scheme prefixes and a fixed table that maps legacy native schemes to the AJX
 * schemes that replace them. PageBackImpl consults the table before matching, so old schemes still
 * reach the AJX pages.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {

    public static final String AJX_SCHEME = "yuedaoyyd://ajx?path=";
    public static final String AJX_SCHEME_PAGEID = "yuedaoyyd://ajx?pageid=";
    public static final String AJX_SCHEME_HEAD = "yuedaoyyd://ajx?";

    public static final String CAR_SELECT = "yuedaoyyd://drive/vehicleSelect";
    public static final String FEEDBACK_LOCATION = "yuedaoyyd://feedback/location";
    public static final String QR_SCAN = "yuedaoyyd://qrscan/mainView";

    private static Map<String/*nativeScheme*/, String/*AjxSchem*/> sScheme = new HashMap<>();
    static {
        // The page path is URL-encoded so its ':' and '/' stay inside one path value; getAjxPath
        // and PageBackAjx3Equal decode it again.
        sScheme.put(CAR_SELECT, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
        sScheme.put(FEEDBACK_LOCATION, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
    }

    @Nullable
    public static String getAjxSchemeByNativeScheme(final String nativeScheme) {
        if(nativeScheme == null) {
            return null;
        }
        // Lookup is by exact string, so a native scheme with extra query text, or one not in the
        // table such as QR_SCAN, yields null.
        return sScheme.get(nativeScheme);
    }
}
