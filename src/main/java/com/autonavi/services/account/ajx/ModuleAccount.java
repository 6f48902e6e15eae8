/*
 * Exposes an "account" module to the page's script. Its shangTangFaceScan method stores the
 * script's callback in the ShangTangManager singleton, then starts the scan with the config, but
 * only when the current page is an Ajx3Page.
 */
package com.autonavi.services.account.ajx;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.services.account.util.ShangTangManager;

@AjxModule("account")
public class ModuleAccount extends AbstractModule {
    public ModuleAccount(IAjxContext context) {
        super(context);
    }

    /**
     * Starts the face liveness scan on the current page; its outcome goes to the callback.
     */
    @AjxMethod("shangTangFaceScan")
    public void shangTangFaceScan(String config, String extra, JsFunctionCallback callback) {
        // The callback is set before start so the outcome can reach the script; it stays set even
        // when no scan starts.
        ShangTangManager.getInstance().setJsCallback(callback);
        IPageContext pageContext = AMapPageUtil.getPageContext();
        // On any page other than an Ajx3Page nothing is started.
        if (pageContext instanceof Ajx3Page) {
            ShangTangManager.getInstance().start((Ajx3Page) pageContext, config);
        }
    }
}
