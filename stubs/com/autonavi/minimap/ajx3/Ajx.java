/*
 * Stand-in for the Ajx JS page engine (a host program that cannot be had here). It keeps the
 * native side's message and broadcast receivers, stands for the JS side with listeners and calls
 * that tests make, and loads modules by name through the whitelist the app hands it.
 */
package com.autonavi.minimap.ajx3;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Ajx {
    public interface BroadcastReceiver {
        void onBroadcastReceive(String name, Object[] args);
    }

    public interface AjxMessageReceiver {
        void onMessageReceive(String name, Object data);
    }

    private static final Ajx sInstance = new Ajx();
    private final Map<String, AjxMessageReceiver> mMessageReceivers = new HashMap<>();
    private final Map<String, List<BroadcastReceiver>> mReceivers = new HashMap<>();
    private final List<BroadcastReceiver> mJsListeners = new ArrayList<>();
    private final Map<IAjxContext, Map<String, AbstractModule>> mModules = new WeakHashMap<>();
    private Class<?> mWhiteList;

    public static Ajx getInstance() {
        return sInstance;
    }

    public synchronized void addAjxMessageReceiver(String name, AjxMessageReceiver receiver) {
        mMessageReceivers.put(name, receiver);
    }

    public synchronized void addBroadcastReceiver(String name, BroadcastReceiver receiver) {
        List<BroadcastReceiver> list = mReceivers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            mReceivers.put(name, list);
        }
        list.add(receiver);
    }

    public synchronized void removeBroadcastReceiver(String name, BroadcastReceiver receiver) {
        List<BroadcastReceiver> list = mReceivers.get(name);
        if (list != null) {
            list.remove(receiver);
        }
    }

    /**
     * A native broadcast: it goes to the JS side.
     */
    public void broadcast(String name, Object... args) {
        List<BroadcastReceiver> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mJsListeners);
        }
        for (BroadcastReceiver listener : listeners) {
            listener.onBroadcastReceive(name, args);
        }
    }

    /**
     * The JS side listening to native broadcasts.
     */
    public synchronized void addJsListener(BroadcastReceiver listener) {
        mJsListeners.add(listener);
    }

    /**
     * The JS side broadcasting: the native receivers added for the name hear it.
     */
    public void jsBroadcast(String name, Object... args) {
        List<BroadcastReceiver> receivers;
        synchronized (this) {
            List<BroadcastReceiver> list = mReceivers.get(name);
            receivers = list == null ? new ArrayList<BroadcastReceiver>() : new ArrayList<>(list);
        }
        for (BroadcastReceiver receiver : receivers) {
            receiver.onBroadcastReceive(name, args);
        }
    }

    /**
     * The JS side sending a message to the native receiver of its name.
     */
    public void jsSendMessage(String name, Object data) {
        AjxMessageReceiver receiver;
        synchronized (this) {
            receiver = mMessageReceivers.get(name);
        }
        if (receiver != null) {
            receiver.onMessageReceive(name, data);
        }
    }

    /**
     * The app's module whitelist: a class with static getClassName(String) and check(String, Class).
     */
    public synchronized void setModuleWhiteList(Class<?> whiteList) {
        mWhiteList = whiteList;
    }

    /**
     * The page's module of that name, created once per page; null when the whitelist does not
     * name it.
     */
    public synchronized AbstractModule getModule(IAjxContext context, String name) {
        Map<String, AbstractModule> modules = mModules.get(context);
        if (modules == null) {
            modules = new HashMap<>();
            mModules.put(context, modules);
        }
        AbstractModule module = modules.get(name);
        if (module != null || mWhiteList == null) {
            return module;
        }
        try {
            String className = (String) mWhiteList.getMethod("getClassName", String.class).invoke(null, name);
            if (className == null) {
                return null;
            }
            Class<?> cls = Class.forName(className);
            if (!(Boolean) mWhiteList.getMethod("check", String.class, Class.class).invoke(null, name, cls)) {
                return null;
            }
            module = (AbstractModule) cls.getConstructor(IAjxContext.class).newInstance(context);
        } catch (Exception e) {
            return null;
        }
        modules.put(name, module);
        return module;
    }

    /**
     * Calls the module's method whose @AjxMethod value is the given name.
     */
    public Object invokeModule(IAjxContext context, String moduleName, String methodName, Object... args) throws Exception {
        AbstractModule module = getModule(context, moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            AjxMethod ajxMethod = method.getAnnotation(AjxMethod.class);
            if (ajxMethod != null && ajxMethod.value().equals(methodName)) {
                return method.invoke(module, args);
            }
        }
        throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
    }

    /**
     * The page is gone: its modules are destroyed.
     */
    public void destroyModules(IAjxContext context) {
        Map<String, AbstractModule> modules;
        synchronized (this) {
            modules = mModules.remove(context);
        }
        if (modules != null) {
            for (AbstractModule module : modules.values()) {
                module.onModuleDestroy();
            }
        }
    }
}
