package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary recover completion callback.
 */
public interface AuxiliaryRecoverCompletion
{
  /**
   * Called once per recover request; a null error means success.
   */
  void onRecoverCompletion(String error);
}
