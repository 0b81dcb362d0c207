/*
 * Callback that receives an HLS playlist as a single string.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlLookupHlsPlaylistCb
{
    void onCtrlLookupHlsPlaylist(String playlist);
}
