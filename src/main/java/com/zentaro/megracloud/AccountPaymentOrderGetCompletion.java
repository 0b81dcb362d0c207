package com.zentaro.megracloud;

import java.util.ArrayList;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous payment order get completion callback.
 */
public interface AccountPaymentOrderGetCompletion
{
  /**
   * A null errorMessage means success; orderList is only meaningful in that case.
   */
  void onPaymentOrderGetCompletion(String errorMessage, ArrayList<AccountPaymentOrderItem> orderList);
}
