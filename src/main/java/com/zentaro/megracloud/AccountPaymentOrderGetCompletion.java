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
   * A null errorMode means success; orderList is only meaningful in that case.
   */
  void onPaymentOrderGetCompletion(String errorMode, ArrayList<AccountPaymentOrderItem> orderList);
}
