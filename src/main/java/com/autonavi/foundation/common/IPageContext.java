package com.autonavi.foundation.common;

import android.content.Context;

/**
 * What a page can do on the page stack it lives in.
 */
public interface IPageContext {
    Context getContext();

    void startPage(Class<?> cls, PageBundle bundle);

    void startPageForResult(Class<?> cls, PageBundle bundle, int requestCode);

    /**
     * Page only stores the result; MapActivity passes it to the page below when this one closes.
     */
    void setResult(Page.ResultType resultType, PageBundle resultData);
}
