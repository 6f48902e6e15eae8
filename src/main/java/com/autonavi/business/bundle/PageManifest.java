package com.autonavi.business.bundle;

import com.autonavi.business.bundle.inter.IPageManifest;

import java.util.HashMap;

/**
 * The app's native schemes and their page classes; a scheme's query is not part of the match.
 */
public class PageManifest implements IPageManifest {
    private final HashMap<String, Class> mPages = new HashMap<>();

    /**
     * Registering the same scheme again replaces the earlier class.
     */
    public void register(String scheme, Class pageCls) {
        mPages.put(scheme, pageCls);
    }

    @Override
    public Class getPage(String scheme) {
        int query = scheme.indexOf('?');
        return mPages.get(query < 0 ? scheme : scheme.substring(0, query));
    }
}
