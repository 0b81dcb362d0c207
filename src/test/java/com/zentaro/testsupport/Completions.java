package com.zentaro.testsupport;

import android.os.Handler;
import android.os.Looper;

import static org.junit.Assert.assertNull;

/**
 * For tests of a library accessor: its completions hand their arguments to done(), and await()
 * or ok() wait for them.
 */
public abstract class Completions {

    protected final Handler h = new Handler(Looper.getMainLooper());
    private Object[] res;

    protected void done(Object... a) {
        res = a;
    }

    protected Object[] await() {
        Await.until(() -> res != null);
        Object[] r = res;
        res = null;
        return r;
    }

    /** The completion's second argument, after checking that it reported no error. */
    @SuppressWarnings("unchecked")
    protected <T> T ok() {
        Object[] r = await();
        assertNull((String) r[0], r[0]);
        return r.length > 1 ? (T) r[1] : null;
    }
}
