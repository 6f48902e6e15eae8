/*
 * Stand-in for the Ajx engine's page view: it holds the page's IAjxContext and url, hands out the
 * page's modules, and tells its views and modules when the page is destroyed.
 */
package com.autonavi.minimap.ajx3;

import android.content.Context;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class AjxView extends FrameLayout {
    private final AjxContext mAjxContext;

    public AjxView(Context context) {
        super(context);
        mAjxContext = new AjxContext(context);
    }

    /**
     * The engine would run the page's JS here; the stand-in has none to run.
     */
    public void load(String url) {
    }

    public IAjxContext getAjxContext() {
        return mAjxContext;
    }

    public AbstractModule getJsModule(String name) {
        return Ajx.getInstance().getModule(mAjxContext, name);
    }

    public void onDestroy() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IPageLifeCircleView) {
                ((IPageLifeCircleView) getChildAt(i)).onPageDestroy();
            }
        }
        Ajx.getInstance().destroyModules(mAjxContext);
    }
}
