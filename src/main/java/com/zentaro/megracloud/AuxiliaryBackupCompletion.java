package com.zentaro.megracloud;

/*
 * continuity: interface, pure callback
 * safety: callback
 * thread safety: applies to implementor
 *
 * Asynchronous auxiliary backup completion callback.
 */
public interface AuxiliaryBackupCompletion
{
  /**
   * A null errorMode means success; recoveryMode is null whenever errorMode is set.
   */
  void onBackupCompletion(String errorMode, String recoveryMode);
}
