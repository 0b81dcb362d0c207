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
   * A null error means success; propagation is null whenever error is set.
   */
  void onPeerPropagateCompletion(String error, String propagation);
}
