package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendPowerPlug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendPowerPlugJni: Robolectric binds these methods in place of
 * the natives of FrontendPowerPlug. State lives in StandInCloud.
 */
@Implements(FrontendPowerPlug.class)
public class ShadowFrontendPowerPlug {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
