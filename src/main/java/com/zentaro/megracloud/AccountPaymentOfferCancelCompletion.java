package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous payment offer cancel completion callback.
 */
public interface AccountPaymentOfferCancelCompletion
{
  /**
   * Called once per cancel request; a null errorMessage means the cancel succeeded.
   */
  void onPaymentOfferCancelCompletion(String errorMessage);
}
