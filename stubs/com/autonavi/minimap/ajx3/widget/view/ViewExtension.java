/*
 * Stand-in for the Ajx engine's interface of a native view that JS drives.
 */
package com.autonavi.minimap.ajx3.widget.view;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;

public interface ViewExtension {
    BaseProperty getProperty();

    void bind(AjxDomNode node);

    void bindStrictly(long nodeId);

    void updateDiffProperty();

    void setSize(String name, float value, boolean b, boolean b1, boolean b2, boolean b3);

    float getSize(String name);

    void setStyle(int i, int i1, Object value, boolean b, boolean b1, boolean b2, boolean b3);

    Object getStyle(int i);

    void setAttribute(String name, Object value, boolean b, boolean b1, boolean b2, boolean b3);

    Object getAttribute(String name);
}
