/*
 * Callback that receives a recovery String, the same type that EnvRecover accepts.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAuxiliaryEnvBackupCb {

    public void onEnvBackup(String recovery);
}
