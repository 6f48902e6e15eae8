/*
 * Stand-in for the Ajx engine's JS function handed to a module method.
 */
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    Object callback(Object... args);
}
