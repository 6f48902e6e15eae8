/*
 * Stand-in for the Ajx engine's view property base: keeps a view's node id, sizes, styles and
 * attributes, and hands each attribute to updateAttribute.
 */
package com.autonavi.minimap.ajx3.widget.property;

import android.graphics.Canvas;
import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.dom.AjxDomNode;

import java.util.HashMap;
import java.util.Map;

public class BaseProperty<T extends View> {
    protected final T mView;
    protected final IAjxContext mAjxContext;
    private long mNodeId;
    private final Map<String, Float> mSizes = new HashMap<>();
    private final Map<Integer, Object> mStyles = new HashMap<>();
    private final Map<String, Object> mAttributes = new HashMap<>();

    public BaseProperty(T view, IAjxContext context) {
        mView = view;
        mAjxContext = context;
    }

    public void onDraw(Canvas canvas) {
    }

    public void bind(AjxDomNode node) {
        mNodeId = node.getId();
    }

    public void bindStrictly(long nodeId) {
        mNodeId = nodeId;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public void updateDiffProperty() {
    }

    public void updateSize(String name, float value, boolean b, boolean b1, boolean b2, boolean b3) {
        mSizes.put(name, value);
    }

    public float getSize(String name) {
        Float value = mSizes.get(name);
        return value == null ? 0 : value;
    }

    public void updateStyle(int i, int i1, Object value, boolean b, boolean b1, boolean b2, boolean b3) {
        mStyles.put(i, value);
    }

    public Object getStyle(int i) {
        return mStyles.get(i);
    }

    public void updateAttribute(String name, Object value, boolean b, boolean b1, boolean b2, boolean b3) {
        mAttributes.put(name, value);
        updateAttribute(name, value);
    }

    protected void updateAttribute(String name, Object value) {
    }

    public Object getAttribute(String name) {
        return mAttributes.get(name);
    }
}
