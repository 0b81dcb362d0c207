package com.zentaro.megracloud;

import java.util.ArrayList;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous payment offer get completion callback.
 */
public interface AccountPaymentOfferGetCompletion
{
  /**
   * A null errorMessage means success; offerList is only meaningful in that case.
   */
  void onPaymentOfferGetCompletion(String errorMessage, ArrayList<AccountPaymentOfferItem> offerList);
}
