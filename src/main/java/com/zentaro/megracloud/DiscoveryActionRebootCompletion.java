package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous discovery action reboot completion callback.
 */
public interface DiscoveryActionRebootCompletion
{
  /**
   * Called once per reboot request; a null error means success.
   */
  void onActionRebootCompletion(String error);
}
