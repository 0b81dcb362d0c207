package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary peer secured completion callback.
 */
public interface AuxiliaryPeerSecuredCompletion
{
  /**
   * A null error means success; secured is false whenever error is set.
   */
  void onPeerSecuredCompletion(String error, boolean secured);
}
