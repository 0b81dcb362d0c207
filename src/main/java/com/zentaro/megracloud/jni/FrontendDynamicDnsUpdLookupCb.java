/*
 * Callback that receives an address String; both UpdLookup and UpdAddress take this interface.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDynamicDnsUpdLookupCb {

    public void onUpdLookup(String address);
}
