/*
 * Stand-in for the Ajx engine's DOM node.
 */
package com.autonavi.minimap.ajx3.dom;

public class AjxDomNode {
    private final long mId;

    public AjxDomNode(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }
}
