package com.zentaro.megracloud.jni;

public interface FrontendUpdateCtrlInfoCb
{
    /**
     * Receives one update package: its index, product name, whether it is important, its version,
     * description and address.
     */
    void onCtrlInfo(int index, String productName, boolean packageImportant, long packageVersion, String packageDescription, String packageAddress);
}
