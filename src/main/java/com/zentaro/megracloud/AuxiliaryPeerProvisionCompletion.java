package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary peer provision completion callback.
 */
public interface AuxiliaryPeerProvisionCompletion
{
  /**
   * Called once per provision request; a null error means success.
   */
  void onPeerProvisionCompletion(String error);
}
