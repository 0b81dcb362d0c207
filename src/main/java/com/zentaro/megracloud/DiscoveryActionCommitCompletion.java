package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous discovery action commit completion callback.
 */
public interface DiscoveryActionCommitCompletion
{
  /**
   * Called once per commit request; a null error means success.
   */
  void onActionCommitCompletion(String error);
}
