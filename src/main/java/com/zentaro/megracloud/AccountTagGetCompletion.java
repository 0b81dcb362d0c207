package com.zentaro.megracloud;

import java.util.ArrayList;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous account tag get completion callback.
 */
public interface AccountTagGetCompletion
{
  /**
   * A null errorMessage means success; tagList is only meaningful in that case.
   */
  void onTagGetCompletion(String errorMessage, ArrayList<AccountTagItem> tagList);
}
