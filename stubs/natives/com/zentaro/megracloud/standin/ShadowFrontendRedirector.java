package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendRedirector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendRedirectorJni: Robolectric binds these methods in place of
 * the natives of FrontendRedirector. State lives in StandInCloud.
 */
@Implements(FrontendRedirector.class)
public class ShadowFrontendRedirector {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
