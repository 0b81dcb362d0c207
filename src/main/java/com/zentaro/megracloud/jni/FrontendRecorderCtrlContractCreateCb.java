/*
 * Callback that receives the identifier of a newly created contract.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlContractCreateCb
{
    void onCtrlContractCreate(String contractId);
}
