/*
 * Holds the stream direction codes for EnvStreamOpen: OUTPUT is 1 and INPUT is 2.
 */
package com.zentaro.megracloud.jni;

public class FrontendAuxiliaryEnvDirection {

    public static final int INPUT    = 2;
    public static final int OUTPUT   = 1;

    private FrontendAuxiliaryEnvDirection() {
    }
}
