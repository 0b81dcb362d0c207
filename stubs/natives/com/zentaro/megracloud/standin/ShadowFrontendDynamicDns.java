package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendDynamicDns;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendDynamicDnsJni: Robolectric binds these methods in place of
 * the natives of FrontendDynamicDns. State lives in StandInCloud.
 */
@Implements(FrontendDynamicDns.class)
public class ShadowFrontendDynamicDns {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
