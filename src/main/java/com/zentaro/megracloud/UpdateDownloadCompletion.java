/*
 * Receives downloaded package bytes, or null data with an error.
 */
package com.zentaro.megracloud;

public interface UpdateDownloadCompletion
{
    //Interface method declarations
    void onDownloadCompletion(String error, byte[] data);
}
