/*
 * Declares no module methods; its constructor only passes the context to AbstractModule.
 */
package floatingwindow;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class ModuleFloatingWindow extends AbstractModule {
    public ModuleFloatingWindow(IAjxContext context) {
        super(context);
    }
}
