package com.autonavi.business.ajx3;

/**
 * Ajx3Page answers these from its "url" and "pageId" arguments.
 */
public interface Ajx3PageInterface {
    String getAjx3Url();

    String getAjxPageId();
}
