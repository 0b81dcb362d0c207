package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary stream open completion callback.
 */
public interface AuxiliaryStreamOpenCompletion
{
  /**
   * A null error means success; the identifier is 0 whenever error is set.
   */
  void onStreamOpenCompletion(String error, int streamIdentifier);
}
