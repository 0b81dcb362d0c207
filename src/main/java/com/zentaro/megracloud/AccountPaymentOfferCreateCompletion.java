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
   * A null errorMode means success; orderIdentifier is only meaningful in that case.
   */
  void onPaymentOfferCreateCompletion(String errorMode, int orderIdentifier);
}
