package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous discovery action reset completion callback.
 */
public interface DiscoveryActionResetCompletion
{
  /**
   * Called once per reset request; a null error means success.
   */
  void onActionResetCompletion(String error);
}
