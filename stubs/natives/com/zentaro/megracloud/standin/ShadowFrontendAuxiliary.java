package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendAuxiliary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendAuxiliaryJni: Robolectric binds these methods in place of
 * the natives of FrontendAuxiliary. State lives in StandInCloud.
 */
@Implements(FrontendAuxiliary.class)
public class ShadowFrontendAuxiliary {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
