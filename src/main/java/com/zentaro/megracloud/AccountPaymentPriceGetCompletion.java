package com.zentaro.megracloud;

import java.util.ArrayList;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous payment price get completion callback.
 */
public interface AccountPaymentPriceGetCompletion
{
  /**
   * A null errorMessage means success; priceList is only meaningful in that case.
   */
  void onPaymentPriceGetCompletion(String errorMessage, ArrayList<AccountPaymentPriceItem> priceList);
}
