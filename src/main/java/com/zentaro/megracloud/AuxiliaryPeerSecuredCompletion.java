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
   * A null errorMode means success; securedMode is false whenever errorMode is set.
   */
  void onPeerSecuredCompletion(String errorMode, boolean securedMode);
}
