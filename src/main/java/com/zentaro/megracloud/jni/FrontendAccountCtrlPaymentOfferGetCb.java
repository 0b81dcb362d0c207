/*
 * Callback that receives one payment offer as ints and Strings, with an int state and a long
 * dateCreated.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAccountCtrlPaymentOfferGetCb {

    public void onCtrlPaymentOfferGet(int id, String itemIdentifier, String currencySymbol, int priceAmount, int priceLengthQuantity, int priceLengthUnit, int priceRenewalQuantity, int priceRenewalUnit, String tokenCharge, String tokenPayment, int state, long dateCreated);
}
