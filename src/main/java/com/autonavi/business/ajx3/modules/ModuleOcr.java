/*
 * Exposes OCR control to the script layer under the module name ocr. Reset and take-photo calls
 * carry no arguments and pass straight to the shared OcrTakeManager instance, so that instance
 * holds all the state.
 */
package com.autonavi.business.ajx3.modules;

import com.autonavi.business.ajx3.ocr.OcrTakeManager;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

@AjxModule(ModuleOcr.MODULE_NAME)
public class ModuleOcr extends AbstractModule {
    public static final String MODULE_NAME = "ocr";

    public ModuleOcr(IAjxContext context) {
        super(context);
    }

    @AjxMethod("reset")
    public void reset() {
        OcrTakeManager.getInstance().reset();
    }

    @AjxMethod("takePhoto")
    public void takePhoto() {
        OcrTakeManager.getInstance().takePhoto();
    }

    @Override
    public void onModuleDestroy() {
        super.onModuleDestroy();
    }
}
