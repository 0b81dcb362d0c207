package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous discovery branding get completion callback.
 */
public interface DiscoveryBrandingGetCompletion
{
  /**
   * A null error means success; branding is only meaningful in that case.
   */
  void onBrandingGetCompletion(String error, String branding);
}
