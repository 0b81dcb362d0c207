/*
 * Callback that receives one contract's fields, its dates and its producer identifier.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlContractGetCb
{
    void onCtrlContractGet(String contractId, String tokenCharge, int type, int term, long dateCreated, long dateRenewed, long dateValid, String producerId);
}
