package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary stream close completion callback.
 */
public interface AuxiliaryStreamCloseCompletion
{
  /**
   * Called once per stream close request; a null error means success.
   */
  void onStreamCloseCompletion(String error);
}
