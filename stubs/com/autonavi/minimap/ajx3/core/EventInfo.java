/*
 * Stand-in for the Ajx engine's event to a page's JS.
 */
package com.autonavi.minimap.ajx3.core;

import java.util.HashMap;
import java.util.Map;

public class EventInfo {
    public final String eventName;
    public final long nodeId;
    public final Map<String, Object> content;

    private EventInfo(Builder builder) {
        eventName = builder.mEventName;
        nodeId = builder.mNodeId;
        content = builder.mContent;
    }

    public static class Builder {
        private String mEventName;
        private long mNodeId;
        private final Map<String, Object> mContent = new HashMap<>();

        public Builder setEventName(String eventName) {
            mEventName = eventName;
            return this;
        }

        public Builder setNodeId(long nodeId) {
            mNodeId = nodeId;
            return this;
        }

        public Builder addContent(String key, Object value) {
            mContent.put(key, value);
            return this;
        }

        public EventInfo build() {
            return new EventInfo(this);
        }
    }
}
