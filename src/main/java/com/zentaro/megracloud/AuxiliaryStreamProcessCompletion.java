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
   * A null errorMode means success; both lengths are 0 whenever errorMode is set.
   */
  void onStreamProcessCompletion(String errorMode, long inLengthMode, long outLengthMode);
}
