package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary peer propagate completion callback.
 */
public interface AuxiliaryPeerPropagateCompletion
{
  /**
   * A null errorMode means success; propagationMode is null whenever errorMode is set.
   */
  void onPeerPropagateCompletion(String errorMode, String propagationMode);
}
