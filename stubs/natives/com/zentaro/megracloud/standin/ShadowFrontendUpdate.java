package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendUpdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendUpdateJni: Robolectric binds these methods in place of
 * the natives of FrontendUpdate. State lives in StandInCloud.
 */
@Implements(FrontendUpdate.class)
public class ShadowFrontendUpdate {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
