/*
 * Callback that receives one price: an amount, length and renewal quantities with their units, and
 * long validity dates.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAccountCtrlPaymentPriceGetCb {

    public void onCtrlPaymentPriceGet(String itemIdentifier, String currencySymbol, int amount, int lengthQuantity, int lengthUnit, int renewalQuantity, int renewalUnit, long dateValidFrom, long dateValidTo);
}
