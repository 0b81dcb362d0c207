package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendGpsTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendGpsTrackerJni: Robolectric binds these methods in place of
 * the natives of FrontendGpsTracker. State lives in StandInCloud.
 */
@Implements(FrontendGpsTracker.class)
public class ShadowFrontendGpsTracker {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
