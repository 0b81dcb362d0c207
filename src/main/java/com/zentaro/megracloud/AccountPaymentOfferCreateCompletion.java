package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous payment offer create completion callback.
 */
public interface AccountPaymentOfferCreateCompletion
{
  /**
   * A null errorMessage means success; offerId is only meaningful in that case.
   */
  void onPaymentOfferCreateCompletion(String errorMessage, int offerId);
}
