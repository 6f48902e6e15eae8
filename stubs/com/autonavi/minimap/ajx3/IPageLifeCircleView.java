/*
 * Stand-in for the Ajx engine's page lifecycle view interface.
 */
package com.autonavi.minimap.ajx3;

public interface IPageLifeCircleView {
    void onPageResume(boolean resumed);

    void onPageStop(boolean stopped);

    void onPageDestroy();

    void onNewIntent();
}
