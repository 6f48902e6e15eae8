/*
 * Holds a fixed whitelist that maps the module names used by script code to the fully qualified
 * Java class names that may serve them. A static initializer fills two tables, a base set and an
 * app-level set, then merges them into a combined table in that order, so app-level entries
 * replace base entries that share a name. check accepts a class if it matches the entry for the
 * name in either table. getClassName looks up the combined table, and getAllModules lists its
 * class names. Because all state is built once when the class loads and is never changed
 * afterwards, the methods need no call order.
 */
package com.autonavi.business.ajx3.utils;

import android.text.TextUtils;

import com.amap.bundle.audio.ajxmodule.AjxModuleAudio;
import com.amap.bundle.im.ajxmodule.AjxModuleIm;
import com.autonavi.business.ajx3.modules.AjxModuleImage;
import com.autonavi.business.ajx3.modules.ModuleAlipayFreepay;
import com.autonavi.business.ajx3.modules.ModuleAmapApp;
import com.autonavi.business.ajx3.modules.ModuleAmapLoading;
import com.autonavi.business.ajx3.modules.ModuleAmapOS;
import com.autonavi.business.ajx3.modules.ModuleCloudConfig;
import com.autonavi.business.ajx3.modules.ModuleCommonUtils;
import com.autonavi.business.ajx3.modules.ModuleConvoy;
import com.autonavi.business.ajx3.modules.ModuleFacescan;
import com.autonavi.business.ajx3.modules.ModuleHistory;
import com.autonavi.business.ajx3.modules.ModuleImage;
import com.autonavi.business.ajx3.modules.ModuleImmersive;
import com.autonavi.business.ajx3.modules.ModuleJsBridge;
import com.autonavi.business.ajx3.modules.ModuleLocation;
import com.autonavi.business.ajx3.modules.ModuleLog;
import com.autonavi.business.ajx3.modules.ModuleMap;
import com.autonavi.business.ajx3.modules.ModuleNavi;
import com.autonavi.business.ajx3.modules.ModuleNetwork;
import com.autonavi.business.ajx3.modules.ModuleOcr;
import com.autonavi.business.ajx3.modules.ModulePhoto;
import com.autonavi.business.ajx3.modules.ModulePopWindow;
import com.autonavi.business.ajx3.modules.ModuleRequest;
import com.autonavi.business.ajx3.modules.ModuleSchemeTest;
import com.autonavi.business.ajx3.modules.ModuleUser;
import com.autonavi.business.ajx3.modules.ModuleVUI;
import com.autonavi.business.ajx3.modules.ModuleWebLoader;
import com.autonavi.business.ajx3.modules.sdk.ModuleSDKMap;
import com.autonavi.business.ajx3.modules.sdk.ModuleSDKOverlay;
import com.autonavi.business.ajx3.modules.sdk.ModuleSearch;
import com.autonavi.business.ajx3.modules.sdk.ModuleTBT;
import com.autonavi.business.audio.ModuleAudioRecorder;
import com.autonavi.business.sctx.ModuleSCTX;
import com.autonavi.minimap.ajx3.acanvas.module.AjxModuleCanvas;
import com.autonavi.minimap.ajx3.acanvas.module.AjxModuleTouch;
import com.autonavi.minimap.ajx3.audio.AjxAudioModule;
import com.autonavi.minimap.ajx3.modules.ModuleSocket;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleApp;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleBluetooth;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleBridge;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleClipboard;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleDB;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleFile;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleKeyboard;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleLifeCycle;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleLocalStorage;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleMedia;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleOS;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModulePhone;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleTestTouch;
import com.autonavi.services.account.ajx.ModuleAccount;
import com.autonavi.services.im.ModuleIM;
import com.autonavi.services.pay.wxpay.ajx.ModuleWxpay;
import com.autonavi.services.push.notification.ajx.ModuleNotification;
import com.autonavi.services.share.ajx.ModuleShare;
import com.bluetooth.printer.ModuleBluetooth;

import floatingwindow.ModuleFloatingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * The ProGuard annotations keep this class and its members from being removed or renamed by the
 * shrinker.
 */
@Keep
@KeepClassMembers
public class ModuleWhiteList {

    /**
     * Base module names mapped to class names. The constructor argument is only an initial
     * capacity, and the map grows past it.
     */
    private static final HashMap<String, String> INNER_MODULES = new HashMap<>(10);
    /**
     * App-level module names mapped to class names. Four names also appear in the base table:
     * ajx.os, ajx.app, ajx.bridge and ajx.bluetooth.
     */
    private static final HashMap<String, String> AMAP_MODULES = new HashMap<>(40);

    /**
     * The merged lookup used by getClassName and getAllModules. With the four shared names
     * collapsed it holds 56 entries.
     */
    private static final HashMap<String, String> ALL_MODULES = new HashMap<>(60);

    static {
        // Class names come from getName() on class literals, so each entry matches exactly what
        // clazz.getName() returns in check.
        INNER_MODULES.put("ajx.os", AjxModuleOS.class.getName());
        INNER_MODULES.put("ajx.app", AjxModuleApp.class.getName());
        INNER_MODULES.put("ajx.bridge", AjxModuleBridge.class.getName());
        INNER_MODULES.put("ajx.localStorage", AjxModuleLocalStorage.class.getName());
        INNER_MODULES.put("ajx.testTouch", AjxModuleTestTouch.class.getName());
        INNER_MODULES.put("ajx.clipboard", AjxModuleClipboard.class.getName());
        INNER_MODULES.put("ajx.db", AjxModuleDB.class.getName());
        INNER_MODULES.put("ajx.file", AjxModuleFile.class.getName());
        INNER_MODULES.put("ajx.lifecycle", AjxModuleLifeCycle.class.getName());
        INNER_MODULES.put("ajx.media", AjxModuleMedia.class.getName());
        INNER_MODULES.put("ajx.phone", AjxModulePhone.class.getName());
        INNER_MODULES.put("ajx.bluetooth", AjxModuleBluetooth.class.getName());
        INNER_MODULES.put("ajx.canvas", AjxModuleCanvas.class.getName());
        INNER_MODULES.put("ajx.audio", AjxAudioModule.class.getName());
        INNER_MODULES.put("ajx.touch", AjxModuleTouch.class.getName());
        INNER_MODULES.put("ajx.keyboard", AjxModuleKeyboard.class.getName());
        INNER_MODULES.put("ajx.mapView", ModuleSDKMap.class.getName());
        INNER_MODULES.put("ajx.overlay", ModuleSDKOverlay.class.getName());
        INNER_MODULES.put("ajx.search", ModuleSearch.class.getName());
        INNER_MODULES.put("ajx.tbt", ModuleTBT.class.getName());

        // "ajx.os" is also a base key, but with a different class. Both classes pass check for
        // this name, while getClassName returns this one because the app-level table is merged
        // last.
        AMAP_MODULES.put("ajx.os", ModuleAmapOS.class.getName());
        AMAP_MODULES.put("account", ModuleAccount.class.getName());
        AMAP_MODULES.put("ajx.history", ModuleHistory.class.getName());
        AMAP_MODULES.put("ajx.app", ModuleAmapApp.class.getName());
        AMAP_MODULES.put("location", ModuleLocation.class.getName());
        AMAP_MODULES.put("map", ModuleMap.class.getName());
        AMAP_MODULES.put("XMLHttpRequest", ModuleRequest.class.getName());
        AMAP_MODULES.put("photo", ModulePhoto.class.getName());
        AMAP_MODULES.put("logService", ModuleLog.class.getName());
        AMAP_MODULES.put("network", ModuleNetwork.class.getName());
        AMAP_MODULES.put("img", ModuleImage.class.getName());
        AMAP_MODULES.put("navi", ModuleNavi.class.getName());
        AMAP_MODULES.put("common_alipayFreepay", ModuleAlipayFreepay.class.getName());
        AMAP_MODULES.put("user", ModuleUser.class.getName());
        AMAP_MODULES.put("amap_cloudConfig", ModuleCloudConfig.class.getName());
        // This is the same class as the base entry for "ajx.bridge", so the merge leaves that
        // value unchanged.
        AMAP_MODULES.put("ajx.bridge", AjxModuleBridge.class.getName());
        AMAP_MODULES.put("js", ModuleJsBridge.class.getName());
        AMAP_MODULES.put("socket", ModuleSocket.class.getName());
        AMAP_MODULES.put("utils", ModuleCommonUtils.class.getName());
        AMAP_MODULES.put("amap_loading", ModuleAmapLoading.class.getName());
        AMAP_MODULES.put("ajxtest", ModuleSchemeTest.class.getName());
        AMAP_MODULES.put("convoy", ModuleConvoy.class.getName());
        AMAP_MODULES.put("share", ModuleShare.class.getName());
        AMAP_MODULES.put("ajx.webloader", ModuleWebLoader.class.getName());
        AMAP_MODULES.put("wxpay", ModuleWxpay.class.getName());
        AMAP_MODULES.put("notification", ModuleNotification.class.getName());
        AMAP_MODULES.put("immersive", ModuleImmersive.class.getName());
        AMAP_MODULES.put("vui", ModuleVUI.class.getName());
        AMAP_MODULES.put("sctx", ModuleSCTX.class.getName());
        // This class differs from the base "ajx.bluetooth" entry, so the merged table keeps this
        // one for that name.
        AMAP_MODULES.put("ajx.bluetooth", ModuleBluetooth.class.getName());
        AMAP_MODULES.put("facescan", ModuleFacescan.class.getName());
        AMAP_MODULES.put("ocr", ModuleOcr.class.getName());
        AMAP_MODULES.put("floating", ModuleFloatingWindow.class.getName());
        AMAP_MODULES.put("audio", AjxModuleAudio.class.getName());
        AMAP_MODULES.put("ajx.im", ModuleIM.class.getName());
        AMAP_MODULES.put("im", AjxModuleIm.class.getName());
        AMAP_MODULES.put("ajx.record", ModuleAudioRecorder.class.getName());
        AMAP_MODULES.put("ajx.popWindow", ModulePopWindow.class.getName());
        AMAP_MODULES.put("ajx.image", AjxModuleImage.class.getName());
        // Unlike the other entries, this class name is a string literal rather than a class
        // literal, so no compile-time reference to the class is needed.
        AMAP_MODULES.put("provider", "com.yueyue.tripsdk.Inner.ModuleSDK");


        // The order matters: putAll overwrites existing keys, so the app-level table must go in
        // second for its entries to win on shared names.
        ALL_MODULES.putAll(INNER_MODULES);
        ALL_MODULES.putAll(AMAP_MODULES);
    }

    /**
     * 是否在白名单中  name是模块名
     */
    public static boolean check(String name, Class clazz) {
        // Without a class there is nothing to compare, so the check fails rather than throwing on
        // getName().
        if (clazz == null) {
            return false;
        }
        // An unknown name makes get return null, and TextUtils.equals(null, someName) is false, so
        // the lookup falls through without throwing.
        if (TextUtils.equals(INNER_MODULES.get(name), clazz.getName())) {
            return true;
        }
        // The second table is checked separately, not through the merged table. For example,
        // check("ajx.os", AjxModuleOS.class) passes through the base table even though the merged
        // table maps "ajx.os" to ModuleAmapOS.
        return TextUtils.equals(AMAP_MODULES.get(name), clazz.getName());
    }

    //通过标识获得className
    public static String getClassName(String name) {
        // Returns null for a name absent from both tables. For a shared name such as "ajx.app", it
        // returns the app-level class ModuleAmapApp.
        return ALL_MODULES.get(name);
    }

    /**
     * Builds a new list of class names, not module names, on each call, so callers may modify the
     * result.
     */
    public static List<String> getAllModules() {
        List<String> list = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order of the returned list carries no
        // meaning.
        for (Map.Entry<String, String> entry : ALL_MODULES.entrySet()) {
            Object value = entry.getValue();
            // The instanceof test also skips null values, since null is not an instance of String.
            if (value instanceof String) {
                list.add((String) value);
            }
        }
        // The base classes replaced by shared names, such as AjxModuleOS, are not in this list
        // because only merged values are collected.
        return list;
    }
}
