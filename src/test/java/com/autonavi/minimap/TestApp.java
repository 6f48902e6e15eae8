package com.autonavi.minimap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.services.account.util.RPSDKManager;

import org.robolectric.Robolectric;

/**
 * Runs the app as its launcher does, and drives its page stack.
 */
public final class TestApp {
    /**
     * Starts the app as a new process would. Robolectric resets the statics of android.* classes
     * (the web container's plug-in registry among them) between tests but not the app's, so the
     * verification's one-time initialization is made to run again.
     */
    public static MapActivity launch() {
        try {
            // Both fields are reset, so the next use builds a new instance and runs its
            // initialization again.
            for (String name : new String[]{"mInstance", "mHasInited"}) {
                java.lang.reflect.Field field = RPSDKManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("mInstance") ? null : false);
            }
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so that tests calling launch need no throws clause.
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(MapActivity.class).setup().get();
    }

    public static Ajx3Page top() {
        return (Ajx3Page) AMapPageUtil.getPageContext();
    }

    /**
     * Opens an Ajx3Page for each url on top of the stack, as JS does.
     */
    public static Ajx3Page open(String... urls) {
        for (String url : urls) {
            PageBundle bundle = new PageBundle();
            bundle.putString("url", url);
            // Each page is started from the current top, so the urls stack in the order given.
            top().startPage(Ajx3Page.class, bundle);
        }
        return top();
    }

    /**
     * A JS function that keeps what it is called with.
     */
    public static class JsAnswers implements com.autonavi.minimap.ajx3.core.JsFunctionCallback {
        private final java.util.List<Object[]> mAnswers = new java.util.ArrayList<>();

        /**
         * Synchronized because callbacks can arrive off the test thread while the test reads them.
         */
        @Override
        public synchronized Object callback(Object... args) {
            mAnswers.add(args);
            return null;
        }

        public synchronized int size() {
            return mAnswers.size();
        }

        /**
         * The index-th call's arguments, once it comes.
         */
        public Object[] get(int index) {
            // Waits without holding the lock, so callbacks can still add answers.
            if (!await(() -> size() > index)) {
                throw new AssertionError("no answer " + index);
            }
            synchronized (this) {
                return mAnswers.get(index);
            }
        }
    }

    /**
     * Runs the main thread's work until the condition holds, for at most ten seconds or the given time.
     */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        return await(condition, 10000);
    }

    public static boolean await(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the main thread's queued work before each check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure. The thread's interrupt flag is cleared
                // at this point.
                return false;
            }
        }
        // With zero or negative millis the condition is never checked.
        return false;
    }
}
