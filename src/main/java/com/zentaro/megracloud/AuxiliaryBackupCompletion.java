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
   * A null error means success; recovery is null whenever error is set.
   */
  void onBackupCompletion(String error, String recovery);
}
