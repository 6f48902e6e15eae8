/*
 * A module with no methods of its own; the constructor just passes the context to AbstractModule.
 */
package com.autonavi.services.pay.wxpay.ajx;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class ModuleWxpay extends AbstractModule {
    public ModuleWxpay(IAjxContext context) {
        super(context);
    }
}
