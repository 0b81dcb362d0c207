package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous account tag set completion callback.
 */
public interface AccountTagSetCompletion
{
  /**
   * Called once per tag set request; a null errorMessage means success.
   */
  void onTagSetCompletion(String errorMessage);
}
