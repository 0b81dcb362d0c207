package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous account tag delete completion callback.
 */
public interface AccountTagDeleteCompletion
{
  /**
   * Called once per tag delete request; a null errorMessage means success.
   */
  void onTagDeleteCompletion(String errorMessage);
}
