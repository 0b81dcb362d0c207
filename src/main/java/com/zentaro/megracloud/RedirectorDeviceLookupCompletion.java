/*
 * Receives the address, TLS flag and access ticket, or an error.
 */
package com.zentaro.megracloud;

public interface RedirectorDeviceLookupCompletion
{
    //Interface method declarations
    void onDeviceLookupCompletion(String error, String address, boolean tls, String accessTicket);
}
