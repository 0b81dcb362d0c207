package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendDiscovery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendDiscoveryJni: Robolectric binds these methods in place of
 * the natives of FrontendDiscovery. State lives in StandInCloud.
 */
@Implements(FrontendDiscovery.class)
public class ShadowFrontendDiscovery {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
