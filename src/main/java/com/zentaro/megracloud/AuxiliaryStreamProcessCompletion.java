package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary stream process completion callback.
 */
public interface AuxiliaryStreamProcessCompletion
{
  /**
   * A null error means success; both lengths are 0 whenever error is set.
   */
  void onStreamProcessCompletion(String error, long inLength, long outLength);
}
