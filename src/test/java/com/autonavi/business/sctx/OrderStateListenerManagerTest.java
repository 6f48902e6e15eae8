/*
 * Tests OrderStateListenerManager, a singleton that keeps one listener per order id and reports
 * the most recent one as the top listener. Listener counts its destroy calls, so the test can see
 * which replaced or removed listeners were destroyed. Being a singleton, its state is shared by
 * every test in the JVM.
 */
package com.autonavi.business.sctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class OrderStateListenerManagerTest {
    static class Listener implements OnOrderStateChangeListener {
        int destroyed;

        @Override
        public void destroy() {
            destroyed++;
        }
    }

    @Test
    public void aNewListenerForTheOrderDestroysTheOldOne() {
        OrderStateListenerManager manager = OrderStateListenerManager.getInstance();
        Listener first = new Listener();
        Listener second = new Listener();
        manager.addOrderStateListener("o1", first);
        manager.addOrderStateListener("o1", second);
        // Adding a second listener for the same order destroys the first, once.
        assertEquals(1, first.destroyed);
        assertSame(second, manager.getListener("o1"));
        assertSame(second, manager.getTopOrderStateChangeListener());
        manager.addOrderStateListener("", new Listener());
        // A listener added under an empty order id does not become the top listener.
        assertSame(second, manager.getTopOrderStateChangeListener());
        manager.removeOrderStateListener("o1");
        assertNull(manager.getListener("o1"));
        assertNull(manager.getTopOrderStateChangeListener());
        // Removing an order drops its listener without destroying it.
        assertEquals(0, second.destroyed);
    }
}
