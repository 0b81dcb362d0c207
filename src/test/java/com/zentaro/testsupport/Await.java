package com.zentaro.testsupport;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for the accessors' worker threads: runs the main looper, where their completions arrive,
 * until a condition holds.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes a request with a completion of the given type, waits for it and returns its arguments. */
    public static <T> Object[] call(Class<T> type, Consumer<T> request) {
        Object[][] args = new Object[1][];
        request.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> args[0] = a)));
        until(() -> args[0] != null);
        return args[0];
    }
}
