package com.zentaro.megracloud.jni;

/**
 * Called once per model the native side lists.
 */
public interface FrontendGpsTrackerCtrlAuxModelGetCb
{
    /**
     * The limits are the most geofences and SOS, family and whitelist contacts a model holds.
     */
    void onCtrlAuxModelGet(String pIdentifier, String pDescription, int pLimitGeoFences, int pLimitSosContacts,
                           int pLimitFamilyContacts, int pLimitWhitelistContacts);
}
