/*
 * Receives a set-certificate result; a null error means success.
 */
package com.zentaro.megracloud;

public interface UpdateSetCertificateCompletion
{
    //Interface method declarations
    void onSetCertificateCompletion(String error);
}
