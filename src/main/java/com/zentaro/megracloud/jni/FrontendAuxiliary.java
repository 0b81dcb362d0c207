/*
 * Declares the static native methods of the FrontendAuxiliaryJni library, which the static block
 * loads when the class is first initialised. EnvInit returns a long handle that every other method
 * takes, and EnvError returns a String for that handle. EnvBackup hands a recovery String to its
 * callback, and EnvRecover accepts a recovery String.
 */
package com.zentaro.megracloud.jni;

public class FrontendAuxiliary {

    static {
        System.loadLibrary("FrontendAuxiliaryJni");
    }

    public static native boolean EnvBackup(long env, FrontendAuxiliaryEnvBackupCb cb);

    public static native void EnvDestroy(long env);

    public static native String EnvError(long env);

    public static native long EnvInit(boolean production);

    public static native boolean EnvPeerPropagate(long env, FrontendAuxiliaryEnvPeerPropagateCb cb);

    public static native boolean EnvPeerProvision(long env, String peerIdentifier, String provision);

    public static native boolean EnvPeerSecured(long env, String peerIdentifier, FrontendAuxiliaryEnvPeerSecuredCb cb);

    public static native boolean EnvRecover(long env, String recovery);

    public static native boolean EnvStreamClose(long env, int id);

    /**
     * direction takes a FrontendAuxiliaryEnvDirection code. The new stream's int id arrives
     * through cb, and EnvStreamProcess and EnvStreamClose take that id.
     */
    public static native boolean EnvStreamOpen(long env, int direction, String peerIdentifier, FrontendAuxiliaryEnvStreamOpenCb cb);

    /**
     * The caller allocates both the in and out buffers; the callback reports the resulting in and
     * out lengths.
     */
    public static native boolean EnvStreamProcess(long env, int id, byte[] in, byte[] out, FrontendAuxiliaryEnvStreamProcessCb cb);
}
