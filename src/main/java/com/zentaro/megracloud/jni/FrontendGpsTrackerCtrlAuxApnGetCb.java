/*
 * Receives one APN record per callback from CtrlAuxApnGet, with its host and credentials.
 */
package com.zentaro.megracloud.jni;

public interface FrontendGpsTrackerCtrlAuxApnGetCb
{
    void onCtrlAuxApnGet(String pIdentifier, String pDescription, String pCountry, String pHostname, String pUsername, String pPassword);
}
