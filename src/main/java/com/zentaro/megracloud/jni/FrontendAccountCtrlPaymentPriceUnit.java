/*
 * Holds the price unit codes, starting with PCS at 1; the private constructor blocks instances.
 */
package com.zentaro.megracloud.jni;

public class FrontendAccountCtrlPaymentPriceUnit {

    public static final int DAY      = 2;
    public static final int MONTH    = 3;
    public static final int PCS      = 1;

    private FrontendAccountCtrlPaymentPriceUnit() {
    }
}
