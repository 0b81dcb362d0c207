package com.zentaro.megracloud.jni;

/**
 * Integer codes for the chargingMode argument of FrontendAccountCtrlPaymentItemGetCb; the numbers
 * must match the native side.
 */
public class FrontendAccountCtrlPaymentItemChargingMode {

    public static final int PERPETUAL        = 2;
    public static final int ONETIME   = 1;

    private FrontendAccountCtrlPaymentItemChargingMode() {
    }
}
