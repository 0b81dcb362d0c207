package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendPush;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendPushJni: Robolectric binds these methods in place of
 * the natives of FrontendPush. State lives in StandInCloud.
 */
@Implements(FrontendPush.class)
public class ShadowFrontendPush {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
