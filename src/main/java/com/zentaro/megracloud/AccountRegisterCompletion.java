package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous account register completion callback.
 */
public interface AccountRegisterCompletion
{
  /**
   * Called once per register request; a null errorMessage means success.
   */
  void onRegisterCompletion(String errorMessage);
}
