package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library FrontendAccountJni: Robolectric binds these methods in place of
 * the natives of FrontendAccount. State lives in StandInCloud.
 */
@Implements(FrontendAccount.class)
public class ShadowFrontendAccount {

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
