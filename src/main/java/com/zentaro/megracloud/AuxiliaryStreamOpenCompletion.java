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
   * A null errorMode means success; the identifier is 0 whenever errorMode is set.
   */
  void onStreamOpenCompletion(String errorMode, int streamIdentifierMode);
}
