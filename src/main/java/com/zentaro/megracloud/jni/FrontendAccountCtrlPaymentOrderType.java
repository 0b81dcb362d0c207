/*
 * Holds the order type codes, which cannot be instantiated; they are listed by name, not in
 * numeric order.
 */
package com.zentaro.megracloud.jni;

public class FrontendAccountCtrlPaymentOrderType {
    public static final int PAYPALONETIME    = 2;
    public static final int PAYPALSUBSCRIPTION    = 1;
    public static final int VOUCHER    = 3;

    private FrontendAccountCtrlPaymentOrderType() {
    }
}
