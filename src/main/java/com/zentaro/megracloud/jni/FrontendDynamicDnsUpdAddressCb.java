/*
 * Callback interface whose single method receives an address String.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDynamicDnsUpdAddressCb {

    public void onUpdAddress(String address);
}
