package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendRecorderJni: Robolectric binds these methods in place of
 * the natives of FrontendRecorder. State lives in StandInCloud.
 */
@Implements(FrontendRecorder.class)
public class ShadowFrontendRecorder {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
