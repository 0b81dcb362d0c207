/*
 * Callback that receives the parent String from CtrlParentGet.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDynamicDnsCtrlParentGetCb {

    public void onCtrlParentGet(String parent);
}
